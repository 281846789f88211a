package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;

/// <summary>
/// The GIF codec options
/// </summary>
public class GifOptions extends com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase {
    private boolean optimized;
    private byte backgroundIndex;
    private byte transparentIndex;
    private boolean interlaced;
    private byte colorResolution;
    private boolean sortedPalette;
    private int delay;
    private boolean looped;
    private int loops;


    /**
     * Initializes a new instance of the {@link GifOptions} class.
     */
    public GifOptions() {
        // Defaults are optimized and looped on, and loops taken from GifDefaults.LOOPS. Indexes,
        // color resolution and delay start at 0, and interlacing and palette sorting start off.
        this.optimized = true;
        this.looped = true;
        // Assigned directly rather than through setLoops, so the default bypasses the 0..65535
        // check.
        this.loops = com.belvovio.viewer.internal.c.a.pd.internal.gif.GifDefaults.LOOPS;
    }

    /**
     * Initializes a new instance of the {@link GifOptions} class.
     *
     * @param src The source.
     */
    public GifOptions(GifOptions src) {
        super(src);

        this.optimized = src.optimized;
        this.backgroundIndex = src.backgroundIndex;
        this.transparentIndex = src.transparentIndex;
        this.interlaced = src.interlaced;
        this.colorResolution = src.colorResolution;
        // xmpData is not declared in this class; it is the inherited field, read and written
        // directly here. The copy shares the same XmpMetadata object.
        this.xmpData = src.xmpData;
        this.looped = src.looped;
        this.sortedPalette = src.sortedPalette;
        this.delay = src.delay;
        // Copied directly, without the range check in setLoops.
        this.loops = src.loops;
    }

    /**
     * Gets or sets the Extensible Metadata Platform (XMP) data embedded into GIF metadata.
     *
     * @return The XMP data attached to the object.
     */
    @Override
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    /**
     * Sets the XMP data embedded into GIF metadata.
     *
     * @param value The data object which will contain XMP metadata.
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        this.xmpData = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="GifOptions"/> is looped.
    /// </summary>
    /// <value><c>true</c> if looped; otherwise, <c>false</c>.</value>
    public boolean isLooped() {
        return this.looped;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="GifOptions"/> is looped.
    /// </summary>
    /// <value><c>true</c> if looped; otherwise, <c>false</c>.</value>
    public void setLooped(boolean value) {
        // Independent of the loops count; turning looping off leaves loops unchanged.
        this.looped = value;
    }

    /**
     * Gets or sets the fixed number of iterations to loop a GIF container.
     *
     * @return Fixed number of cycles for GIF container to loop animation.
     */
    public final int getLoops() {
        return this.loops;
    }

    /**
     * Sets the fixed number of iterations to loop a GIF container.
     *
     * @param value Fixed number of cycles for GIF container to loop animation, in range 0 .. 65535.
     */
    public final void setLoops(int value) {
        // Accepts 0..65535 inclusive, which is the span of an unsigned 16-bit count. Values
        // outside that range throw and leave loops unchanged.
        if (value < 0 || value > 65535) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException("Loops must be provided in range 0 .. 65535");
        }
        this.loops = value;
    }

    /**
     * Gets the color resolution
     *
     * @return The color resolution
     */
    public byte getColorResolution() {
        return this.colorResolution;
    }

    /// <summary>
    /// The colorResolution. Gets or sets the color resolution.
    /// </summary>
    /// <value>
    /// The colorResolution, range from 0 to 7.
    /// </value>
    public void setColorResolution(byte value) {
        // A Java byte is signed, so it is masked to read it as 0..255. Without the mask, (byte)200
        // would be -56 and slip past the check; with it, 200 > 7 throws. Only 0..7 are accepted.
        if((value & 0xff) > 7) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException("value",
                "The maximal value for color resolution is 7.");
        }
        this.colorResolution = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether image is interlaced.
    /// </summary>
    /// <value><c>true</c> if image is interlaced; otherwise, <c>false</c>.</value>
    public boolean isInterlaced() {
        return this.interlaced;
    }

    /**
     * Gets or sets a value indicating whether image is interlaced.
     *
     * @param value <c>true</c> if image is interlaced; otherwise, <c>false</c>.
     */
    public void setInterlaced(boolean value) {
        this.interlaced = value;
    }

    /**
     * Gets or sets the index of the transparent color. Default is 0.
     *
     * @return The index of the transparent color.
     */
    public byte getTransparentIndex() {
        // Held as a signed byte, so an index above 127 reads back negative; for example, 200
        // returns -56. Mask with 0xff to recover it.
        return this.transparentIndex;
    }

    /**
     * Gets or sets the index of the transparent color. Default is 0.
     *
     * @param value The index of the transparent color.
     */
    public void setTransparentIndex(byte value) {
        this.transparentIndex = value;
    }

    /**
     * Gets or sets the index of the background color. Default is 0.
     *
     * @return The index of the background color.
     */
    public byte getBackgroundIndex() {
        // Same signed storage as the transparent index: mask with 0xff to get 0..255.
        return this.backgroundIndex;
    }

    /**
     * Gets or sets the index of the background color. Default is 0.
     *
     * @param value The index of the background color.
     */
    public void setBackgroundIndex(byte value) {
        this.backgroundIndex = value;
    }

    /**
     * Gets attribute which says whether to optimize output frames.
     *
     * @return Indicator of optimization need.
     */
    public boolean isOptimized() {
        return this.optimized;
    }

    /**
     * Sets attribute which says whether to optimize output frames.
     *
     * @param value Indicates whether to perform optimization.
     */
    public void setOptimized(boolean value) {
        this.optimized = value;
    }

    /**
     * Gets attribute which indicates whether to sort a palette.
     *
     * @return If colors are sorted.
     */
    public boolean isSortedPalette() {
        return this.sortedPalette;
    }

    /**
     * Sets attribute which indicates whether to sort a palette.
     *
     * @param value Indicates whether to sort the palette.
     */
    public void setSortedPalette(boolean value) {
        this.sortedPalette = value;
    }

    /**
     * Gets the interframe delay.
     *
     * @return Interframe delay.
     */
    public int getDelay() {
        return this.delay;
    }

    /**
     * Sets the interframe delay.
     *
     * @param value Interframe delay.
     */
    public void setDelay(int value) {
        // No range check is made on the delay.
        this.delay = value;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    protected Object memberwiseClone() {
        return new GifOptions(this);
    }
}
