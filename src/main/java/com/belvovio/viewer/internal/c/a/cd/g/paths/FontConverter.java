/*
 * Builds a FontRecord from a Font2 measured in points. It copies the face name, converts the size,
 * and spreads the style bits 0x1, 0x2, 0x4 and 0x8 over separate record fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paths;

import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FontRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class FontConverter {
    public static FontRecord toFont(final Font2 font) {
        // Any unit other than SampleMode.Point is rejected before a record is created.
        if (font.getUnits() != SampleMode.Point) {
            throw new ArgumentOutOfRangeException2("font", "Support only Point unit.");
        }
        final FontRecord fontDef = new FontRecord();
        fontDef.setFaceName(font.getName());
        fontDef.setHeight(TypeHelper.convert((Float)font.getSize(), 13));
        // Bit 0x1 picks 700 rather than 400; a style of 0x3 gives a record with 700 and italic 1.
        fontDef.setUnderlineFlag(((font.getStyle() & 0x1) == 0x1) ? 700 : 400);
        fontDef.setItalic((byte)(((font.getStyle() & 0x2) == 0x2) ? 1 : 0));
        fontDef.setStrikeOut((byte)(((font.getStyle() & 0x4) == 0x4) ? 1 : 0));
        fontDef.setCharSet((byte)(((font.getStyle() & 0x8) == 0x8) ? 1 : 0));
        fontDef.setOutPrecision((byte)font.getCharSet());
        return fontDef;
    }
}
