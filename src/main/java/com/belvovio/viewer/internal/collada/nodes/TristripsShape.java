package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Tristrips;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.lib.core.cad.drawing.geometry2.TristripsGeometryBuilder;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Wraps a parsed Tristrips element with a settings matrix and a bound material, both null until
 * set.
 */
public class TristripsShape extends ElementBase implements BindMaterialAccessor, SettingsAccessor
{
    /**
     * Backs getSettings and setSettings despite its name.
     */
    private Matrix4x4 source;
    private BindMaterial material;

    /**
     * Creates a new tristrips.
     *
     * @param tristrips the tristrips
     */
    public TristripsShape(Tristrips tristrips)
    {
        super(tristrips);
    }

    /**
     * The tristrips settings. See <see cref="Matrix4x4"/>.
     */
    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /**
     * Sets the tristrips settings.
     *
     * @param value The settings.
     */
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    /**
     * The material bound to the tristrips. See <see cref="BindMaterial"/>.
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
     * Returns a new builder on every call, taken from the lib.core.cad.drawing.geometry2 package
     * like the trifans one.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new TristripsGeometryBuilder();
    }
}
