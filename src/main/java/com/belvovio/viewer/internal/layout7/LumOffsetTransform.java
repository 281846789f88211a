package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.LumWriter;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

/**
 Represents luminance offset transform that increases or decreases lightness of a color.
 <p>
 Lightness is decreased if the value is negative and increased if it is positive.
 */
final class LumOffsetTransform extends ValueNode {
    /**
     Applies transformations to the given color.

     @param color The color to transform.
     @return The transformed color.
     */
    @Override
    public final DrColor2 apply(DrColor2 color) {
        // The colour goes through an HSL form, so only lightness changes and the alpha of the
        // input is kept.
        LumWriter hsl = new LumWriter(color);
        // The offset is added to the current lightness, so a value of 0 leaves the colour as it
        // is.
        hsl.setLum(hsl.getLum() + getValue());
        return new DrColor2(color.getAlpha(), hsl.toValue());
    }

    /**
     @return Type of this transform.
     */
    @Override
    public final int getDepth() {
        return 19;
    }

    /**
     Creates a new instance of this transform.

     @return A value transform object.
     */
    @Override
    protected final ValueNode createInstance() {
        return new LumOffsetTransform();
    }

    /**
     Writes luminance offset transform.

     @param writer Target writer.
     */
    @Override
    public final void writeValue(String tg, ElementWriter writer) {
        // Stored under the element name "lumOff" with the current offset value.
        writeValue("lumOff", tg, getValue(), writer);
    }
}
