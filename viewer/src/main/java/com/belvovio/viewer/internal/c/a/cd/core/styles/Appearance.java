/*
 * Groups the scale, colour and texture attributes of a style, and exposes scale as a float and
 * colour as an int.
 */
package com.belvovio.viewer.internal.c.a.cd.core.styles;

import com.belvovio.viewer.internal.c.a.cd.core.doublevalue.DoubleAttribute;
import com.belvovio.viewer.internal.export.xml.intvalue.IntValueNode;
import com.belvovio.viewer.internal.export.xml.stringvalue.StringValueNode;

public class Appearance {
    private DoubleAttribute scaleAttr;
    private IntValueNode colorAttr;
    private StringValueNode textureAttr;

    final DoubleAttribute getScaleAttr() {
        return scaleAttr;
    }

    final IntValueNode getColorAttr() {
        return colorAttr;
    }

    public final StringValueNode getTextureAttr() {
        return textureAttr;
    }

    public final float getScale() {
        return (float) getScaleAttr().getValue();
    }

    public final int getColorValue() {
        int result = 0;
        // ORing the ordinal into zero leaves it unchanged, so the colour value equals the colour
        // node's ordinal.
        result |= getColorAttr().getOrdinal();

        return result;
    }
}
