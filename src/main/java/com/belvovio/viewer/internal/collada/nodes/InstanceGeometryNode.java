/*
 * Wraps a parsed InstanceGeometry element with only a settings matrix attached, no material
 * binding or curves, and returns a new InstanceGeometryConverter from each createDrawable call.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InstanceGeometry;
import com.belvovio.viewer.internal.core.imaging.cad.rendering.geometry2.InstanceGeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.SettingsAccessor;

public class InstanceGeometryNode extends ElementBase
        implements SettingsAccessor {

    /**
     * Holds the matrix behind getSettings and setSettings; it is null until a matrix is set.
     */
    private Matrix4x4 material;

    public InstanceGeometryNode(InstanceGeometry Obj) {
        super(Obj);
    }

    @Override
    public final Matrix4x4 getSettings() {
        return material;
    }

    @Override
    public final void setSettings(Matrix4x4 value) {
        this.material = value;
    }

    @Override
    public ShapeConverter createDrawable() {
        return new InstanceGeometryConverter();
    }
}
