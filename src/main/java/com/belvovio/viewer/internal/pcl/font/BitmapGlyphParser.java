/*
 * Decodes PCL bitmap soft-font data. parseHeader fills a FontHeader from a fixed sequence of
 * descriptor fields, parseCharacter reads a class-0 character block and its raw rows, and
 * parseBody reads a glyph header followed by either raw or run-length rows. Each method consumes
 * the DataReader strictly in order, so adding or removing a read shifts every later field. A
 * glyph's flags value counts the outline bytes already filled: parseBody uses it to skip the glyph
 * header on later calls, and the row decoders start writing at that offset. The row decoders round
 * the bit width in xOffset up to a whole byte and store the rounded width back.
 */
package com.belvovio.viewer.internal.pcl.font;

import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ArrayFiller;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.font2.FontHeader;
import com.belvovio.viewer.internal.font2.FontMappingCache;
import com.belvovio.viewer.internal.font2.FontType;
import com.belvovio.viewer.internal.font2.FontTypeTable;
import com.belvovio.viewer.internal.font2.Glyph;
import com.belvovio.viewer.internal.font2.GlyphBitmap;
import com.belvovio.viewer.internal.font2.ImageType;
import com.belvovio.viewer.internal.font2.Resolution2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class BitmapGlyphParser extends GlyphParser {
    /**
     * Several bytes are read and discarded, such as the byte after bArr[0] and the two words
     * before setClipRight. These reads must stay, or every later field loses its alignment.
     */
    @Override
    void parseHeader(DataReader dataReader, FontHeader fontHeader, int b) {
        // The first byte, taken unsigned, becomes a proportion code from which parseRanges sets
        // the lower range, line count and pitch. parseStyle later overwrites the line count and
        // pitch.
        parseRanges(FontMappingCache.getProportionCode(dataReader.readByte() & 0xFF), fontHeader);

        // bArr collects two bytes that are not adjacent: this one and the byte read just before
        // parseStyle. The pair is read back as one char, and its bits select the italic, weight
        // and pitch codes.
        byte[] bArr = new byte[2];
        bArr[0] = dataReader.readByte();
        dataReader.readByte();
        fontHeader.setLeftSide(((short) dataReader.readUInt()));
        fontHeader.setRightSide(((short) dataReader.readUInt()));
        fontHeader.setTopSide(((short) dataReader.readUInt()));
        fontHeader.setBaseline(FontMappingCache.getStyleCode(dataReader.readByte() & 0xFF));
        // Bold is stored as the inverse of the boolean read, so reading false yields bold.
        fontHeader.setBold(!dataReader.readBoolean());
        fontHeader.setItalicAngle(FontMappingCache.getCodePageIndex(dataReader.readUInt() & 0xFFFF));
        fontHeader.setWeight((short) dataReader.readUInt());
        fontHeader.setStretch((short) dataReader.readUInt());
        fontHeader.headerValue = (short) dataReader.readUInt();
        fontHeader.setAscent(FontMappingCache.getStretchCode(dataReader.readUnsignedByte()));
        bArr[1] = dataReader.readByte();
        parseStyle(new DataReader(new ByteStream(bArr)).readChar(), fontHeader);
        fontHeader.setDescent(FontMappingCache.getCodePageCode(dataReader.readUnsignedByte()));
        byte[] bArr2 = new byte[2];
        bArr2[0] = dataReader.readByte();
        bArr2[1] = dataReader.readByte();
        parseFamily(bArr2, fontHeader);
        fontHeader.setCapHeight(FontMappingCache.getCharsetCode(dataReader.readByte() & 0xFF));
        fontHeader.setStemWidth(FontMappingCache.getSerifCode(dataReader.readByte() & 0xFF));
        fontHeader.setMaxWidth(FontMappingCache.getFamilyCode(dataReader.readUnsignedByte()));
        fontHeader.setMinWidth((short) dataReader.readUnsignedByte());
        fontHeader.setMaxHeight((short) (dataReader.readByte() & 0xFF));
        fontHeader.setMinHeight((short) dataReader.readUInt());
        fontHeader.setClipLeft((short) dataReader.readUInt());
        dataReader.readUInt();
        dataReader.readUInt();
        fontHeader.setClipRight((short) (dataReader.readByte() & 0xFF));
        fontHeader.setClipTop((short) (dataReader.readByte() & 0xFF));
        fontHeader.setClipBottom((short) dataReader.readUInt());
        // The value read as a long is narrowed to int before parseWidth splits its bits into the
        // kerning-pair count, the fixed-pitch flag and the separator.
        parseWidth((int) dataReader.readLong(), fontHeader);
        // The 16 name bytes are decoded with the shared charset, NUL characters are removed, and
        // the result is then trimmed.
        fontHeader.setPostScriptName(Strings.trim(stripNulls(Charsets.getInstance().getString(dataReader.readBytes(16)))));
        // Only when the header's table count matches ImageType value 1 is the header cast to
        // Resolution2 and its two resolutions read. Otherwise nothing more is read here.
        if (EnumUtil.isSameEnumValue(ImageType.class, fontHeader.getTableCount(), ImageType.class, 1L)) {
            Resolution2 resolution2 = (Resolution2)fontHeader;
            resolution2.setHorizontalResolution((short)dataReader.readUInt());
            resolution2.setVerticalResolution((short)dataReader.readUInt());
        }

        try {
            if (dataReader.getStream().getPosition() < dataReader.getStream().getLength() - 1L) {
                fontHeader.setCopyright(Strings.fromChars(dataReader.readChars((int)(dataReader.getStream().getLength() - 1L - dataReader.getStream().getPosition()))));
            }

        } catch (IoException ignored) {
            ;
        }
    }

    @Override
    void parseBody(DataReader dataReader, Glyph glyph) {
        GlyphBitmap glyphBitmap = (GlyphBitmap)glyph;
        int b = glyphBitmap.getHeight();
        // flags of 0 means no outline bytes have been consumed yet, so the per-glyph header is
        // read. Later calls keep the height stored the first time, so they decode the same way.
        if (glyphBitmap.getFlags() == 0) {
            dataReader.readByte();
            // The normalized format byte is kept in the height field and decides which decoder
            // runs below.
            b = FontMappingCache.getNormalizedWeight(dataReader.readByte() & 0xFF);
            glyphBitmap.setHeight(b);
            glyphBitmap.setOffset(FontMappingCache.getStyleCode(dataReader.readByte() & 0xFF));
            dataReader.readByte();
            glyphBitmap.setWidth(dataReader.readShort());
            glyphBitmap.setHeight2(dataReader.readShort());
            glyphBitmap.setXOffset((short)dataReader.readUInt());
            glyphBitmap.setYOffset((short)dataReader.readUInt());
            glyphBitmap.setAdvance(dataReader.readShort());
        }
        try {
            // A height equal to FontType value 2 (BITMAP_COMPRESSED) selects run-length decoding.
            // Any other value reads raw rows.
            if (EnumUtil.isSameEnumValue(FontType.class, b, FontType.class, 2L)) {
                parseCompressed(dataReader, glyphBitmap);
            } else {
                parseUncompressed(dataReader, glyphBitmap);
            }
        } catch (IoException ioException) {
            // An IoException is rethrown unchecked as SystemException2, with the cause attached.
            throw new SystemException2("Exception catched:", ioException);
        }
    }

    @Override
    void parseCharacter(DataReader dataReader, Glyph glyph, Glyph glyph2) {
        GlyphBitmap glyphBitmap = (GlyphBitmap)glyph;
        int b = dataReader.readByte() & 0xFF;
        // FontTypeTable.offsetAt(1) is 0, so only class-0 characters pass. Any other class byte
        // throws NotSupportedException2 before anything else is read.
        if (b != FontTypeTable.offsetAt(1)) {
            throw new NotSupportedException2(Strings.concat(new String[] { "Only character class 0 is supported in PCL6 Bitmap soft font's characters, but it is ", IntFormatter.format(b) }));
        }
        // Height 1 matches the FontType BITMAP value, the uncompressed format.
        glyphBitmap.setHeight(1);
        glyphBitmap.setWidth(dataReader.readShort());
        glyphBitmap.setHeight2(dataReader.readShort());
        glyphBitmap.setXOffset((short)dataReader.readUInt());
        glyphBitmap.setYOffset((short)dataReader.readUInt());
        parseRaw(dataReader, glyphBitmap);
    }

    void parseUncompressed(DataReader dataReader, GlyphBitmap glyphBitmap) {
        int b = glyphBitmap.getXOffset();
        // Rounds up to a whole byte. For example, xOffset 13 becomes 16, giving 2 bytes per row,
        // and with yOffset 10 the outline is 20 bytes.
        if (b % 8 != 0) {
            b = 8 * (b / 8) + 8;
        }
        glyphBitmap.setOutline(new byte[b / 8 * glyphBitmap.getYOffset()]);
        // readInto writes from offset flags, taking up to every byte left in the stream, and
        // returns the count. Adding that count to flags keeps flags equal to how much of the
        // outline is filled.
        int n = dataReader.readInto(glyphBitmap.getOutline(), glyphBitmap.getFlags(), (int)(dataReader.getStream().getLength() - dataReader.getStream().getPosition()));
        glyphBitmap.setFlags(glyphBitmap.getFlags() + n);
        // Because the stored width is already rounded, rounding it again on a later call for the
        // same glyph leaves it unchanged.
        glyphBitmap.setXOffset((short)b);
    }

    /**
     * Unlike parseUncompressed, this reads the whole outline in one call and leaves flags
     * unchanged.
     */
    protected static void parseRaw(DataReader dataReader, GlyphBitmap glyphBitmap) {
        int b = glyphBitmap.getXOffset();
        if (b % 8 != 0) {
            b = 8 * (b / 8) + 8;
        }
        glyphBitmap.setOutline(dataReader.readBytes(b / 8 * glyphBitmap.getYOffset()));
        glyphBitmap.setXOffset((short)b);
    }

    public void parseCompressed(DataReader dataReader, GlyphBitmap glyphBitmap) {
        int n = 0;
        int b = glyphBitmap.getXOffset();
        if (b % 8 != 0) {
            b = 8 * (b / 8) + 8;
        }
        // The output is sized as rounded row bytes times yOffset rows, and bytes are written
        // starting at offset flags.
        byte[] bArr2 = new byte[b /8 * glyphBitmap.getYOffset()];

        // Each row: a repeat count, then run lengths alternating between 0 and 1 bits
        while (glyphBitmap.getFlags() + n < bArr2.length && dataReader.getStream().getPosition() + 1L < dataReader.getStream().getLength()) {

            // The loop continues while the output has room and at least two stream bytes remain.
            // Each row begins with a repeat count, and the row is emitted count plus one times.
            int repeatCount = dataReader.readByte() & 0xFF;
            int bitIndex = 0;
            // 48 and 49 are the characters '0' and '1'. Runs alternate starting with '0', and the
            // row starts as all '0', so bits past the last run stay clear.
            byte fillChar = 48;
            char[] rowBits = new char[b];
            ArrayFiller.fill(rowBits, 0, rowBits.length, (char)48);
            // Runs are read until they cover the unrounded width in xOffset or the stream ends. A
            // run that would overflow the rounded row is clipped to fit.
            while (bitIndex < glyphBitmap.getXOffset() && dataReader.getStream().getPosition() < dataReader.getStream().getLength()) {
                int runLength = dataReader.readByte() & 0xFF & 255;
                if ((bitIndex + runLength > rowBits.length)) {
                    runLength = rowBits.length - bitIndex;
                }
                ArrayFiller.fill(rowBits, bitIndex, runLength, (char)fillChar);
                bitIndex += runLength;
                if (fillChar == 48) {
                    fillChar = 49;
                } else {
                    fillChar = 48;
                }
            }
            int byteCount = b / 8;

            byte[] rowBytes = new byte[b / 8];

            for (int index = 0; index < byteCount; ++index) {
                // Each group of 8 characters is parsed in base 2. For example, width 10 with runs
                // 3, 4 and 3 gives 0001111000000000, which is bytes 0x1E and 0x00.
                rowBytes[index] = (byte)HandleConverter.parseInt(Strings.fromCharRange(rowBits, index * 8, 8), 2);
            }
            int copyLength = rowBytes.length;
            // With repeat count 1, that two-byte row is copied twice and n grows by 4. A copy is
            // clipped where it would pass the end of the output.
            for (int index = 0; index < repeatCount + 1; ++index) {
                if ((glyphBitmap.getFlags() + n + rowBytes.length > bArr2.length)) {
                    copyLength = bArr2.length - (glyphBitmap.getFlags() + n);
                }
                ArrayUtils2.copy(rowBytes, 0, bArr2, glyphBitmap.getFlags() + n, copyLength);
                n += copyLength;
            }

        }
        glyphBitmap.setOutline(bArr2);
        // flags grows by the bytes written, so a later call starts after them.
        glyphBitmap.setFlags(glyphBitmap.getFlags() + n);
        glyphBitmap.setXOffset((short)b);
    }
}
