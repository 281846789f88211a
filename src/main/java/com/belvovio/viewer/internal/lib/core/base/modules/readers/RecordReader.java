/*
 * Reads count rectangles into an array created through ArrayFactory, each rectangle stored as four
 * ints in the order left, top, right, bottom.
 */
package com.belvovio.viewer.internal.lib.core.base.modules.readers;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.lib.core.base.modules.misc.ArrayFactory;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class RecordReader {
    public static Rectangle2[] readRecords(int count, StreamReader2 reader) {
        Rectangle2[] records = (Rectangle2[]) ArrayFactory.unwrap(ArrayFactory.createInstance(CharFactory.typeOf(Rectangle2.class), count));
        for (int index = 0; index < records.length; index++) {
            Rectangle2 rect = new Rectangle2();
            rect.setLeft(reader.readInt());
            rect.setTop(reader.readInt());
            rect.setRight(reader.readInt());
            rect.setBottom(reader.readInt());
            // The values are copied into the element already held by the array rather than storing
            // the temporary rect.
            rect.copyTo(records[index]);
        }
        return records;
    }
}
