/*
 * Color filter that inverts red, green and blue while keeping alpha; next hands out a fresh
 * instance, register writes an empty element named from the prefix plus ":inv", and the depth is
 * fixed at 15.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class InvertColorFilter extends ValueBase
{
    @Override
    public final DrColor2 apply(final DrColor2 drColor) {
        // Each channel becomes 255 minus itself, so (alpha 255, 200, 0, 128) turns into (255, 55,
        // 255, 127).
        return new DrColor2(drColor.getAlpha(), 255 - drColor.getRed(), 255 - drColor.getGreen(), 255 - drColor.getBlue());
    }
    
    @Override
    public final ContentFilter next() {
        return new InvertColorFilter();
    }
    
    @Override
    public final void register(final String s, final AttributeWriter attributeWriter) {
        attributeWriter.writeEmptyElement(StringUtil.format("{0}:inv", s));
    }
    
    @Override
    public final int getDepth() {
        return 15;
    }
}
