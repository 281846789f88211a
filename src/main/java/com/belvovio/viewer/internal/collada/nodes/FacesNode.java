/*
 * Wraps a parsed Faces element and holds what its converter needs: curves, surfaces, a material
 * binding, a settings matrix, a count and a level. Values arrive only through the setters and are
 * read back through the accessor interfaces; nothing is derived or checked here. createDrawable
 * returns a new FacesProcessor on every call.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Curves;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Faces;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Surfaces;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.FacesProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CountAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CurvesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SurfacesAccessor;

public class FacesNode extends ElementBase
        implements CurvesAccessor, CountAccessor, BindMaterialAccessor, LevelAccessor, SurfacesAccessor, SettingsAccessor {

    /**
     * Matrix returned by getSettings; null until setSettings runs.
     */
    private Matrix4x4 material;

    private BindMaterial bindMaterial;

    /**
     * Curves and surfaces are stored as references, not copied, so later changes to those objects
     * show through the getters.
     */
    private Curves curves;

    private Surfaces surfaces;

    /**
     * Backs getCount and setCount; it starts at -1 from the constructor, so an unset count reads
     * -1 rather than 0.
     */
    private int index;

    /**
     * Backs getLevel and setLevel and starts at 0.
     */
    private int count;

    public FacesNode(Faces Obj) {
        super(Obj);
        this.setCount(-1);
    }

    @Override
    public final Matrix4x4 getSettings() {
        return this.material;
    }

    @Override
    public final void setSettings(Matrix4x4 value) {
        this.material = value;
    }

    @Override
    public final BindMaterial getBindMaterial() {
        return this.bindMaterial;
    }

    @Override
    public final void setBindMaterial(BindMaterial value) {
        this.bindMaterial = value;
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
    public final Surfaces getSurfaces() {
        return this.surfaces;
    }

    @Override
    public final void setSurfaces(Surfaces value) {
        this.surfaces = value;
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
    public ShapeConverter createDrawable() {
        return new FacesProcessor();
    }
}
