/*
 * Turns a font record into a Font2 from the default FontRepository, taking the family name, the
 * size and a style bit set from the record's fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.records3.ByteHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;

public final class FontFactory
{
    private FontFactory()
    {
    }

    public static Font2 createFont(ByteHeader obj)
    {
        // A null label falls back to StringUtils.DEFAULT_FONT_NAME and is not decoded.
        String familyName = obj.getLabel() != null ? StringUtils.decode(obj.getLabel()) : StringUtils.DEFAULT_FONT_NAME;
        float emSize = MathUtils.toFloat(obj.getFirstRow());

        int style = 0;

        if (obj.getFifthRow() >= 700) // Weight >= Bold
        {
            style |= 1; // translate weight to style
        }

        // Masking with 0xFF keeps the low eight bits, so any nonzero low byte sets the flag; the
        // next two checks use the same test.
        if (((obj.getRows()) & 0xFF) > 0)   // Italic
        {
            style |= 2;
        }

        if (((obj.getSubtype()) & 0xFF) > 0)   // Underline
        {
            style |= 4;
        }

        if (((obj.getVersionMajor()) & 0xFF) > 0)  // StrikeOut
        {
            style |= 8;
        }

        // Example: weight 700 with the italic field 1 and the other fields 0 gives style 1 | 2 =
        // 3.
        return FontRepository.getDefaultInstance().createFont(familyName, emSize, style);
    }
}
