/*
 * Wraps a parsed Wires element and holds the state a converter reads: curves, a count, a level, a
 * color style, a settings matrix and a parent element. Each value is stored by its setter and
 * returned unchanged by the matching getter, with no checks. createDrawable returns a new
 * WiresProcessor on every call.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Curves;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Wires;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.WiresProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CountAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CurvesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.ElementAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;

public class WiresNode extends ElementBase
        implements StyleAccessor, CurvesAccessor, CountAccessor, LevelAccessor, ElementAccessor, SettingsAccessor {

    private Matrix4x4 material;

    private Curves curves;

    /**
     * Backs getCount and setCount; the constructor sets it to -1, so it reads -1 until a count is
     * assigned.
     */
    private int index;

    /**
     * Backs getLevel and setLevel; it starts at 0.
     */
    private int count;

    /**
     * Color2 behind getStyle; null until setStyle is called.
     */
    private Color2 style;

    /**
     * Parent element held by reference; getElement returns exactly what setElement last stored, or
     * null.
     */
    private OrientOriginAccessor parent;

    public WiresNode(Wires Obj) {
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
    }

    @Override
    public ShapeConverter createDrawable() {
        return new WiresProcessor();
    }
}
