/*
 * Wraps a parsed Lines element so it can carry a settings matrix and a material binding, both only
 * stored and read back through the accessor interfaces, and builds a new LinesConverter on each
 * createDrawable call.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Lines;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.LinesConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.BindMaterialAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;

public class LinesNode extends ElementBase
        implements BindMaterialAccessor, SettingsAccessor {

    /**
     * Holds the matrix that getSettings returns and setSettings replaces; it stays null until
     * setSettings is called.
     */
    private Matrix4x4 material;

    private BindMaterial bindMaterial;

    public LinesNode(Lines Obj) {
        super(Obj);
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
    public ShapeConverter createDrawable() {
        return new LinesConverter();
    }
}
