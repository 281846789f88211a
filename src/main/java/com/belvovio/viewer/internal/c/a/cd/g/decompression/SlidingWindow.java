/*
 * Keeps the decoder's history in a circular byte buffer that starts preloaded with
 * DictionaryData's full dictionary. start marks the oldest byte and count the bytes held, so
 * positions wrap modulo the array length. Callers append new output, copy earlier bytes out by
 * offset from start, and discard old bytes from the front; appending grows the array, discarding
 * never shrinks it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.decompression;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class SlidingWindow {
    private byte[] buffer;
    private int start;
    private int count;

    public final int getCount() {
        return this.count;
    }

    public SlidingWindow() {
        int size;
        byte[] dict = DictionaryData.buildFullDictionary();
        this.count = dict.length;
        // Slack of a quarter beyond count + 1, so a 1000-byte dictionary gives about 1251 bytes
        // and early appends need no reallocation.
        size = TypeHelper.castToInt((Double) ((double) (this.count + 1) * 1.25), 14);
        this.buffer = new byte[size];
        ArrayUtils2.copy(dict, 0, this.buffer, 0, this.count);
    }

    public final void discard(int length) {
        this.start += length;
        // Wraps only once, so length must not exceed count; e.g. buffer 100, start 90, discard 20
        // gives start 10.
        if (this.start >= this.buffer.length)
            this.start -= this.buffer.length;
        this.count -= length;

        // An empty window restarts at index 0.
        if (this.count == 0)
            this.start = 0;
    }

    /**
     * Appends bytes to the end of the window, growing the buffer if needed.
     */
    public final void append(int value, byte[] b, int boff) {
        int size;
        if ((this.count + value) > this.buffer.length) {
            // reallocate to make room
            size = TypeHelper.castToInt((Double) ((double) (this.count + value + 1) * 1.25), 14);
            byte[] buffer2 = new byte[size];

            // Growing unwraps the contents into the new array from index 0; a wrapped window is
            // copied tail first, then head.
            if ((this.start + this.count) <= this.buffer.length) {
                ArrayUtils2.copy(this.buffer, this.start, buffer2, 0, this.count);
            } else {
                int bcount = (this.buffer.length - this.start);
                ArrayUtils2.copy(this.buffer, this.start, buffer2, 0, bcount);
                ArrayUtils2.copy(this.buffer, 0, buffer2, bcount, (this.count - bcount));
            }

            this.start = 0;
            this.buffer = buffer2;
        }

        // The write position is just past the newest byte, wrapped once.
        int nextNdx = this.start + this.count;
        if (nextNdx >= this.buffer.length)
            nextNdx -= this.buffer.length;

        // if it fits, do it in one move
        if ((nextNdx + value) <= this.buffer.length) {
            ArrayUtils2.copy(b, boff, this.buffer, nextNdx, value);
        } else {
            // too big; the array wraps
            int bcount = (this.buffer.length - nextNdx);
            ArrayUtils2.copy(b, boff, this.buffer, nextNdx, bcount);
            ArrayUtils2.copy(b, boff + bcount, this.buffer, 0, (value - bcount));
        }

        this.count += value;
    }

    public final void copyOut(int length, int 偏移, byte[] b, int boff) {
        // 偏移 counts from the oldest byte, so 0 is the oldest; the index wraps once like append's.
        int i = this.start + 偏移;
        if (i >= this.buffer.length)
            i -= this.buffer.length;
        // the region may wrap around the end of the buffer
        if ((i + length) <= this.buffer.length) {
            ArrayUtils2.copy(this.buffer, i, b, boff, length);
        } else {
            int bcount = (this.buffer.length - i);
            ArrayUtils2.copy(this.buffer, i, b, boff, bcount);
            ArrayUtils2.copy(this.buffer, 0, b, boff + bcount, length - bcount);
        }
    }
}
