package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Triangles;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.TrianglesGeometryBuilder;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Wraps a parsed Triangles element with a settings matrix and a bound material. Both fields are
 * null until their setters run.
 */
public class TrianglesShape extends ElementBase implements BindMaterialAccessor, SettingsAccessor
{
    /**
     * Backs getSettings and setSettings despite its name.
     */
    private Matrix4x4 source;
    private BindMaterial material;

    /**
     * Creates a new triangles.
     *
     * @param triangles the triangles
     */
    public TrianglesShape(Triangles triangles)
    {
        super(triangles);
    }

    /**
     * The triangles settings. See <see cref="Matrix4x4"/>.
     */
    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /**
     * Sets the triangles settings.
     *
     * @param value The settings.
     */
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    /**
     * The material bound to the triangles. See <see cref="BindMaterial"/>.
     */
    @Override
    public final BindMaterial getBindMaterial() { return this.material; }

    /**
     * Sets the bound material.
     *
     * @param value The bound material.
     */
    @Override
    public final void setBindMaterial(BindMaterial value) { this.material = value; }

    /**
     * Builds a new TrianglesGeometryBuilder on every call; nothing is cached on the shape.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new TrianglesGeometryBuilder();
    }
}
