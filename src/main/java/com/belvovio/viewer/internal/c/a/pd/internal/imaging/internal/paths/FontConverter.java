/*
 * Packs a point-unit font into a ByteHeader: the name, the size as an integer, 700 or 400
 * depending on style bit 1, single-byte 1/0 flags for style bits 2, 4 and 8, and the character set
 * as a byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ByteHeader;

/**
 * Represents font converter to the ByteHeader.
 */
public final class FontConverter {
    private FontConverter() {
    }

    /**
     * Converts a font to the instance of <see cref="ByteHeader"/> type.
     */
    public static ByteHeader convertFont(Font2 font) {
        // Any unit other than 3 is rejected before a record is built, so the caller never receives
        // a partial result.
        if (font.getUnit() != 3) {
            throw new ArgumentOutOfRangeException("font", "Support only Point unit.");
        }

        ByteHeader result = new ByteHeader();
        result.setLabel(font.getName());
        result.setHeaderSize(TypeHelper.toInt(font.getSize()));
        result.setFlags((font.getStyle() & 1) == 1 ? 700 : 400);
        result.setTypeCode((byte) (((font.getStyle() & 2) == 2) ? 1 : 0));
        result.setSubtype((byte) (((font.getStyle() & 4) == 4) ? 1 : 0));
        result.setVersionMajor((byte) (((font.getStyle() & 8) == 8) ? 1 : 0));
        // The byte cast keeps only the low eight bits of the character set value.
        result.setVersionMinor((byte) font.getCharacterSet());

        return result;
    }
}
