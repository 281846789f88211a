/*
 * Extends the fixed font header with a 256-byte block holding three names: family in bytes 0-127,
 * style in bytes 128-191 and script in bytes 192-255, each decoded with the Unicode charset.
 * Reading gets the header from ImageHeaderCodec and wraps it in a NamedFontRecord. Writing follows
 * the same order.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FontRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.NamedFontRecord;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import java.util.Arrays;

public final class ImageBaseCodec {

    public static NamedFontRecord readImageBase(InputStreamReader2 stream)
    {
        // The header has to come first, because the 256-byte name block follows it directly in the
        // stream.
        FontRecord tmpFont = ImageHeaderCodec.readImageHeader(stream);
        NamedFontRecord res = new NamedFontRecord(tmpFont);

        // Names
        byte[] namesBytes = stream.readBytes(256);
        // familyName
        res.setFamilyName(Charsets.getUnicode().decode(namesBytes, 0, 128));
        // styleName
        res.setStyleName(Charsets.getUnicode().decode(namesBytes, 128, 64));
        // scriptname
        res.setScriptName(Charsets.getUnicode().decode(namesBytes, 192, 64));

        return res;
    }

    /// <param name="writer">BinaryWriter</param>
    /// <param name="extFont">NamedFontRecord</param>
    public static void writeImageBase(BinaryWriter writer, NamedFontRecord extFont)
    {
        ImageHeaderCodec.writeImageHeader(writer, extFont);
        // Arrays.copyOf cuts a longer encoding down or pads a shorter one with zero bytes, so each
        // name fills exactly its slot and the block stays 256 bytes. For example, a 20-byte
        // encoded family name is followed by 108 zero bytes.
        writer.writeBytes(
                Arrays.copyOf(Charsets.getUnicode().encode(extFont.getFamilyName()), 128));
        // Style and script names each get 64 bytes, matching the offsets 128 and 192 used when
        // reading.
        writer.writeBytes(
                Arrays.copyOf(Charsets.getUnicode().encode(extFont.getStyleName()), 64));
        writer.writeBytes(
                Arrays.copyOf(Charsets.getUnicode().encode(extFont.getScriptName()), 64));
    }
}
