/*
 * Wraps a parsed Edges element and holds the state a converter reads while drawing it: curves, a
 * count, a level, a color style, a settings matrix and a parent element. Values arrive only
 * through the setters and are read back unchanged through the accessor interfaces. setElementIndex
 * passes an index for a polyline segment on to the parent, but only when the parent set through
 * setElement also keeps an index map, so the parent has to be set before indices are forwarded.
 * createDrawable returns a new ColladaEdgeConverter each time.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Curves;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Edges;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ColladaEdgeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CountAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CurvesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.ElementAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.IndexMapAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;

public class EdgesNode extends ElementBase
        implements StyleAccessor, CurvesAccessor, CountAccessor, LevelAccessor,
        ElementAccessor, SettingsAccessor {

    /**
     * Matrix behind getSettings and setSettings; null until a matrix is set.
     */
    private Matrix4x4 material;

    private Curves curves;

    /**
     * Backs getCount and setCount; the constructor sets it to -1, so a new node reads -1 until a
     * count is assigned.
     */
    private int index;

    /**
     * Backs getLevel and setLevel; it is 0 until setLevel is called.
     */
    private int count;

    private Color2 style;

    /**
     * Parent element held by reference; getElement returns whatever setElement last stored, or
     * null if nothing was stored.
     */
    private OrientOriginAccessor parent;

    public EdgesNode(Edges Obj) {
        super(Obj);
        this.setCount(-1);
    }

    @Override
    public final Matrix4x4 getSettings() {
        return material;
    }

    @Override
    public final void setSettings(Matrix4x4 value) {
        this.material = value;
    }

    @Override
    public final Curves getCurves() {
        return this.curves;
    }

    @Override
    public final void setCurves(Curves value) {
        this.curves = value;
    }

    @Override
    public final int getCount() {
        return this.index;
    }

    @Override
    public final void setCount(int value) {
        this.index = value;
    }

    @Override
    public final int getLevel() {
        return this.count;
    }

    @Override
    public final void setLevel(int value) {
        this.count = value;
    }

    @Override
    public final Color2 getStyle() {
        return this.style;
    }

    @Override
    public final void setStyle(Color2 value) {
        this.style = value;
    }

    @Override
    public final OrientOriginAccessor getElement() {
        return this.parent;
    }

    @Override
    public final void setElement(OrientOriginAccessor value) {
        this.parent = value;
    }

    @Override
    public final void setElementIndex(PolyLineSegment2 m, int index) {
        // Forward only when the parent element keeps an index map
        IndexMapAccessor indexMt = TypeHelper.tryCast(this.getElement(), IndexMapAccessor.class);
        // When no index map is found the segment's index is dropped without error and nothing is
        // stored on this node.
        if (indexMt == null) {
            return;
        }
        indexMt.setIndex(m, index);
    }

    @Override
    public ShapeConverter createDrawable() {
        return new ColladaEdgeConverter();
    }
}
