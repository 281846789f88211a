/*
 * Builds a FontDescriptor from a point-sized font by copying the face name, the size as an integer
 * height, and the style bits as weight, italic, underline and strike-out values. A font in any
 * other unit is rejected with ArgumentOutOfRangeException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pathconv;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class FontConverter {
    private FontConverter() {
    }

    public static FontDescriptor toFontRecord(Font2 font) {
        if (font.getUnit() != 3 /*GraphicsUnit.Point*/)
            throw new ArgumentOutOfRangeException("font", "Support only Point unit.");

        FontDescriptor record = new FontDescriptor();
        record.setFaceName(font.getName());
        record.setHeight(TypeHelper.toInt(font.getSize()));
        // Style bit 1 selects weight 700 instead of 400. Bits 2, 4 and 8 each set a 0-or-1 byte,
        // so style 5 gives weight 700 and underline 1, with italic and strike-out 0.
        record.setWeight(((font.getStyle() & 1) == 1) ? 700 : 400);
        record.setItalic((byte) (((font.getStyle() & 2) == 2) ? 1 : 0));
        record.setUnderline((byte) (((font.getStyle() & 4) == 4) ? 1 : 0));
        record.setStrikeOut((byte) (((font.getStyle() & 8) == 8) ? 1 : 0));
        // The byte cast keeps only the low 8 bits of the character set.
        record.setCharSet((byte) font.getCharacterSet());
        return record;
    }
}
