/*
 * Builds a TextFont from a metafile font descriptor. It uses the normalized face name, or the
 * empty string when the name is null, and the absolute height as the size. Weight and the three
 * flag bytes are folded into a style bit mask before the shared font collection makes the font.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class EmfPlusFontConverter {
    public static TextFont convertFont(FontDescriptor fontDescriptor) {
        String familyName = fontDescriptor.getFaceName() != null ? StringHelper.normalize(fontDescriptor.getFaceName()) : StringHelper.EMPTY;
        // A negative height gives a positive size. For example, a height of -12 gives a size of
        // 12.
        float size = MathHelper.Abs(fontDescriptor.getHeight());
        int style = 0;
        // A weight of 700 or more sets bit 1. The italic, underline and strike-out bytes set bits
        // 2, 4 and 8 when their low byte is nonzero, so weight 700 with italic gives style 3.
        if (fontDescriptor.getWeight() >= 700) {
            style |= 1;
        }
        if (((fontDescriptor.getItalic() & 255)) > 0) {
            style |= 2;
        }
        if (((fontDescriptor.getUnderline() & 255)) > 0) {
            style |= 4;
        }
        if (((fontDescriptor.getStrikeOut() & 255)) > 0) {
            style |= 8;
        }
        return FontCollection2.getInstance().createFont(familyName, size, style);
    }

    private EmfPlusFontConverter() {

    }
}
