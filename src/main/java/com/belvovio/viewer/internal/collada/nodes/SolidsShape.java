package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Curves;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Solids;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Surfaces;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CurvesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SurfacesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.SolidProcessor;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Same shape state as ShellsShape, settings, material, curves and surfaces, but without a count or
 * a level.
 */
public class SolidsShape extends ElementBase implements CurvesAccessor, BindMaterialAccessor, SurfacesAccessor, SettingsAccessor
{
    /**
     * Named style, yet it backs getSettings and setSettings; this class has no separate style
     * value.
     */
    private Matrix4x4 style;
    private BindMaterial material;
    /**
     * Curves and surfaces stay null until set; the constructor only passes the solids up.
     */
    private Curves curves;
    private Surfaces surfaces;


    public SolidsShape(Solids solids)
    {
        super(solids);
    }

    /// <summary>
    /// The solids settings. See <see cref="Matrix4x4"/>.
    /// </summary>
    @Override
    public final Matrix4x4 getSettings() { return this.style; }

    /// <summary>
    /// Sets the solids settings.
    /// </summary>
    /// <param name="value">The solids settings.</param>
    @Override
    public final void setSettings(Matrix4x4 value) { this.style = value; }

    /// <summary>
    /// The material bound to the solids. See <see cref="BindMaterial"/>.
    /// </summary>
    @Override
    public final BindMaterial getBindMaterial() { return this.material; }

    /// <summary>
    /// Sets the bound material.
    /// </summary>
    /// <param name="value">The bound material.</param>
    @Override
    public final void setBindMaterial(BindMaterial value) { this.material = value; }

    /// <summary>
    /// The curves of the solids.
    /// </summary>
    @Override
    public final Curves getCurves() { return this.curves; }

    /// <summary>
    /// Sets the curves of the solids.
    /// </summary>
    /// <param name="value">The curves.</param>
    @Override
    public final void setCurves(Curves value) { this.curves = value; }

    /// <summary>
    /// The surfaces of the solids.
    /// </summary>
    @Override
    public final Surfaces getSurfaces() { return this.surfaces; }

    /// <summary>
    /// Sets the surfaces of the solids.
    /// </summary>
    /// <param name="value">The surfaces.</param>
    @Override
    public final void setSurfaces(Surfaces value) { this.surfaces = value; }

    /**
     * Builds a new SolidProcessor on every call.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new SolidProcessor();
    }
}
