package com.belvovio.viewer.internal.svg.values;

import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents ViewBox property
 */
public class SvgViewBox {
    /** The left coordinate system value. */
    private float minX;

    /** The top coordinate system value. */
    private float minY;

    /** The coordinate system width. */
    private float width;

    /** The coordinate system height. */
    private float height;

    /**
     * Initializes a new instance of the <see cref="SvgViewBox"/> class.
     */
    public SvgViewBox() {
    }

    /**
     * Initializes a new instance of the <see cref="SvgViewBox"/> class with specified values.
     */
    public SvgViewBox(float minX, float minY, float width, float height) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
    }

    /**
     * Converts viewBox coordinate system coordinates to current user units.
     */
    public final RectangleF2 transform(LengthConverter converter) {
        return new RectangleF2(converter.toPixels(this.minX), converter.toPixels(this.minY),
            converter.toPixels(this.width), converter.toPixels(this.height));
    }

    /**
     * Parses viewBox attribute value.
     */
    public static SvgViewBox parse(String value) {
        if (StringUtil.isEmpty(value)) {
            return null;
        }

        String[] pieces = StringUtil.splitByAny(value, new String[] { " ", "," }, 1);

        if (pieces.length < 4) {
            return null;
        }

        SvgViewBox viewBox = new SvgViewBox();
        try {
            viewBox.minX = SvgFloats.parseFloatOrDefault(pieces[0], 0);
            viewBox.minY = SvgFloats.parseFloatOrDefault(pieces[1], 0);
            viewBox.width = SvgFloats.parseFloatOrDefault(pieces[2], 0);
            viewBox.height = SvgFloats.parseFloatOrDefault(pieces[3], 0);
        }
        catch (RuntimeException e) {
            if (!ParserOptions.ignoreErrors) {
                throw e;
            }
        }

        return viewBox;
    }

    /**
     * Converts this instance to string representation.
     */
    @Override
    public String toString() {
        return StringUtil.format("{0} {1} {2} {3}", SvgFloats.formatFloat(this.minX), SvgFloats.formatFloat(this.minY),
            SvgFloats.formatFloat(this.width), SvgFloats.formatFloat(this.height));
    }

}
