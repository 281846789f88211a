/*
 * Reads arrays of Rectangle2 from a record reader, taking four 32-bit ints per element in the
 * order left, top, right, bottom.
 */
package com.belvovio.viewer.internal.core.media.graphics.lib.readers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ObjectArrays {
    /**
     * Consumes 16 bytes per element, so len 3 reads 48 bytes.
     */
    public static Rectangle2[] readObjectArray(int len, RecordReader reader) {
        Rectangle2[] array = (Rectangle2[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(Rectangle2.class), len));
        for (int i1 = 0; i1 < array.length; i1++) {
            Rectangle2 value = new Rectangle2();
            value.moveLeft(reader.readInt32());
            value.moveTop(reader.readInt32());
            value.setRight(reader.readInt32());
            value.setBottom(reader.readInt32());
            // The filled value is copied into the element already held at that index rather than
            // being stored in the array itself.
            value.copyTo(array[i1]);
        }
        return array;
    }
}
