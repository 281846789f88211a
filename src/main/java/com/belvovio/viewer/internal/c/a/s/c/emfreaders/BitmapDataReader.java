/*
 * Reads a fixed number of bytes from the stream and appends them to a byte target inside a holder.
 * When no holder is supplied, it first makes a fresh one whose buffer is sized by the
 * constructor's size.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.drawing.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TargetHolder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

class BitmapDataReader {
    private final TargetHolder bitmap;
    private final int index;
    private final int size;
    
    public BitmapDataReader(TargetHolder bitmap, int index, int size) {
        this.bitmap = bitmap;
        this.index = index;
        this.size = size;
    }
    
    public final TargetHolder readBitmapData(final BinaryReader reader) {
        TargetHolder holder;
        // With no holder given, a new ByteBuffer2 sized by size is made. Otherwise the bytes go
        // onto the supplied holder's existing target, so repeated reads build up in one buffer.
        if (this.bitmap == null) {
            (holder = new TargetHolder()).setTarget(new ByteBuffer2(this.size));
        }
        else {
            holder = this.bitmap;
        }
        if (holder.getTarget().append(reader.readBytes(this.index))) {
            // a stream over the completed buffer is opened and released right away
            final Disposable mem = new BufferStream(holder.getTarget().getBytes());
            mem.dispose();
        }
        return holder;
    }
}
