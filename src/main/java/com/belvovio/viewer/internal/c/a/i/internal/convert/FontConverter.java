/*
 * Builds a TextFont from an EMF+ font definition. It normalizes the family name and takes the
 * absolute em size, scaled by 1.3 when the unit is 3. Only style bits 1, 2, 4 and 8 are copied
 * into the style mask used by the shared font collection.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.FontDefinition;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;

public final class FontConverter {
    private FontConverter() {

    }

    public static TextFont convertFont(FontDefinition fontDefinition) {
        String familyName = StringHelper.normalize(fontDefinition.getFamilyName());
        float size;
        switch (fontDefinition.getUnit()) {
            case 3:
                // Unit 3 scales the absolute size, so an em size of -10 gives 13. Every other unit
                // keeps the absolute size unchanged.
                size = MathHelper.Abs(fontDefinition.getEmSize()) * 1.3F;
                break;
            default:
                size = MathHelper.Abs(fontDefinition.getEmSize());
        }
        int style = 0;
        // Each of the four bits is copied to the same position, and any other bits are dropped.
        // For example, style 0x13 gives 3, because bit 16 is not copied.
        if ((fontDefinition.getStyle() & 1) == 1) {
            style |= 1;
        }
        if ((fontDefinition.getStyle() & 2) == 2) {
            style |= 2;
        }
        if ((fontDefinition.getStyle() & 8) == 8) {
            style |= 8;
        }
        if ((fontDefinition.getStyle() & 4) == 4) {
            style |= 4;
        }
        return FontCollection2.getInstance().createFont(familyName, size, style);

    }
}
