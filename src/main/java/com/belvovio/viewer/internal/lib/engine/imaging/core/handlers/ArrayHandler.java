/*
 * Decodes an array record body into rectangles. The count comes from the ArrayRecord built on
 * descriptor[0], and each rectangle takes four fields in x, y, width, height order. A compressed
 * record stores each field as one byte, and otherwise each field is read with readShort. The
 * finished record replaces descriptor[0], which is the slot the caller reads back.
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.records2.ArrayRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class ArrayHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        ArrayRecord format = new ArrayRecord(descriptor[0]);
        StreamReader2 reader = new StreamReader2(stream);
        // The array length is format.getCount(). A count of zero leaves both loops idle and stores
        // an empty array.
        Rectangle2[] items = (Rectangle2[])SystemArray.unwrap(SystemArray.createInstance(CharFactory.typeOf(Rectangle2.class), format.getCount()));

        // This flag picks the field width. For example, a count of 3 reads 12 single bytes when
        // compressed, or 12 readShort calls otherwise.
        if (format.isCompressed()) {
            for (int i = 0; i < items.length; i++) {
                items[i].setX(CharFactory.castToInt(Byte.valueOf(reader.readByte()), 6));
                items[i].setY(CharFactory.castToInt(Byte.valueOf(reader.readByte()), 6));
                items[i].setWidth(CharFactory.castToInt(Byte.valueOf(reader.readByte()), 6));
                items[i].setHeight(CharFactory.castToInt(Byte.valueOf(reader.readByte()), 6));
            }
        }
        else
        {
            for (int i = 0; i < items.length; i++)
            {
                items[i].setX(reader.readShort());
                items[i].setY(reader.readShort());
                items[i].setWidth(reader.readShort());
                items[i].setHeight(reader.readShort());
            }
        }

        format.setItems(items);
        descriptor[0] = format;
        return true;
    }
}
