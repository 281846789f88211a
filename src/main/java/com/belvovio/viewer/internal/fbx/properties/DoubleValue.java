/*
 * Property value holding a double that writes itself to the ASCII writer as one string, formatted
 * by DoubleUtils with the culture Binder.getInvariantCulture returns; isRoot has no effect.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.core.engine.cad.impl.fbxascii.FbxAsciiWriter;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

public class DoubleValue extends PropertyValue<Double> {
    public DoubleValue(double value) {
        super(value);
    }

    @Override
    public void write(FbxAsciiWriter writer, boolean isRoot) {
        writer.writeString(DoubleUtils.toString(value, Binder.getInvariantCulture()));
    }
}
