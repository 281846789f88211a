package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Polygons;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.PolygonsImporter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Wraps a parsed Polygons element with a settings matrix and a bound material, both null until
 * their setters run.
 */
public class PolygonsShape extends ElementBase implements BindMaterialAccessor, SettingsAccessor
{
    /**
     * Backs getSettings and setSettings despite its name.
     */
    private Matrix4x4 source;
    private BindMaterial bindMaterial;

    /**
     * Creates a new polygons.
     *
     * @param polygons the polygons
     */
    public PolygonsShape(Polygons polygons)
    {
        super(polygons);
    }

    /**
     * The polygons settings. See <see cref="Matrix4x4"/>.
     */
    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /**
     * Sets the polygons settings.
     *
     * @param value The settings.
     */
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    /**
     * The material bound to the polygons. See <see cref="BindMaterial"/>.
     */
    @Override
    public final BindMaterial getBindMaterial() { return this.bindMaterial; }

    /**
     * Sets the bound material.
     *
     * @param value The bound material.
     */
    @Override
    public final void setBindMaterial(BindMaterial value) { this.bindMaterial = value; }

    /**
     * Returns a new PolygonsImporter on every call; no converter is cached on the shape.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new PolygonsImporter();
    }
}
