/*
 * Builds a sized font from an EMF+ font object through FontManager's shared instance, using the
 * converted family name, the absolute em size and the style bits copied from the object; every
 * size unit takes the same path.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class EmfPlusFontFactory {

    public static com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure createFont(com.belvovio.viewer.internal.core.imaging.drawing.engine.emfplusobjects.FontObject emfPlusFont) {
        String familyName = Strings.toJavaString(emfPlusFont.getFamilyName());
        int style = 0;
        // Unit 0 and the default share the only body, so the size unit never changes the result.
        switch (emfPlusFont.getSizeUnit()) {
            case 0x0:
            default:
                float emSize = MathOps.abs(emfPlusFont.getEmSize());

                // Bits 1, 2, 4 and 8 are copied one at a time and every other flag is dropped; for
                // example, flags 0x1B (16+8+2+1) give a style of 11.
                if ((emfPlusFont.getStyleFlags() & 1) == 1) {
                    style = style | 1;
                }
                if ((emfPlusFont.getStyleFlags() & 2) == 2) {
                    style = style | 2;
                }
                if ((emfPlusFont.getStyleFlags() & 8) == 8) {
                    style = style | 8;
                }
                if ((emfPlusFont.getStyleFlags() & 4) == 4) {
                    style = style | 4;
                }

                return FontManager.getInstance().createSizedFont(familyName, emSize, style);

        }
    }

}
