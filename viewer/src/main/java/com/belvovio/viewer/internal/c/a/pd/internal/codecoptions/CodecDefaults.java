package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

/**
 *
 * Provides access to limits and related settings.
 *
 */
public class CodecDefaults {
    /**
     * Minimum and maximum are fixed at 1 and 255 for every instance; no setter changes them.
     */
    private final int minimum = 1;
    private final int maximum = 255;
    /**
     * Rate is final and assigned once in the constructor, so it is always DEFAULT_RATE (60).
     */
    private final int rate;

    private static final boolean DEFAULT_ENABLED = false;
    private static final int DEFAULT_SIZE = 100;
    private static final double DEFAULT_SCALE = 1.0;
    private static final int DEFAULT_RATE = 60;
    private static final int DEFAULT_DEPTH = 3;
    private static final int DEFAULT_LIMIT = 1000;

    private int limit = DEFAULT_LIMIT;
    private int size = DEFAULT_SIZE;
    private boolean enabled = DEFAULT_ENABLED;
    private double scale = DEFAULT_SCALE;
    private int depth = DEFAULT_DEPTH;
    /**
     * Precision has no field initializer; the constructor sets it to 12.
     */
    private int precision;

    /**
     * Initializes a new instance of the {@link CodecDefaults} class.
     */
    public CodecDefaults() {
        this.precision = 12;
        this.rate = DEFAULT_RATE;
    }

    /**
     * Gets or sets the size limits.
     *
     * @return The size.
     */
    public int getLimit() {
        return this.limit;
    }

    /**
     * Gets or sets the size limits.
     *
     * @param value The size.
     */
    public void setLimit(int value) {
        // Any int is accepted, including zero and negative values; nothing here clamps it to
        // minimum or maximum.
        this.limit = value;
    }

    /**
     * Gets or sets the scale factor applied to the limit.
     *
     * @return The calculation scale.
     */
    public double getScale() {
        return this.scale;
    }

    /**
     * Gets or sets the scale factor applied to the limit.
     *
     * @param value The calculation scale.
     */
    public void setScale(double value) {
        this.scale = value;
    }

    /**
     * Gets or sets the initial size.
     *
     * @return The initial size.
     */
    public int getSize() {
        return this.size;
    }

    /**
     * Gets or sets the initial size.
     *
     * @param value The initial size.
     */
    public void setSize(int value) {
        this.size = value;
    }

    /// <summary>
    /// Gets the minimum size.
    /// </summary>
    /// <value>The minimum size.</value>
    public int getMinimum() {
        return this.minimum;
    }

    /// <summary>
    /// Gets the maximum.
    /// </summary>
    /// <value>The maximum.</value>
    public int getMaximum() {
        return this.maximum;
    }

    /// <summary>
    /// Gets the rate.
    /// </summary>
    /// <value>The rate.</value>
    public int getRate() {
        return this.rate;
    }

    /// <summary>
    /// Gets the scaled value of <see cref="Limit"/> based on the <see cref="Scale"/>.
    /// </summary>
    /// <value>
    /// The scaled <see cref="Limit"/>.
    /// </value>
    public int getScaledLimit() {
        // The product is computed as a double and then truncated toward zero. For example, limit
        // 1000 with scale 1.5 gives 1500, and limit 1000 with scale 0.3333 gives 333. Results
        // beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE, and a NaN scale gives 0.
        return (int) (this.limit * this.scale);
    }

    /**
     * Gets or sets the depth limits
     *
     * @return The depth.
     */
    public int getDepth() {
        return this.depth;
    }

    /**
     * Gets or sets the depth limits
     *
     * @param value The depth.
     */
    public void setDepth(int value) {
        this.depth = value;
    }


    /**
     * Gets the precision.
     *
     * @return The precision.
     */
    public int getPrecision() {
        return this.precision;
    }

    /**
     * Sets the precision.
     *
     * @param value The precision.
     */
    void setPrecision(int value) {
        // Package-private, so only code in this package can change precision or the enabled flag.
        this.precision = value;
    }

    /**
     * Gets a value indicating whether this {@link CodecDefaults} is enabled.
     *
     * @return <c>true</c> if enabled; otherwise, <c>false</c>
     * .
     */
    boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets a value indicating whether this {@link CodecDefaults} is enabled.
     *
     * @param value <c>true</c> if enabled; otherwise, <c>false</c>.
     */
    void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Returns a new instance with the defaults on every call; callers never share state through
     * it.
     */
    public static CodecDefaults create() {
        return new CodecDefaults();
    }
}
