package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

/// <summary>
/// Page settings with horizontal and vertical scale factors
/// </summary>
/// <seealso cref="PageSettings" />
public class ColorBlend extends PageSettings {
    private float scaleX;
    private float scaleY;

    /**
     * Initializes a new instance of the {@link ColorBlend} class.
     */
    public ColorBlend() {
        // scaleY is taken from scaleX, so both start at 1.0, which means unscaled. Positioning is
        // set to 1 again through the setter.
        this.scaleX = 1.0f;
        this.scaleY = this.scaleX;
        this.setPositioning(1);
    }

    /**
     * Initializes a new instance of the {@link ColorBlend} class.
     *
     * @param src The source.
     */
    protected ColorBlend(ColorBlend src) {
        // Protected, so code outside the package and its subclasses copies through memberwiseClone
        // instead.
        super(src);

        this.scaleX = src.scaleX;
        this.scaleY = src.scaleY;
    }

    /**
     * Gets or sets the factor of horizontal scale.
     *
     * @return The horizontal.
     */
    public float getScaleX() {
        return this.scaleX;
    }

    /**
     * Gets or sets the factor of horizontal scale.
     *
     * @param value The horizontal.
     */
    public void setScaleX(float value) {
        this.scaleX = value;
    }

    /**
     * Gets or sets the factor of vertical scale.
     *
     * @return The vertical.
     */
    public float getScaleY() {
        return this.scaleY;
    }

    /**
     * Gets or sets the factor of vertical scale.
     *
     * @param value The vertical.
     */
    public void setScaleY(float value) {
        this.scaleY = value;
    }

    /**
     * Creates a duplicate.
     *
     * @return The cloned object.
     */
    @Override
    protected Object memberwiseClone() {
        // The clone keeps both scale factors and everything that PageSettings' copy constructor
        // carries.
        return new ColorBlend(this);
    }
}
