/*
 * Holds a pair of signed 16-bit offsets. The reading constructor takes the horizontal offset
 * first, then the vertical one.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ShortOffset {
    short horizontal;    //X offset
    short vertical;    //Y offset

    public ShortOffset() {
    }

    ShortOffset(short horizontal, short vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    ShortOffset(ArrayReverser reader) throws Exception {
        horizontal = reader.readShort();
        vertical = reader.readShort();
    }
}
