/*
 * Extends the named font record with a palette header. Reading decodes the base through
 * ImageBaseCodec and then the palette through PaletteCodec, and writing uses the same order. The
 * palette part is written only when the record passed in is an ExtendedFontRecord.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ExtendedFontRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.NamedFontRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ImageRecordCodec {

    public static ExtendedFontRecord readImageRecord(InputStreamReader2 stream)
    {
        // The palette header comes directly after the 256-byte name block, so the base has to be
        // read first.
        NamedFontRecord tmpFont = ImageBaseCodec.readImageBase(stream);
        ExtendedFontRecord res = new ExtendedFontRecord(tmpFont);

        // Read Palette header
        res.setExtraHeader(PaletteCodec.readPalette(stream));

        return res;
    }

    /// <param name="writer">BinaryWriter</param>
    /// <param name="extFont">NamedFontRecord, written with its palette header when it is an ExtendedFontRecord</param>
    public static void writeImageRecord(BinaryWriter writer, NamedFontRecord extFont)
    {
        ImageBaseCodec.writeImageBase(writer, extFont);

        // A plain NamedFontRecord skips this branch, so its output ends right after the name
        // block.
        if (TypeHelper.isInstanceOf(extFont, ExtendedFontRecord.class))
        {
            PaletteCodec.writePalette(writer, ((ExtendedFontRecord) extFont).getExtraHeader());
        }
    }
}
