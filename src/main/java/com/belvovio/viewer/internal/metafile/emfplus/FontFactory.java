/*
 * Builds a sized font from a font record, using the face name (an empty string when it is absent),
 * the absolute height as the em size, and a style mask taken from four record fields.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public final class FontFactory {
    public static com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure createFont(com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FontRecord fontRecord) {
        String familyName = fontRecord.getFaceName() != null ? Strings.toJavaString(fontRecord.getFaceName()) : "";
        float emSize = MathOps.abs(fontRecord.getHeight());
        int style = 0;
        // getUnderlineFlag is compared with 700, while each of the other three fields counts as
        // set when its low byte is non-zero; an italic value of 0x100 has a low byte of 0, so bit
        // 2 stays clear.
        if (fontRecord.getUnderlineFlag() >= 700) style |= 1;
        if ((fontRecord.getItalic() & 0xff) > 0) style |= 2;
        if ((fontRecord.getStrikeOut() & 0xff) > 0) style |= 4;
        if ((fontRecord.getCharSet() & 0xff) > 0) style |= 8;
        return FontManager.getInstance().createSizedFont(familyName, emSize, style);
    }
}
