package com.belvovio.viewer.internal.text.style.fill;

/**
 * solid fill class.
 *
 * @see FillFormat
 */
public class SolidFill extends FillFormat {
    /**
     * Gets the type of the fill.
     *
     * @return The fill type.
     */
    @Override
    public int getFillType() {
        // Reports code 1, so callers that switch on the fill type treat this object as a
        // SolidFill.
        return FillType.SOLID;
    }

    /**
     * Gets or sets the solid color.
     *
     * @return The color of the solid.
     */
    private int solidColor;

    public final int getSolidColor() {
        return solidColor;
    }

    public final void setSolidColor(int value) {
        solidColor = value;
    }

    /**
     * Deep clones this instance.
     *
     * @return The clone.
     */
    @Override
    public Object deepClone() {
        // The color is the only field and is a primitive, so the clone is fully independent.
        SolidFill fill = new SolidFill();
        fill.solidColor = solidColor;
        return fill;
    }
}
