package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Mesh;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.MeshConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Wraps a parsed Mesh element with a settings matrix and a bound material. Both are null until
 * set, since the constructor only passes the mesh up.
 */
public class MeshShape extends ElementBase implements BindMaterialAccessor, SettingsAccessor
{
    /**
     * Backs getSettings and setSettings despite its name.
     */
    private Matrix4x4 source;
    private BindMaterial bindMaterial;

    public MeshShape(Mesh mesh)
    {
        super(mesh);
    }

    /**
     * The mesh settings. See <see cref="Matrix4x4"/>.
     */
    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /**
     * Sets the mesh settings.
     *
     * @param value The settings.
     */
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    /**
     * The material bound to the mesh. See <see cref="BindMaterial"/>.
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
     * Returns a new MeshConverter on every call; nothing is kept between calls.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new MeshConverter();
    }
}
