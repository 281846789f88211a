/*
 * Reads an index, a scale, a width and a 64-bit length into an ImageStreamAdapter and stores it in
 * the stream-adapter table under the low 16 bits of key. The untagged read seeks 2 with origin
 * mode 1 between width and length. Tag 1 reads the same four fields back to back, so the two
 * layouts differ only at that point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.Handler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.HandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.Context;

public class MeasureHandler extends HandlerBase implements Handler<ImageStreamAdapter> {

    @Override
    public final void read(Context context, ImageStreamAdapter object) {
        object.setIndex(context.getReader().readInt32());
        // The 16-bit raw value is treated as hundredths: 250 becomes 2.5f. Masking keeps it
        // non-negative, with a maximum of 655.35.
        object.setScale((context.getReader().readUInt16() & 0xffff) / 100.0f);
        object.setWidth(context.getReader().readSingle());
        // This seek sits between width and length; removing it would shift where the 64-bit length
        // is read.
        context.getStream().seek(2L, 1);
        object.setLength(context.getReader().readInt64());
    }

    @Override
    public final void readTagged(Context context, ImageStreamAdapter object, byte tag, int key) {
        switch (tag) {
            case 1:
                object.setIndex(context.getReader().readInt32());
                object.setScale((context.getReader().readUInt16() & 0xffff) / 100.0f);
                object.setWidth(context.getReader().readSingle());
                object.setLength(context.getReader().readInt64());
                break;
        }
    }

    @Override
    public final void readIndexed(Context context, ImageStreamAdapter object, int key) {
        context.getTables().getStreamAdapters().put(key & 0xffff, object);
    }
    
}
