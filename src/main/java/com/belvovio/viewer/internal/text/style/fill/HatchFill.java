package com.belvovio.viewer.internal.text.style.fill;

/**
 * Fill using a hatch style.
 *
 * @see FillFormat
 */
public class HatchFill extends FillFormat {
    /**
     * Gets the type of the fill.
     *
     * @return The type of fill.
     */
    @Override
    public int getFillType() {
        // Fill type code 2, which callers use to pick HatchFill.
        return FillType.HATCHED;
    }

    /**
     * Gets or sets the hatch style.
     *
     * @return The style of the hatch.
     */
    private int hatchStyle;

    public final int getHatchStyle() {
        return hatchStyle;
    }

    public final void setHatchStyle(int value) {
        hatchStyle = value;
    }

    /**
     * Deep clones this instance.
     *
     * @return The clone.
     */
    @Override
    public Object deepClone() {
        // The hatch style is the only field and is a primitive, so the clone shares no state with
        // this fill.
        HatchFill fill = new HatchFill();
        fill.hatchStyle = hatchStyle;
        return fill;
    }

}
