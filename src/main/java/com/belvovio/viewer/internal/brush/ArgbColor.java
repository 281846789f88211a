/*
 * Holds one colour as four signed bytes (alpha, blue, green, red) and converts it to and from the
 * drawing-layer ArgbColor of the same simple name, which is why that type is written fully
 * qualified. Equality and hashing compare the four bytes exactly. The serialized size is a fixed
 * four bytes, one for each channel.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.imaging.sdk.graphics.reflection.TypeHelper;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class ArgbColor extends BrushBase {
    private byte alpha;
    private byte blue;
    private byte green;
    private byte red;

    public ArgbColor() {
    }

    /**
     * Copies the four channels from the drawing colour, which must be non-null.
     */
    public ArgbColor(com.belvovio.viewer.internal.core.imaging.sdk.graphics.drawing.ArgbColor color) {
        alpha = color.getAlpha();
        blue = color.getBlue();
        green = color.getGreen();
        red = color.getRed();
    }

    public final byte getAlpha() {
        return alpha;
    }

    public final void setAlpha(byte value) {
        alpha = value;
    }

    public final byte getBlue() {
        return blue;
    }

    public final void setBlue(byte value) {
        blue = value;
    }

    public final byte getGreen() {
        return green;
    }

    public final void setGreen(byte value) {
        green = value;
    }

    public final byte getRed() {
        return red;
    }

    public final void setRed(byte value) {
        red = value;
    }

    /**
     * Each channel is masked with 0xFF so the signed byte becomes its unsigned value before
     * fromArgb; for example a stored byte of -1 becomes 255 and -128 becomes 128.
     */
    public final com.belvovio.viewer.internal.core.imaging.sdk.graphics.drawing.ArgbColor toColor() {
        return com.belvovio.viewer.internal.core.imaging.sdk.graphics.drawing.ArgbColor.fromArgb(getAlpha() & 0xFF,
            getRed() & 0xFF, getGreen() & 0xFF, getBlue() & 0xFF);
    }

    @Override
    public int getSerializedSize() {
        return 4;
    }

    @Override
    public String toString() {
        return StringUtil.format("Alpha: {0}, Blue: {1}, Green: {2}, Red: {3}", alpha, blue, green, red);
    }

    private boolean equalsFields(ArgbColor obj) {
        return alpha == obj.alpha && blue == obj.blue && green == obj.green && red == obj.red;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The class is final, so the isInstance test admits only other ArgbColor records.
        return TypeHelper.isInstance(obj, ArgbColor.class) && equalsFields((ArgbColor) obj);
    }

    @Override
    public int hashCode() {
        // Folds the channels in alpha, blue, green, red order with multiplier 397, so swapping two
        // channel values generally changes the hash.
        int result = ByteHelper.hashOf(alpha);
        result = (result * 397) ^ ByteHelper.hashOf(blue);
        result = (result * 397) ^ ByteHelper.hashOf(green);
        result = (result * 397) ^ ByteHelper.hashOf(red);
        return result;
    }
}
