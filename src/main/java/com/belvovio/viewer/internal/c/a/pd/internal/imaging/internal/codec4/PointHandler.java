/*
 * Reads two bytes into a PathGroup as its first and second values and stores the group in the
 * path-group table under the low 16 bits of key. The untagged read and tag 1 share readPair; any
 * other tag reads nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.Handler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.Context;

public class PointHandler extends HandlerBase implements Handler<PathGroup> {

    @Override
    public final void read(Context context, PathGroup object) {
        readPair(context, object);
    }

    @Override
    public final void readTagged(Context context, PathGroup object, byte tag, int key) {
        switch (tag) {
            case 1:
                readPair(context, object);
                break;
        }
    }

    @Override
    public final void readIndexed(Context context, PathGroup object, int key) {
        context.getTables().getPathGroups().put(key & 0xffff, object);
    }

    private static void readPair(Context context, PathGroup object) {
        // The two bytes go in stream order, first then second. They are passed as readByte returns
        // them, with no 0xff mask.
        object.setFirst(context.getReader().readByte());
        object.setSecond(context.getReader().readByte());
    }
    
}
