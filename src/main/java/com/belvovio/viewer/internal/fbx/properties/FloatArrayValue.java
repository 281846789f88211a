/*
 * Float array property value written through FbxArrayUtils.writeArray, which receives an
 * ArrayIterator over the array and a formatter turning each element into text with FloatUtils and
 * the culture from Binder.getInvariantCulture.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;
import com.belvovio.viewer.internal.core.engine.cad.impl.fbxascii.FbxAsciiWriter;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;

public class FloatArrayValue extends PropertyValue<Float[]> {
    public FloatArrayValue(Float[] values) {
        super(values);
    }

    @Override
    public void write(FbxAsciiWriter writer, boolean isRoot) {
        FbxArrayUtils.writeArray(new ArrayIterator<Float>(value), writer, new FbxArrayUtils.ValueFormatter<Float>() {
            public String formatFloat(Float value) {
                // Unboxes the element, so a null entry in the array throws NullPointerException.
                return FloatUtils.toString(value.floatValue(), Binder.getInvariantCulture());
            }

            @Override
            public String format(Float item) {
                return formatFloat(item);
            }
        });
    }
}
