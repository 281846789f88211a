/*
 * Holds a width, height and unit in the stDim XMP namespace and writes them as three child
 * elements. Width and height are checked for negative values in both the two-argument constructor
 * and the setters, while the unit is taken as given. The no-argument constructor leaves width and
 * height at 0 and the unit null.
 */
package com.belvovio.viewer.internal.pdf.internal.dimensions;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.dimensionkeys.DimensionProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.node.XmpNode;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.FloatValue;

/**
 * Represents dimensions.
 */
public final class Dimensions extends XmpNode {

    private float width;
    private float height;
    private String unit;

    /**
     * Initializes a new instance of the {@link Dimensions} class.
     */
    public Dimensions() {
        super("stDim", "http://ns.adobe.com/xap/1.0/sType/Dimensions#");
    }

    public Dimensions(float width, float height) {
        this();

        // Checked here as well as in the setters, so the exception names the constructor's own
        // parameter. NaN and -0.0f pass, since neither compares below 0.
        if (width < 0) {
            throw new ArgumentOutOfRangeException("width", "Width could not be less than zero");
        }

        if (height < 0) {
            throw new ArgumentOutOfRangeException("height", "Height could not be less than zero");
        }

        this.setWidth(width);
        this.setHeight(height);
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value", "Width could not be less than zero");
        }
        this.width = value;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value", "Height could not be less than zero");
        }
        this.height = value;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

    @Override
    public String toXml() {
        // Output comes only from the fields, not from the inherited property map. For width 2 and
        // height 3, the result is a width element, then a height element, then a unit element,
        // each followed by a newline.
        final TextBuilder builder = new TextBuilder();

        FloatValue widthValue = new FloatValue(width);
        FloatValue heightValue = new FloatValue(height);
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{DimensionProperties.WIDTH, widthValue.toXml(), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{DimensionProperties.HEIGHT, heightValue.toXml(), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{DimensionProperties.UNIT, this.unit, '\n'});
        return builder.toString();
    }
}
