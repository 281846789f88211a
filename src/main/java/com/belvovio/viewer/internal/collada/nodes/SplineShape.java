package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Spline;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ColladaSplineConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Wraps a parsed Spline element with a settings matrix and a bound material, both null until their
 * setters run.
 */
public class SplineShape extends ElementBase implements BindMaterialAccessor, SettingsAccessor
{
    /**
     * Backs getSettings and setSettings despite its name.
     */
    private Matrix4x4 source;
    private BindMaterial material;

    /// <summary>
    /// Creates a new spline.
    /// </summary>
    /// <param name="spline">the spline</param>
    public SplineShape(Spline spline)
    {
        super(spline);
    }

    /// <summary>
    /// The spline settings. See <see cref="Matrix4x4"/>.
    /// </summary>
    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /// <summary>
    /// Sets the spline settings.
    /// </summary>
    /// <param name="value">The settings.</param>
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    /// <summary>
    /// The material bound to the spline. See <see cref="BindMaterial"/>.
    /// </summary>
    @Override
    public final BindMaterial getBindMaterial() { return this.material; }

    /// <summary>
    /// Sets the bound material.
    /// </summary>
    /// <param name="value">The bound material.</param>
    @Override
    public final void setBindMaterial(BindMaterial value) { this.material = value; }

    /**
     * Returns a new ColladaSplineConverter on every call; no converter is kept between calls.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new ColladaSplineConverter();
    }
}
