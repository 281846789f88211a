/*
 * Parses a binary font-metric table set into keyed maps, checks the cross-references between its
 * tables, and rewrites an embedded TrueType font so control-character codes map to unused code
 * points. The stream constructor reads twelve unsigned 16-bit counts and checks that they add up
 * to the declared length. readTables must then run on the same reader, consuming header words,
 * per-code entries, four scaled value sets, the code table, the entry table and the parameters
 * strictly in stream order. loadStream rebuilds the font's cmap and fills charMap, which mapChar
 * consults. The write/read pairs move each map through FontDataWriter and TfmReader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.ByteArrayFontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontConversionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;

class EmbeddedFontReader {
    /**
     * Shared instance with an empty code range (first 1, last 0), default glyph 0, no blank
     * character and seven zero parameters.
     */
    static EmbeddedFontReader Default = new EmbeddedFontReader(true);
    static final char notDefChar = '\u0100';
    static final int zeroValue = 0;
    private Stream stream;
    private BinaryReader reader;
    /**
     * Maps each original control-character code to the replacement code point chosen in
     * buildGlyphMapping; copyFrom shares this map by reference.
     */
    private Dictionary3<Integer, Integer> charMap = new Dictionary3();
    private int tableLength;
    private int tableCount;
    private int firstCode;
    private int lastCode;
    private int setSize1;
    private int setSize2;
    private int setSize3;
    private int setSize4;
    private int charLimit;
    private int altLimit;
    private int blankLimit;
    private int paramCount;
    private int unitsPerEm;
    private int totalLength;
    private int charTableSize;
    /**
     * Keyed by character code (firstCode..lastCode) after readCharEntries, but by zero-based
     * position after readEntries.
     */
    private Dictionary2<Long, SystemArray> charEntries = new Dictionary2();
    private Dictionary2<Byte, Integer> codeOffsets = new Dictionary2();
    private Dictionary2<Byte, Integer> primaryOffsets = new Dictionary2();
    private Dictionary2<Byte, Integer> secondaryOffsets = new Dictionary2();
    private Dictionary2<Byte, Integer> tertiaryOffsets = new Dictionary2();
    private Dictionary2<Integer, CharFlags> charDescriptors = new Dictionary2();
    private Dictionary2<Integer, Integer> codeMap = new Dictionary2();
    private Dictionary2<Byte, ByteQuad> entryList = new Dictionary2();
    private Dictionary2<Byte, Integer> parameters = new Dictionary2();
    private int defaultGlyph;
    private char blankChar;
    /**
     * scale, scaleFactor and divisor are derived in readEncodingSets and used by every
     * readScaledValue call, so the value sets must be read before the code map and the parameters.
     */
    private int scale;
    private int scaleFactor;
    private int divisor;

    EmbeddedFontReader(boolean nullEvent) {
        if (nullEvent) {
            firstCode = 1;
            defaultGlyph = zeroValue;
            blankChar = notDefChar;
            // Presetting parameters 1 to 7 means getParameter1 through getParameter7 always find a
            // key on the default instance.
            for (byte offset = 1; offset <= 7; offset++) {
                parameters.set_Item(offset, zeroValue);
            }
        }
    }

    EmbeddedFontReader(Stream input) {
        this(false);
        reader = new BinaryReader(input);
        // Masking with 65535 keeps each count in 0..65535.
        tableLength = reader.readUnsignedShort() & 65535;
        tableCount = reader.readUnsignedShort() & 65535;
        firstCode = reader.readUnsignedShort() & 65535;
        lastCode = reader.readUnsignedShort() & 65535;
        // An empty range may have firstCode exactly one above lastCode, and lastCode may not
        // exceed 255; for example 1..0 passes, while 5..3 or 0..300 is rejected.
        if (firstCode > (lastCode + 1) || (lastCode > 255)) {
            throw new InvalidFontFormatException();
        }
        // After the check above this happens only for 256..255, an empty range; it is normalized
        // to 1..0 so every per-code loop runs zero times.
        if ((firstCode > 255)) {
            firstCode = 1;
            lastCode = 0;
        }
        setSize1 = reader.readUnsignedShort() & 65535;
        setSize2 = reader.readUnsignedShort() & 65535;
        setSize3 = reader.readUnsignedShort() & 65535;
        setSize4 = reader.readUnsignedShort() & 65535;
        charLimit = reader.readUnsignedShort() & 65535;
        altLimit = reader.readUnsignedShort() & 65535;
        blankLimit = reader.readUnsignedShort() & 65535;
        paramCount = reader.readUnsignedShort() & 65535;
        // The declared length must equal the sum of the parts; for example tableCount 2, codes
        // 0..127, set sizes 10, 5, 3, 2, no code, alt or blank entries and 7 parameters give
        // 6+2+128+10+5+3+2+7 = 163.
        if (tableLength != 6 + tableCount + (lastCode - firstCode + 1) + setSize1 + setSize2 + setSize3 + setSize4 + charLimit + altLimit + blankLimit + paramCount) {
            throw new InvalidFontFormatException();
        }
        // An empty set in any of the four positions is rejected.
        if ((setSize1 == zeroValue) || (setSize2 == zeroValue) || (setSize3 == zeroValue) || (setSize4 == zeroValue)) {
            throw new InvalidFontFormatException();
        }
        // Leaves the length of the data after the header words (163 becomes 155 in the example)
        // and adds one per parameter missing below seven, matching the zeros readParams fills in.
        tableLength -= 6 + tableCount;
        if (paramCount < 7) {
            tableLength += 7 - paramCount;
        }
    }

    /**
     * Restores summary state from a TfmReader in a fixed field order; the fifth int is read and
     * discarded, and the data must have been written in this same order.
     */
    void readState(TfmReader reader, GlyphInfo charInfo) {
        unitsPerEm = reader.readInt();
        charTableSize = reader.readInt();
        totalLength = reader.readInt();
        reader.readInt();
        charInfo.setWeight(reader.readInt());
        charInfo.setSize(reader.readInt());
        charInfo.setWeight(reader.readShort());
        charInfo.setSize(reader.readShort());
        firstCode = (int) reader.readLong();
        lastCode = (int) reader.readLong();
        charInfo.setWeight(reader.readGlue());
        defaultGlyph = reader.readUnsignedShort();
        blankChar = (char) reader.readUnsignedShort();
        charInfo.setCharacter((char) reader.readUnsignedShort());
    }

    Stream getStream() {
        return stream;
    }

    int getCharTableSize() {
        return charTableSize;
    }

    int getUnitsPerEm() {
        return unitsPerEm;
    }

    int getTotalLength() {
        return totalLength;
    }

    int getCodeCount() {
        return parameters.size();
    }

    int getDefaultGlyph() {
        // A default glyph outside the code table, including the 32767 that readCodeTable leaves
        // when none is declared, is reported as 0.
        return (defaultGlyph < charLimit) ? defaultGlyph : zeroValue;
    }

    char getBlankChar() {
        return blankChar;
    }

    int getTableLength() {
        return tableLength;
    }

    long getFirstCode() {
        return firstCode;
    }

    long getLastCode() {
        return lastCode;
    }

    int getParameter1() {
        return parameters.get_Item((byte) 1);
    }

    int getParameter2() {
        return parameters.get_Item((byte) 2);
    }

    int getParameter3() {
        return parameters.get_Item((byte) 3);
    }

    int getParameter4() {
        return parameters.get_Item((byte) 4);
    }

    int getParameter5() {
        return parameters.get_Item((byte) 5);
    }

    int getParameter6() {
        return parameters.get_Item((byte) 6);
    }

    int getParameter7() {
        return parameters.get_Item((byte) 7);
    }

    /**
     * Each step reads straight on from where the previous one stopped, so the order cannot change.
     */
    void readTables(int x2) {
        readTableHeader(x2);
        readCharEntries();
        readEncodingSets();
        readCodeTable();
        readEntryTable();
        readParams();
    }

    private void readTableHeader(int x2) {
        if (tableCount < 2) {
            throw new InvalidFontFormatException();
        }
        // Remembers the start so that, after reading only the first two header words, the reader
        // can skip all tableCount four-byte words.
        long position = reader.getBaseStream().getPosition();
        unitsPerEm = reader.readInt();
        int width = reader.readByte() & 255;
        // Combines the four big-endian bytes as the 32-bit value shifted right by 4; bytes 00 A0
        // 00 00 give 0xA000*16 = 655360, which is 10.0 with 16 fraction bits.
        totalLength = (((width << 8) + (reader.readByte() & 255) << 8) + (reader.readByte() & 255)) * 16 + (reader.readByte() & 255) / 16;
        // Values below 65536, which is 1.0 in that form, are rejected.
        if (totalLength < 65536) {
            throw new InvalidFontFormatException();
        }
        int charWidth = zeroValue;
        int charHeight = zeroValue;
        boolean[] widthIsExact = {false};
        int[] widthSlop = {zeroValue};
        // -1000 keeps totalLength, a non-negative x2 is used as given, and any other negative x2
        // scales totalLength by -x2/1000, so -500 gives half of it.
        charTableSize = x2 == -1000 ? totalLength : x2 >= 0 ? x2 : MathUtil.scaleValue(totalLength, -x2, 1000, widthIsExact, widthSlop);
        boolean isExact = widthIsExact[0];
        int slop = widthSlop[0];

        reader.getBaseStream().setPosition(position + tableCount * 4);
    }

    /**
     * Codes are compared as unsigned 0..255 against the code range.
     */
    private void checkCode(byte code) {
        if ((code & 255) < firstCode || (code & 255) > lastCode) {
            throw new InvalidFontFormatException();
        }
    }

    /**
     * Reads one four-byte entry per code; its four indices must not exceed the sizes of the four
     * value sets, and its value byte is checked against the code table, another code or the entry
     * table, depending on the kind.
     */
    private void readCharEntries() {
        for (long codeOffset = (long) firstCode; codeOffset <= (long) lastCode; codeOffset++) {
            SystemArray entry = SystemArray.fromBytes(new byte[]{reader.readByte(), reader.readByte(), reader.readByte(), reader.readByte()});
            entry.setCode((char) codeOffset);
            if ((entry.getWidthIndex() & 255) > setSize1 || entry.getHeightIndex() > setSize2 || entry.getDepthIndex() > setSize3 || entry.getItalicIndex() > setSize4) {
                throw new InvalidFontFormatException();
            }
            switch (entry.getKind()) {
                case 1:
                    if ((entry.getValue() & 255) >= charLimit) {
                        throw new InvalidFontFormatException();
                    }
                    break;
                case 2:
                    byte zValue = entry.getValue();
                    checkCode(zValue);
                    boolean endValueSeen = false;
                    // Follows kind-2 links back through codes already read until it reaches a code
                    // not yet read or an entry of another kind; ending exactly on the current code
                    // is a cycle, so with 65 pointing to 66, code 66 pointing to 65 is rejected.
                    while ((zValue & 255) < codeOffset) {
                        if (charEntries.get_Item((long) (zValue & 255)).getKind() != 2) {
                            endValueSeen = true;
                            break;
                        }
                        zValue = charEntries.get_Item((long) (zValue & 255)).getValue();
                    }
                    if (!endValueSeen && (zValue & 255) == codeOffset) {
                        throw new InvalidFontFormatException();
                    }
                    break;
                case 3:
                    if ((entry.getValue() & 255) >= blankLimit) {
                        throw new InvalidFontFormatException();
                    }
                    break;
            }
            charEntries.set_Item(codeOffset, entry);
        }
    }

    /**
     * Reads a four-byte fixed value in units of charTableSize: the lower three bytes are weighted
     * by scale and divided down by 256 in stages to stay within int. The first byte must be 0 for
     * positive or 255 for negative, in which case scaleFactor is subtracted. With scale 655360
     * (divisor 16), bytes 00 10 00 00 give 16*655360/16 = 655360, and FF F0 00 00 give
     * 9830400-10485760 = -655360.
     */
    private int readScaledValue() {
        byte first = reader.readByte();
        byte second = reader.readByte();
        byte third = reader.readByte();
        byte fourth = reader.readByte();
        int value = (((fourth & 255) * scale / 256 + (third & 255) * scale) / 256 + (second & 255) * scale) / divisor;
        if (first == 0) {
            return value;
        }
        if ((first & 255) == 255) {
            return value - scaleFactor;
        }
        throw new InvalidFontFormatException();
    }

    private void readEncodingSets() {
        scaleFactor = 16;
        scale = charTableSize;
        // Halves scale until it is below 2^23, so 255*scale stays under 2^31, and doubles
        // scaleFactor to compensate; afterwards scaleFactor holds the full negative offset,
        // 16*655360 = 10485760 in the example.
        while (scale >= 1 << 23) {
            scale /= 2;
            scaleFactor *= 2;
        }
        divisor = 256 / scaleFactor;
        scaleFactor *= scale;
        // Each set is keyed by its position, starting at 0.
        for (short setIndex1 = 0; setIndex1 < setSize1; setIndex1++) {
            codeOffsets.set_Item((byte) setIndex1, readScaledValue());
        }
        for (short setIndex2 = 0; setIndex2 < setSize2; setIndex2++) {
            primaryOffsets.set_Item((byte) setIndex2, readScaledValue());
        }
        for (short setIndex3 = 0; setIndex3 < setSize3; setIndex3++) {
            secondaryOffsets.set_Item((byte) setIndex3, readScaledValue());
        }
        for (short setIndex4 = 0; setIndex4 < setSize4; setIndex4++) {
            tertiaryOffsets.set_Item((byte) setIndex4, readScaledValue());
        }
    }

    /**
     * A referenced code must be in range and its entry must report itself valid.
     */
    private void checkEntry(byte code) {
        checkCode(code);
        if (!charEntries.get_Item((long) (code & 255)).isValid()) {
            throw new InvalidFontFormatException();
        }
    }

    /**
     * Reads charLimit four-byte records. A start byte above 128 makes the record a redirect whose
     * 256*outer+right must stay inside the table, and a 255 start in record 0 sets blankChar from
     * the second byte. Otherwise the second byte must be a valid code unless it equals blankChar,
     * and the right byte is either a code (outer below 128) or a codeMap index (outer at least
     * 128).
     */
    private void readCodeTable() {
        // 32767 and notDefChar stand until a record declares otherwise.
        defaultGlyph = 32767;
        blankChar = notDefChar;
        CharFlags cmi = null;
        for (int fontIndex = 0; fontIndex < charLimit; fontIndex++) {
            cmi = new CharFlags();
            charDescriptors.set_Item(fontIndex, cmi);
            cmi.setStartBits(reader.readByte());
            cmi.setNumberClass(reader.readByte());
            cmi.setOuterBits(reader.readByte());
            cmi.setRightBits(reader.readByte());
            if ((cmi.getStartBits() & 255) > 128) {
                if (256 * (cmi.getOuterBits() & 255) + (cmi.getRightBits() & 255) >= charLimit) {
                    throw new InvalidFontFormatException();
                }
                if ((cmi.getStartBits() & 255) == 255 && fontIndex == 0) {
                    blankChar = (char) (cmi.getNumberClass() & 255);
                }
            } else {
                if ((cmi.getNumberClass() & 255) != blankChar) {
                    checkEntry(cmi.getNumberClass());
                }
                if ((cmi.getOuterBits() & 255) < 128) {
                    checkEntry(cmi.getRightBits());
                } else {
                    // The index drops bit 128 of the outer byte, so outer 129 and right 4 give
                    // 256+4 = 260, which must be below altLimit.
                    if (256 * ((cmi.getOuterBits() & 255) - 128) + (cmi.getRightBits() & 255) >= altLimit) {
                        throw new InvalidFontFormatException();
                    }
                }
                // A start byte below 128 is a skip distance, and the record it reaches,
                // fontIndex+start+1, must exist in the table.
                if ((cmi.getStartBits() & 255) < 128 && fontIndex + (cmi.getStartBits() & 255) + 1 >= charLimit) {
                    throw new InvalidFontFormatException();
                }
            }
        }
        // Only the last record can declare the default glyph, through a 255 start byte.
        if (cmi != null && (cmi.getStartBits() & 255) == 255) {
            defaultGlyph = 256 * (cmi.getOuterBits() & 255) + (cmi.getRightBits() & 255);
        }
        for (int codeIndex = 0; codeIndex < altLimit; codeIndex++) {
            codeMap.set_Item(codeIndex, readScaledValue());
        }
    }

    /**
     * Each entry holds four codes; the first three may be 0 for "none", but the fourth must always
     * name a valid entry.
     */
    private void readEntryTable() {
        for (byte entry = 0; entry < blankLimit; entry++) {
            ByteQuad bq = new ByteQuad();
            entryList.set_Item(entry, bq);
            bq.setRed(reader.readByte());
            if (bq.getRed() != zeroValue) {
                checkEntry(bq.getRed());
            }
            bq.setGreen(reader.readByte());
            if (bq.getGreen() != zeroValue) {
                checkEntry(bq.getGreen());
            }
            bq.setBlue(reader.readByte());
            if (bq.getBlue() != zeroValue) {
                checkEntry(bq.getBlue());
            }
            bq.setAlpha(reader.readByte());
            checkEntry(bq.getAlpha());
        }
    }

    /**
     * Parameter 1 is not scaled: its first byte is sign-extended and the value is shifted right by
     * 4 as in readTableHeader, so FF F0 00 00 gives -65536, which is -1.0. Every other parameter
     * goes through readScaledValue.
     */
    private void readParams() {
        for (short param = 1; param <= paramCount; param++) {
            if (param > 1) {
                parameters.set_Item((byte) param, readScaledValue());
            } else {
                int value = reader.readByte() & 255;
                if (value > 127) {
                    value -= 256;
                }
                int d3 = reader.readByte();
                int d2 = reader.readByte();
                value = (((value << 8) + (d3 & 255) << 8) + (d2 & 255));
                int d1 = reader.readByte();
                parameters.set_Item((byte) 1, value * 16 + (d1 & 255) / 16);
            }
        }
        // Fills parameters up to 7 with zero so that fonts declaring fewer still expose seven.
        for (byte dummy = (byte) (paramCount + 1); dummy <= 7; dummy++) {
            parameters.set_Item(dummy, zeroValue);
        }
    }

    /**
     * A code with no entry yields SystemArray.EMPTY rather than null.
     */
    SystemArray getCharEntry(long key) {
        SystemArray[] values = {null};
        boolean hasChar = charEntries.tryGetValue(key, values);
        SystemArray value = values[0];
        if (hasChar) {
            return value;
        }
        return SystemArray.EMPTY;
    }

    /**
     * The array starts at zeroValue, which serves as the fallback when the index is absent.
     */
    int getCodeOffset(byte index) {
        Integer[] values = {zeroValue};
        codeOffsets.tryGetValue(index, values);
        return values[0];
    }

    int getPrimaryOffset(byte index) {
        Integer[] values = {zeroValue};
        primaryOffsets.tryGetValue(index, values);
        return values[0];
    }

    int getSecondaryOffset(byte index) {
        Integer[] values = {zeroValue};
        secondaryOffsets.tryGetValue(index, values);
        return values[0];
    }

    int getTertiaryOffset(byte index) {
        Integer[] values = {zeroValue};
        tertiaryOffsets.tryGetValue(index, values);
        return values[0];
    }

    int getParameterValue(byte index) {
        Integer[] values = {zeroValue};
        parameters.tryGetValue(index, values);
        return values[0];
    }

    void setParameter(byte paramNumber, int paramValue) {
        parameters.set_Item(paramNumber, paramValue);
    }

    CharFlags getCharDescriptor(int code) {
        return charDescriptors.get_Item(code);
    }

    /**
     * Only the right byte is used as the codeMap index; the outer byte plays no part here.
     */
    int getMappedCode(CharFlags charDesc) {
        return codeMap.get_Item(charDesc.getRightBits() & 255);
    }

    ByteQuad getSubEntry(byte entry) {
        return entryList.get_Item(entry);
    }

    /**
     * Shares the source's stream and charMap objects instead of copying them.
     */
    void copyFrom(EmbeddedFontReader source) {
        stream = source.stream;
        charMap = source.charMap;
    }

    /**
     * firstCode and lastCode must already be set, since the rebuild walks that range and replaces
     * stream with the rewritten font.
     */
    void loadStream(Stream input) {
        stream = input;
        buildGlyphMapping();
    }

    /**
     * Reads the whole stream into memory, parses it as TrueType and makes a converted copy that
     * keeps the original header flags. It then maps each original glyph id to its index in the
     * copy, with glyph 0 fixed to 0, and re-keys the copy's cmap for every code in
     * firstCode..lastCode.
     */
    private void buildGlyphMapping() {
        // The search for replacement code points starts just above the font's code range and only
        // moves forward, so each control code gets a distinct point.
        int unicode = lastCode + 1;
        stream.setPosition(0);
        byte[] ttfData = new byte[(int) stream.getLength()];
        stream.read(ttfData, 0, ttfData.length);
        TrueTypeFont originalFont = (TrueTypeFont) FontFactory.createFontFromSource(new FontProgram2(FontFormat.TTF, new ByteArrayFontStream(ttfData)));
        TrueTypeFont newFont = (TrueTypeFont) FontFactory.copyFont(FontFormat.TTF, originalFont, new FontConversionOptions(true));
        newFont.getHeader().setFlags(originalFont.getHeader().getFlags());
        Paint2[] originalPaints = originalFont.getPaints();
        Dictionary3<Long, Integer> newGlyphsMapping = new Dictionary3();
        for (int i = 0; i < originalPaints.length; i++) {
            LongObject paint = (LongObject) originalPaints[i];
            if (paint.getValue() == 0) {
                newGlyphsMapping.addItem(paint.getValue(), 0);
                continue;
            }
            int index = FontFactory.getGlyphIndex(newFont, originalFont.mapGlyph(paint));
            newGlyphsMapping.addItem(paint.getValue(), index);
        }
        for (int codePoint = firstCode; codePoint <= lastCode; codePoint++) {
            char newChar = (char) codePoint;
            // control characters are moved to the next code point not defined in Unicode
            if (codePoint <= 31 || codePoint == 127) {
                Paint2 g = null;
                // The loop advances until it passes a code point that Unicode leaves undefined and
                // the original cmap maps to the zero glyph. unicode then sits one past that point,
                // which is why unicode - 1 is taken.
                while ((g == null) || LongObject.notEqualsNullSafe(g, LongObject.getZero())) {
                    if (!Char.isDefined((char) unicode)) {
                        g = originalFont.getCmap().getGlyph((char) unicode);
                    }
                    unicode++;
                }
                newChar = (char) (unicode - 1);
                charMap.addItem(codePoint, (int) newChar);
            }
            // The new cmap entry points the (possibly moved) character at the copy's index of the
            // glyph that the original cmap gave the original code.
            int index = newGlyphsMapping.get_Item(((LongObject) originalFont.getCmap().getGlyph((char) codePoint)).getValue()).intValue();
            newFont.getCmap().setMapping(index, newChar);
        }
        // The stream is replaced by the serialized copy, so getStream returns the rewritten font
        // afterwards.
        stream = new MemoryStream2();
        newFont.writeTo(stream.toOutputStream());
    }

    /**
     * Returns the replacement recorded for a moved control character, or c unchanged when none was
     * recorded.
     */
    char mapChar(char c) {
        Integer[] values = {0};
        boolean charNotMapped = !charMap.tryGetValue((int) c, values);
        int mappedValue = values[0];
        if (charNotMapped) {
            return c;
        }
        return (char) mappedValue;
    }

    /**
     * Writes the entry count followed by each four-byte entry in the map's iteration order.
     */
    void writeEntries(FontDataWriter writer) {
        writer.writeShort(charEntries.size());
        for (SystemArray entry : charEntries.values()) {
            writer.writeBytes(SystemArray.toBytes(entry));
        }
    }

    /**
     * Keys restored entries by position from 0, not by their original character code.
     */
    void readEntries(TfmReader reader) {
        int charEntriesCount = reader.readInt();
        for (long i = 0; i < charEntriesCount; i++) {
            SystemArray entry = SystemArray.fromBytes(reader.readBytes(4));
            charEntries.addItem(i, entry);
        }
    }

    /**
     * The count is written as one byte and each offset through writeShort.
     */
    void writeCodeOffsets(FontDataWriter writer) {
        writer.writeByte((byte) codeOffsets.size());
        for (int offset : codeOffsets.values()) {
            writer.writeShort(offset);
        }
    }

    /**
     * The count is read as a byte, so it is signed, and entries are keyed by position from 0.
     */
    void readCodeOffsets(TfmReader reader) {
        byte codeOffsetsCount = reader.readByte();
        for (int i = 0; i < codeOffsetsCount; i++) {
            int offset = reader.readInt();
            codeOffsets.addItem((byte) i, offset);
        }
    }

    void writePrimaryOffsets(FontDataWriter writer) {
        writer.writeByte((byte) primaryOffsets.size());
        for (int priOffset : primaryOffsets.values()) {
            writer.writeShort(priOffset);
        }
    }

    void readPrimaryOffsets(TfmReader reader) {
        byte priOffsetsCount = reader.readByte();
        for (int i = 0; i < priOffsetsCount; i++) {
            int priOffset = reader.readInt();
            primaryOffsets.addItem((byte) i, priOffset);
        }
    }

    void writeSecondaryOffsets(FontDataWriter writer) {
        writer.writeByte((byte) secondaryOffsets.size());
        for (int secOffset : secondaryOffsets.values()) {
            writer.writeShort(secOffset);
        }
    }

    void readSecondaryOffsets(TfmReader reader) {
        byte secOffsetsCount = reader.readByte();
        for (int i = 0; i < secOffsetsCount; i++) {
            int secOffset = reader.readInt();
            secondaryOffsets.addItem((byte) i, secOffset);
        }
    }

    void writeTertiaryOffsets(FontDataWriter writer) {
        writer.writeByte((byte) tertiaryOffsets.size());
        for (int terOffset : tertiaryOffsets.values()) {
            writer.writeShort(terOffset);
        }
    }

    void readTertiaryOffsets(TfmReader reader) {
        byte terOffsetsCount = reader.readByte();
        for (int i = 0; i < terOffsetsCount; i++) {
            int terOffset = reader.readInt();
            tertiaryOffsets.addItem((byte) i, terOffset);
        }
    }

    /**
     * Writes the descriptor count, then each descriptor's four bytes in start, number-class,
     * outer, right order, which readCharDescriptors reads back into the same fields.
     */
    void writeCharDescriptors(FontDataWriter writer) {
        writer.writeInt(charDescriptors.size());
        for (CharFlags descriptor : charDescriptors.values()) {
            writer.writeBytes(new byte[]{descriptor.getStartBits(), descriptor.getNumberClass(),
                    descriptor.getOuterBits(), descriptor.getRightBits()});
        }
    }

    void readCharDescriptors(TfmReader reader) {
        int descriptorsCount = reader.readCount();
        for (long i = 0; i < descriptorsCount; i++) {
            byte[] data = reader.readBytes(4);
            CharFlags descriptor = new CharFlags();
            descriptor.setStartBits(data[0]);
            descriptor.setNumberClass(data[1]);
            descriptor.setOuterBits(data[2]);
            descriptor.setRightBits(data[3]);
            charDescriptors.addItem((int) i, descriptor);
        }
    }

    void writeCodeMap(FontDataWriter writer) {
        writer.writeInt(codeMap.size());
        for (int mapValue : codeMap.values()) {
            writer.writeShort(mapValue);
        }
    }

    /**
     * Restores the code map keyed by position, matching the 0-based indices that readCodeTable
     * assigned.
     */
    void readCodeMap(TfmReader reader) {
        int codeMapValuesCount = reader.readCount();
        for (int i = 0; i < codeMapValuesCount; i++) {
            int mapValue = reader.readInt();
            codeMap.addItem(i, mapValue);
        }
    }

    /**
     * Each entry is written as its four bytes in red, green, blue, alpha order, the order
     * readEntryList reads them back.
     */
    void writeEntryList(FontDataWriter writer) {
        writer.writeByte((byte) entryList.size());
        for (ByteQuad entry : entryList.values()) {
            writer.writeBytes(new byte[]{entry.getRed(), entry.getGreen(), entry.getBlue(), entry.getAlpha()});
        }
    }

    void readEntryList(TfmReader reader) {
        byte entryListCount = reader.readByte();
        for (int i = 0; i < entryListCount; i++) {
            byte[] data = reader.readBytes(4);
            ByteQuad entry = new ByteQuad();
            entry.setRed(data[0]);
            entry.setGreen(data[1]);
            entry.setBlue(data[2]);
            entry.setAlpha(data[3]);
            entryList.addItem((byte) i, entry);
        }
    }

    void writeParameters(FontDataWriter writer) {
        writer.writeByte((byte) parameters.size());
        for (int parameter : parameters.values()) {
            writer.writeShort(parameter);
        }
    }

    /**
     * Parameters are numbered from 1, matching getParameter1 through getParameter7 and readParams.
     */
    void readParameters(TfmReader reader) {
        byte parametersCount = reader.readByte();
        for (int i = 1; i <= parametersCount; i++) {
            int parameter = reader.readInt();
            parameters.addItem((byte) i, parameter);
        }
    }

}
