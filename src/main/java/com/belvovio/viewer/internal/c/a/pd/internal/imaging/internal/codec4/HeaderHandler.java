/*
 * Reads a Color2's kind and a 32-bit value, then stores the color in the context's colors table
 * under the low 16 bits of key. The untagged read and tag 1 read the same two fields and differ
 * only in the number passed to readField: 5 for the untagged read and 9 for tag 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4;

import com.belvovio.viewer.internal.c.a.pd.internal.model.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.Handler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.Context;

public class HeaderHandler extends HandlerBase implements Handler<Color2> {

    @Override
    public final void read(Context context, Color2 object) {
        // readField must run before readInt32, because both consume bytes from the same reader in
        // sequence.
        object.setKind(readField(context, 5));
        object.setValue(context.getReader().readInt32());
    }

    @Override
    public final void readTagged(Context context, Color2 object, byte tag, int key) {
        switch (tag) {
            case 1:
                object.setKind(readField(context, 9));
                object.setValue(context.getReader().readInt32());
                break;
        }
    }

    @Override
    public final void readIndexed(Context context, Color2 object, int key) {
        context.getTables().getColors().put(key & 0xffff, object);
    }
}
