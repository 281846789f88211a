package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionSettings;

/**
 * Options carrying a bit depth and an offset, on top of the ImageOptionsBase settings.
 */
public class Blend extends com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase {
    private int bitDepth;

    /**
     * Defaults are offset 0, bit depth 32, and a resolution of 96 by 96.
     */
    public Blend() {
        this.offset = 0;
        this.bitDepth = 32;
        this.setResolutionSettings(new ResolutionSettings(96d, 96d));
    }

    /**
     * Initializes a new instance of the <see cref="Blend" /> class.
     *
     * @param src The source.
     */
    public Blend(Blend src) {
        // Only offset and bit depth are copied here; resolution comes from whatever super(src)
        // copies.
        super(src);
        this.offset = src.offset;
        this.bitDepth = src.bitDepth;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    /**
     * Any int is stored; there is no range check.
     */
    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    private long offset;

    /**
     * 
     * Gets or sets the offset.
     *
     * @return The offset.
     */
    public long getOffset() {
        return this.offset;
    }

    /**
     * 
     * Gets or sets the offset.
     *
     * @param value The offset.
     */
    public void setOffset(long value) {
        this.offset = value;
    }

    /**
     * Creates a duplicate.
     *
     * @return The cloned object.
     */
    @Override
    protected Object memberwiseClone() {
        return new Blend(this);
    }
}
