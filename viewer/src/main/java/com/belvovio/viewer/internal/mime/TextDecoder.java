/*
 * Abstract decoder that hands out chunks of chars through one-element arrays. Subclasses set the
 * ready and count fields, which callers read through isReady and getCount, and setListener ignores
 * its argument by default.
 */
package com.belvovio.viewer.internal.mime;

abstract class TextDecoder {
    public abstract boolean decode(char[][] chars, int[] offset, int[] length, int[] count);

    public abstract int lookup(int index, int length);

    public abstract void skip(int count);

    public void setListener(Cursor cursor) {
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final int getCount() {
        return this.count;
    }

    protected boolean ready;
    protected int count;
}
