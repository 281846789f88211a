/*
 * Int array property value written through FbxArrayUtils.writeArray, which gets an ArrayIterator
 * over the array and a formatter that renders each element with IntFormatter and the culture
 * Binder.getInvariantCulture returns; isRoot is ignored.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;
import com.belvovio.viewer.internal.core.engine.cad.impl.fbxascii.FbxAsciiWriter;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;

public class IntArrayValue extends PropertyValue<Integer[]> {
    public IntArrayValue(Integer[] values) {
        super(values);
    }

    @Override
    public void write(FbxAsciiWriter writer, boolean isRoot) {
        FbxArrayUtils.writeArray(new ArrayIterator<Integer>(value), writer, new FbxArrayUtils.ValueFormatter<Integer>() {

            @Override
            public String format(Integer item) {
                return IntFormatter.format(item, Binder.getInvariantCulture());
            }
        });
    }
}
