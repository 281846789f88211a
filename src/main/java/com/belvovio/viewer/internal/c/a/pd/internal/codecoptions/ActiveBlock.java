package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

/**
 * 
 * Raster data block options.
 *
 */
public class ActiveBlock extends com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase {
    private byte colorDepth;

    /**
     * Initializes a new instance of the <see cref="ActiveBlock"/> class.
     */
    public ActiveBlock() {
        // Defaults are color depth 8, dithering off and optimization on.
        this.colorDepth = 8;
        this.dithering = false;
        this.optimized = true;
    }

    /**
     * Initializes a new instance of the <see cref="ActiveBlock"/> class as a copy of the source.
     *
     * @param src The source.
     */
    public ActiveBlock(ActiveBlock src) {
        super(src);

        // All three fields are copied after super(src) copies the base class state.
        this.optimized = src.optimized;
        this.colorDepth = src.colorDepth;
        this.dithering = src.dithering;
    }

    /**
     * 
     * Gets color depth.
     * @return The color depth, at least 4.
     */
    public final byte getColorDepth() {
        return this.colorDepth;
    }

    /**
     * 
     * Sets color depth.
     * @param value The color depth; values below 4 (as unsigned) are raised to 4.
     */
    public final void setColorDepth(byte value) {
        // The byte is compared as unsigned: 0..3 are raised to 4, while any byte that is negative
        // as signed counts as 128..255 and is kept. For example, (byte)-1 is stored and reads back
        // as -1, which is 255 unsigned.
        this.colorDepth = value;
        if((this.colorDepth & 0xff) < 4)
            this.colorDepth = 4;
    }
    private boolean dithering;

    /**
     * 
     * Gets dithering.
     * @return Whether dithering is enabled.
     */
    public final boolean isDithering() {
        return this.dithering;
    }

    /**
     * 
     * Sets dithering.
     * @param value Whether dithering is enabled.
     */
    public final void setDithering(boolean value) {
        this.dithering = value;
    }
    private boolean optimized;

    /**
     * Gets a value indicating whether this instance is optimized.
     *
     * @return <c>true</c> if optimized; otherwise, <c>false</c>.
     */
    public final boolean isOptimized() {
        return this.optimized;
    }

    /**
     * Sets a value indicating whether this instance is optimized.
     *
     * @param value <c>true</c> if optimized; otherwise, <c>false</c>.
     */
    public final void setOptimized(boolean value) {
        this.optimized = value;
    }
    /**
     * 
     * Creates a duplicate.
     * @return The cloned object.
     */
    @Override
    protected Object memberwiseClone() {
        return new ActiveBlock(this);
    }
}
