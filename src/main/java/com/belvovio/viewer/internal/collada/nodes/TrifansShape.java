package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Trifans;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.lib.core.cad.drawing.geometry2.TrifansGeometryBuilder;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

/**
 * Wraps a parsed Trifans element with a settings matrix and a bound material, both null until set.
 */
public class TrifansShape extends ElementBase implements BindMaterialAccessor, SettingsAccessor
{
    /**
     * Backs getSettings and setSettings despite its name.
     */
    private Matrix4x4 source;
    private BindMaterial material;

    /**
     * Creates a new trifans.
     *
     * @param trifans the trifans
     */
    public TrifansShape(Trifans trifans)
    {
        super(trifans);
    }

    /**
     * The trifans settings. See <see cref="Matrix4x4"/>.
     */
    @Override
    public final Matrix4x4 getSettings() { return this.source; }

    /**
     * Sets the trifans settings.
     *
     * @param value The settings.
     */
    @Override
    public final void setSettings(Matrix4x4 value) { this.source = value; }

    /**
     * The material bound to the trifans. See <see cref="BindMaterial"/>.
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
     * Returns a new builder on every call; unlike most shapes here, it comes from the
     * lib.core.cad.drawing.geometry2 package.
     */
    @Override
    public ShapeConverter createDrawable()
    {
        return new TrifansGeometryBuilder();
    }
}
