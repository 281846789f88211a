package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Linestrips;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.LinestripsConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Wraps a parsed Linestrips element and carries the settings matrix and bound material for it.
 * Both fields stay null until their setters run, and the constructor sets neither.
 */
public class LineStripsShape extends ElementBase implements BindMaterialAccessor, SettingsAccessor
{
    /**
     * Backs getSettings and setSettings despite its name; the matrix is stored as given.
     */
    private Matrix4x4 source;
    private BindMaterial material;

    /// <summary>
    /// Creates a new line strips.
    /// </summary>
    /// <param name="linestrips">the linestrips</param>
    public LineStripsShape(Linestrips linestrips)
    {
        super(linestrips);
    }

    /// <summary>
    /// The line strips settings. See <see cref="Matrix4x4"/>.
    /// </summary>
    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /// <summary>
    /// Sets the line strips settings.
    /// </summary>
    /// <param name="value">The settings.</param>
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    /// <summary>
    /// The material bound to the line strips. See <see cref="BindMaterial"/>.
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
     * Each call builds a new LinestripsConverter; no converter is cached on the shape, so callers
     * get separate instances.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new LinestripsConverter();
    }
}
