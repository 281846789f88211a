package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Polylist;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.PolylistImporter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Wraps a parsed Polylist element with a settings matrix and a bound material. The constructor
 * sets neither, so both read as null until set.
 */
public class PolylistShape extends ElementBase implements BindMaterialAccessor, SettingsAccessor
{
    /**
     * Backs getSettings and setSettings despite its name.
     */
    private Matrix4x4 source;
    private BindMaterial material;

    /// <summary>
    /// Creates a new polylist.
    /// </summary>
    /// <param name="polylist">the polylist</param>
    public PolylistShape(Polylist polylist)
    {
        super(polylist);
    }

    /// <summary>
    /// The polylist settings. See <see cref="Matrix4x4"/>.
    /// </summary>
    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /// <summary>
    /// Sets the polylist settings.
    /// </summary>
    /// <param name="value">The polylist settings.</param>
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    /// <summary>
    /// The material bound to the polylist. See <see cref="BindMaterial"/>.
    /// </summary>
    @Override
    public final BindMaterial getBindMaterial() { return material; }

    /// <summary>
    /// Sets the bound material.
    /// </summary>
    /// <param name="value">The bound material.</param>
    @Override
    public final void setBindMaterial(BindMaterial value) { this.material = value; }

    /**
     * Builds a new PolylistImporter on every call; no converter is kept between calls.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new PolylistImporter();
    }
}
