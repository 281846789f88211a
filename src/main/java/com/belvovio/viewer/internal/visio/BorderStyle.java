/*
 * Holds the three border settings of an ExtraStyle owner: a color, a width measure and a height
 * measure. Each starts at its unset sentinel (-Double.MAX_VALUE or an Integer.MIN_VALUE code). The
 * getters hand out the live objects, so callers edit them in place.
 */
package com.belvovio.viewer.internal.visio;

public class BorderStyle {
    ExtraStyle owner;
    private ColorValue color = new ColorValue("", Integer.MIN_VALUE);
    private MeasureValue widthValue = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);
    private MeasureValue heightValue = new MeasureValue(-1.7976931348623157E308, Integer.MIN_VALUE);

    BorderStyle(ExtraStyle owner) {
        this.owner = owner;
    }

    ///<summary>
    /// border color
    /// </summary>
    ColorValue getColor() {
        return this.color;
    }

    ///<summary>
    /// border width
    /// </summary>
    MeasureValue getWidth() {
        return this.widthValue;
    }

    ///<summary>
    /// border height
    /// </summary>
    MeasureValue getHeight() {
        return this.heightValue;
    }

}
