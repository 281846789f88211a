/*
 * ExtendedRecord holding a Glyph reference and an int flags value. Unlike ImageRecord it has no
 * getLength, and nothing here checks the flags value.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class ImageHolderRecord extends
        com.belvovio.viewer.internal.c.a.e.a.structures.ExtendedRecord {
    private Glyph image;
    private int flags;

    public final Glyph getImage() {
        return image;
    }

    public final void setImage(Glyph value) {
        image = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

}
