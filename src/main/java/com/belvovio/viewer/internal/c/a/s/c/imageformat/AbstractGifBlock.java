package com.belvovio.viewer.internal.c.a.s.c.imageformat;

/**
 * An abstract base class for GIF blocks.
 */
public abstract class AbstractGifBlock implements StreamConsumer {
    /**
     * Only stored here; subclasses decide how the flag is used.
     */
    private boolean localPaletteFlag;

    /**
     * Sets the local palette flag.
     */
    public void setLocalPaletteFlag(boolean value) {
        this.localPaletteFlag = value;
    }
}
