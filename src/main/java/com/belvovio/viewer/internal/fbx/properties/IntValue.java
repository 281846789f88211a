/*
 * Single Integer property value written to the ASCII writer as one string, formatted by
 * IntFormatter with the culture from Binder.getInvariantCulture; isRoot has no effect.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.core.engine.cad.impl.fbxascii.FbxAsciiWriter;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;

public class IntValue extends PropertyValue<Integer> {
    public IntValue(Integer value) {
        super(value);
    }

    @Override
    public void write(FbxAsciiWriter writer, boolean isRoot) {
        writer.writeString(IntFormatter.format(value, Binder.getInvariantCulture()));
    }
}
