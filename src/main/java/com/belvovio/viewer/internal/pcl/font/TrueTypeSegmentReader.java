/*
 * Parses the TrueType form of PCL soft fonts. parseHeader walks a fixed field layout into a
 * TrueTypeTables, converting many bytes through FontMappingCache, then takes the bytes up to
 * fontDataSize as post data and reads tagged segments after them. parseBody builds one GlyphRecord
 * from one or more records, keeping progress in the record's bytesRead and, between calls, in
 * glyphIndex, so all records of one character must reach the same reader instance in order.
 * parseCharacter reads a PCL6 character from a single record and routes the data of characters
 * with code 0xFFFF into an embedded font's record.
 */
package com.belvovio.viewer.internal.pcl.font;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.FontCache;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.font2.FontHeader;
import com.belvovio.viewer.internal.font2.FontMappingCache;
import com.belvovio.viewer.internal.font2.FontTypeTable;
import com.belvovio.viewer.internal.font2.Glyph;
import com.belvovio.viewer.internal.font2.GlyphRecord;
import com.belvovio.viewer.internal.font2.TrueTypeTables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.pcl.lang.ShortFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

// Reads PCL TrueType soft font headers and characters.
public class TrueTypeSegmentReader extends GlyphParser {
    // glyph index carried over to the next record of a character
    private int glyphIndex = -1;

    // Reads the font header; fontDataSize is the binary size of the header data.
    @Override
    void parseHeader(DataReader reader, FontHeader fontInfo, int fontDataSize) {
        // The first byte is the proportion code, applied by the inherited applyFontType.
        applyFontType(FontMappingCache.getProportionCode(reader.readByte() & 0xFF), fontInfo);

        // the two style bytes are apart in the header and are decoded together
        byte[] styleBytes = new byte[2];
        styleBytes[0] = reader.readByte();
        // The byte between the two style bytes is read and discarded so the following fields stay
        // in place.
        reader.readByte();

        fontInfo.setLeftSide((short) reader.readUInt());
        fontInfo.setRightSide((short) reader.readUInt());
        fontInfo.setTopSide((short) reader.readUInt());
        fontInfo.setBaseline(FontMappingCache.getStyleCode(reader.readByte() & 0xff));
        fontInfo.setBold(reader.readBoolean() == false);
        fontInfo.setItalicAngle(FontMappingCache.getCodePageIndex(reader.readUInt() & 0xffff));
        fontInfo.setWeight((short) reader.readUInt());
        fontInfo.setStretch((short) reader.readUInt());

        fontInfo.xHeight = (short) reader.readUInt();
        fontInfo.setAscent(FontMappingCache.getStretchCode(reader.readUnsignedByte()));

        // The second style byte is read back with the first as one char through a two-byte stream.
        styleBytes[1] = reader.readByte();

        applyStyle(new DataReader(new ByteStream(styleBytes)).readChar(), fontInfo);

        fontInfo.setDescent(FontMappingCache.getCodePageCode(reader.readUnsignedByte()));

        byte[] typefaceBytes = new byte[2];
        typefaceBytes[0] = reader.readByte();
        typefaceBytes[1] = reader.readByte();

        // Both typeface bytes are passed raw to applyTypeface.
        applyTypeface(typefaceBytes, fontInfo);

        fontInfo.setCapHeight(FontMappingCache.getCharsetCode(reader.readByte() & 0xff));
        fontInfo.setStemWidth(FontMappingCache.getSerifCode(reader.readByte() & 0xff));
        fontInfo.setMaxWidth(FontMappingCache.getFamilyCode(reader.readUnsignedByte()));

        fontInfo.setMinWidth((short) reader.readUnsignedByte());

        fontInfo.setMaxHeight((short) (reader.readByte() & 0xFF));

        fontInfo.setMinHeight((short) reader.readUInt());

        fontInfo.setClipLeft((short) reader.readUInt());

        // Two values here are read and ignored.
        reader.readUInt();
        reader.readUInt();

        fontInfo.setClipRight((short) (reader.readByte() & 0xFF));
        fontInfo.setClipTop((short) (reader.readByte() & 0xFF));

        fontInfo.setClipBottom((short) reader.readUInt());

        // The long value is truncated to int before applyFontNumber.
        applyFontNumber((int) reader.readLong(), fontInfo);
        // The 16 bytes are decoded with Charsets.getDefault(), passed through cleanName and
        // trimmed.
        fontInfo.setPostScriptName(Strings
                .trim(cleanName(Charsets.getDefault().getString(reader.readBytes(16)))));

        // Only a TrueTypeTables header can pass this cast; PclFontManager passes one for format 4.
        TrueTypeTables fontInfoTTF = (TrueTypeTables) fontInfo;

        fontInfoTTF.setUnitsPerEm((short) reader.readUInt());
        fontInfoTTF.setUnderlinePosition(reader.readShort());
        fontInfoTTF.setUnderlineThickness((short) reader.readUInt());

        // One byte is skipped before XMax.
        reader.readByte();
        fontInfoTTF.setXMax((short) (reader.readByte() & 0xFF));

        try {
            // The position counts from the start of the whole font array, including the size and
            // format read by the caller; for example, fontDataSize 80 at position 72 copies 8
            // bytes as post data.
            fontInfoTTF.setPost(reader.readBytes((int) (fontDataSize - reader.getStream().getPosition())));

            int segmentType = -1;

            // segments follow until a 0xFFFF segment or the end of the data
            while (readSegment(reader, fontInfoTTF) != -1
                    && reader.getStream().getPosition() < reader.getStream().getLength()) {
            }

            // After the segments, one byte is skipped and the next one becomes XMin.
            reader.readByte();
            fontInfoTTF.setXMin((short) (reader.readByte() & 0xFF));
        } catch (IoException e) {
            throw new SystemException2(
                    "Error in reading segmented data of TTF header from PCL file.");
        }
    }

    // Reads one record of character data; a character may span several records.
    @Override
    void parseBody(DataReader reader, Glyph character) {
        // The cast requires a GlyphRecord; the state of a multi-record character lives in its
        // bytesRead, version, data and offset.
        GlyphRecord characterTTF = (GlyphRecord) character;

        byte[] data = null;
        int charCode = -1;

        if (characterTTF.getBytesRead() == 0) {
            // first record: skip the descriptor, then read the data size and the glyph index
            int bodySize = reader.readByte() & 0xff;
            if (bodySize < 2) {
                throw new SystemException2(Strings.concat(new String[]{"Invalid character descriptor size: ",
                        IntFormatter.format(bodySize)}));
            }
            // The descriptor takes bodySize bytes counting the size byte: one byte here and
            // bodySize - 2 after it, so bodySize 2 skips only this one byte.
            reader.readByte();
            reader.readBytes(bodySize - 2);

            // The size is cast to short, so values from 0x8000 upward become negative and fail the
            // check below.
            short dataSize = (short) reader.readUInt();
            if (dataSize < 4) {
                throw new SystemException2(Strings.concat(new String[]{"Invalid character data size: ",
                        IntFormatter.format(dataSize)}));
            }
            // The declared size minus 4 sets both the buffer length and the target kept by
            // setVersion; for example, 20 gives 16.
            characterTTF.setVersion((short) (dataSize - 4));
            data = new byte[dataSize - 4];
            // The 16-bit value read here becomes the glyph code, used as the offset or as the
            // embedded key.
            charCode = reader.readUInt() & 0xFFFF;
        } else if (characterTTF.isEmbedded()) {
            // Embedded continuations fetch the buffer stored under the glyphIndex left by the
            // previous record.
            data = TypeHelper.castTo(
                    characterTTF.getGlyphData().get_Item(glyphIndex),
                    byte[].class);
            charCode = glyphIndex;
        } else {
            // Plain continuations resume the buffer and code kept on the record.
            data = characterTTF.getData();
            charCode = characterTTF.getOffset();
        }

        if (data != null && charCode != -1) {
            // Everything left except the final two bytes is glyph data, and those two are read
            // after the copy; for example, 30 bytes at position 10 gives 18.
            int count = (int) (reader.getStream().getLength() - reader.getStream()
                    .getPosition() - 2);
            // The copy must fit in the buffer after bytesRead; for example, a 16-byte buffer with
            // 10 bytes already read accepts at most 6.
            if (count < 0 || characterTTF.getBytesRead() < 0
                    || count > data.length - characterTTF.getBytesRead()) {
                throw new SystemException2(
                        "Invalid character data size of TTF font character in PCL file.");
            }
            try {
                int logicalPixelShift =
                        reader.readInto(data,
                                characterTTF.getBytesRead(),
                                count);

                // bytesRead advances by the count that readInto reports, which is where the next
                // record resumes.
                characterTTF.setBytesRead(characterTTF.getBytesRead() + logicalPixelShift);
            } catch (IoException e) {
                throw new SystemException2(
                        "Error in reading character data of TTF font character from PCL file.");
            }

            // When isVersionMatch reports true, bytesRead returns to 0 and glyphIndex to 0;
            // otherwise glyphIndex keeps this code so an embedded continuation can find its
            // buffer.
            if (characterTTF.isVersionMatch()) {
                characterTTF.setBytesRead(0);
                glyphIndex = 0;
            } else {
                glyphIndex = charCode;
            }

            // The buffer is stored back in both cases, so the next record can resume it.
            if (characterTTF.isEmbedded()) {
                characterTTF.addGlyphData(charCode, data);
            } else {
                characterTTF.setData(data);
                characterTTF.setOffset(charCode);
            }

            // Of the two trailing bytes, the first is skipped and the second becomes the format.
            reader.readByte();
            characterTTF.setFormat(reader.readByte());
        } else {
            // Reached when a continuation finds no stored buffer or a stored code of -1.
            throw new SystemException2(Strings.concat(new String[]{"Invalid Character: ",
                    IntFormatter.format(charCode)}));
        }
    }

    // Reads a PCL6 character; embeddedFontCharacter receives the data of characters of an embedded font.
    @Override
    void parseCharacter(DataReader reader, Glyph character,
                        Glyph embeddedFontCharacter) {
        // The embedded record may be null; it is used only when this character's charCode is
        // 0xFFFF.
        GlyphRecord characterTTF = (GlyphRecord) character;
        GlyphRecord embeddedCharacterTTF =
                (GlyphRecord) embeddedFontCharacter;

        short charCode = -1;
        int charClass = reader.readByte() & 0xFF;
        short characterDataSize = (short) reader.readUInt();
        characterTTF.setVersion(characterDataSize);
        // remainingSize starts at the declared size less 2 and loses 2 for each fixed field read,
        // which leaves the glyph data length.
        int remainingSize = characterDataSize - 2;

        // Worked example with size 10: class 8 reads ascent, checksum, descent and the code,
        // leaving 10 - 2 - 6 - 2 = 0 data bytes, while the class 7 branch leaves 2.
        if (charClass == FontTypeTable.offsetAt(6)) {
            characterTTF.setCharacterClass(6);
        } else if (charClass > 0) {
            characterTTF.setCharacterClass(7);

            characterTTF.setAscent(reader.readShort());
            remainingSize -= 2;
            characterTTF.setChecksum(reader.readUInt() & 0xFFFF);
            remainingSize -= 2;

            if (charClass == FontTypeTable.offsetAt(8)) {
                characterTTF.setCharacterClass(8);
                characterTTF.setDescent(reader.readShort());
                remainingSize -= 2;
            }
        } else {
            // A class byte of 0 lands here unless it equals offsetAt(6).
            throw new NotSupportedException2(
                    Strings.concat(new String[]{"Only character classes 0, 1 and 2 are supported in PCL6 TrueType soft font's characters, but it is ",
                            IntFormatter.format(charClass)}));
        }

        // Codes other than 0xFFFF are remapped through FontCache.mapWeight before the data is
        // attached.
        if (characterTTF.charCode != 0xFFFF) {
            characterTTF.setCharCode(FontCache.mapWeight(characterTTF.getCharCode()));
        }

        // The glyph id is kept as a short, so 0xFFFF reads as -1 and is rejected below.
        charCode = (short) (reader.readUInt() & 0xFFFF);

        remainingSize -= 2;

        // A declared size too small for the fixed fields fails here; for example, 6 fails for
        // class 8.
        if (remainingSize < 0) {
            throw new SystemException2(Strings.concat(new String[]{"Invalid character data size: ",
                    IntFormatter.format(characterDataSize)}));
        }

        byte[] characterData = reader.readBytes(remainingSize);

        if (characterData != null && charCode != -1) {
            if (characterTTF.charCode == 0xFFFF
                    && embeddedCharacterTTF != null
                    && embeddedCharacterTTF.isEmbedded()) {
                // Get embedded font's character index and add this character to the embedded font object
                characterTTF.setCharCode(embeddedCharacterTTF.getCharCode());
                embeddedCharacterTTF.addGlyphData(charCode, characterData);
            } else {
                // Otherwise the data and glyph id stay on this record, as with non-embedded
                // parseBody records.
                characterTTF.setData(characterData);
                characterTTF.setOffset(charCode);
            }
        } else {

            throw new BaseException(
                    Strings.concat(new String[]{"Invalid Character: ",
                            ShortFormatter.format(charCode)}));
        }
    }

    // Reads one header segment and returns its identifier.
    private static int readSegment(DataReader reader, TrueTypeTables fontInfo) {
        // The 16-bit id is cast to short, so the end marker 0xFFFF comes back as -1 and stops the
        // header loop.
        short segmentType = (short) reader.readUInt();
        // The length is masked to 16 bits, and the segment bytes are consumed before the switch,
        // so an unknown id still advances past its data.
        byte[] segment =
                reader.readBytes(reader.readUInt()
                        & 0xFFFF);

        switch (segmentType) {
            // "CC"
            case 17219: {
                fontInfo.setCcSegment(segment);
                break;
            }
            // "CP"
            case 17232: {
                fontInfo.setCpSegment(segment);
                break;
            }
            // "GT"
            case 18260: {
                fontInfo.setGtSegment(segment);
                break;
            }
            // "PA"
            case 20545: {
                fontInfo.setPaSegment(segment);
                break;
            }
            // "XZ"
            case 22618: {
                fontInfo.setXzSegment(segment);
                break;
            }
            // Unknown ids are dropped after their bytes have been read.
            default: {
                break;
            }
        }

        return segmentType;
    }
}
