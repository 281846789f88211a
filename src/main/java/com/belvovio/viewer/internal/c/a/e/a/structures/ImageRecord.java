/*
 * Record pairing a Glyph with int flags, where getLength reports 4 bytes plus the size the glyph
 * computes for itself.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class ImageRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.Record {

    private Glyph image;
    private int flags;

    public ImageRecord() {
    }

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

    /**
     * Requires image to be set first, because computeSize is called on it directly. For example, a
     * glyph of 20 bytes gives 24.
     */
    public int getLength() {
        return 4 + image.computeSize();
    }
}
