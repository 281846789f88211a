/*
 * Reads a count-prefixed list of 16-bit unsigned values into a DwgTypeNames object and stores that
 * object's item list in the context's type-name table. The untagged read and tag 1 of readTagged
 * both go through readArray: it reads a 16-bit count, lets adjustCount revise it, and then reads
 * that many 16-bit values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.Handler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.StreamDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.Context;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.DwgTypeNames;

public class ArrayHandler extends HandlerBase implements Handler<DwgTypeNames> {

    @Override
    public final void read(Context context, DwgTypeNames object) {
        readArray(context, object);
    }

    @Override
    public final void readTagged(Context context, DwgTypeNames object, byte tag, int key) {
        // Tags other than 1 read nothing, so the stream position is left unchanged.
        switch (tag) {
            case 1:
                readArray(context, object);
                break;
        }
    }

    @Override
    public final void readIndexed(Context context, DwgTypeNames object, int key) {
        // Stores the object's item list, not the object itself, under the low 16 bits of key.
        context.getTables().getTypeNameLists().put(key & 0xffff, object.getItems());
    }

    private void readArray(Context context, DwgTypeNames object) {
        StreamDataReader reader = context.getReader();

        int length32 = reader.readUInt16();

        int[] length = new int[] { length32 };
        // The count is wrapped in a one-element array so that adjustCount can replace it in place;
        // the result is read back from the array.
        adjustCount(context, length, 2);
        // Masking keeps the count in 0..65535, so an adjusted count of 0 reads no values.
        int len = length[0] & 0xffff;

        // The element count is followed by that many 16-bit values.
        for (int x = 0; (x & 0xffff) < len; x++) {
            // Each value is masked to 0..65535 before it is added, in stream order.
            object.add(reader.readUInt16() & 0xffff);
        }
    }
}
