/*
 * Parses, subsets and re-serializes a font table made of a fixed header plus, for format 131072,
 * one name index per glyph and a list of extra glyph names. The constructor reads the header and
 * the format data from a BinaryReader. resetForGlyphMap can then renumber that data for a glyph
 * subset. writeTo emits the fields in the same order they were read. Formats 65536 and 196608
 * carry only the header, and any other format value throws in each of these three methods.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Encoding;

import java.util.ArrayList;

public class PostScriptTable extends ObjectBuilder {
    private final int formatVersion;
    private final int italicAngle;
    private final short underlinePosition;
    private final short underlineThickness;
    private final int isFixedPitch;
    private int minMemType42;
    private int maxMemType42;
    private int minMemType1;
    private int maxMemType1;
    private int glyphCount;
    /**
     * Values from 258 to 32767 point into glyphNames at value minus 258; other values are kept and
     * written back as they are.
     */
    private int[] glyphNameIndexes;
    private ArrayList glyphNames;

    public PostScriptTable(BinaryReader reader) throws Exception {
        formatVersion = reader.readInt();
        italicAngle = reader.readInt();
        underlinePosition = reader.readShort();
        underlineThickness = reader.readShort();
        isFixedPitch = reader.readInt();
        minMemType42 = reader.readInt();
        maxMemType42 = reader.readInt();
        minMemType1 = reader.readInt();
        maxMemType1 = reader.readInt();
        switch (formatVersion) {
            case 65536:
            case 196608:
                return;
            case 131072:
                glyphCount = reader.readUnsignedInt() & 0xffff;
                glyphNameIndexes = new int[glyphCount];
                int maxIndex = 0;
                for (int i = 0; i < glyphNameIndexes.length; i++) {
                    int index = reader.readUnsignedInt();
                    glyphNameIndexes[i] = index & 0xffff;
                    // Only indexes up to 32767 raise maxIndex, so larger values never cause extra
                    // names to be read.
                    if ((index & 0xffff) <= 32767) {
                        maxIndex = Math.max(index & 0xffff, maxIndex);
                    }
                }
                // The name count is the highest index minus 257. A highest index of 260 reads 3
                // names, for 258, 259 and 260. A highest index below 258 gives zero or a negative
                // count, which is clamped to 0.
                int nameCount = (maxIndex - 258) + 1;
                int nameArraySize = nameCount < 0 ? 0 : nameCount;
                glyphNames = new ArrayList(nameArraySize);
                for (int i2 = 0; i2 < nameArraySize; i2++) {
                    com.belvovio.viewer.internal.core.common.visio.platform.lang.collections.IndexFinder.addAndGetIndex(glyphNames, readGlyphName(reader));
                }
                return;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }

    @Override
    public void writeTo(PdfDataWriter writer) throws Exception {
        writer.writeInt(formatVersion);
        writer.writeInt(italicAngle);
        writer.writeShort(underlinePosition);
        writer.writeShort(underlineThickness);
        writer.writeInt(isFixedPitch);
        writer.writeInt(minMemType42);
        writer.writeInt(maxMemType42);
        writer.writeInt(minMemType1);
        writer.writeInt(maxMemType1);
        switch (formatVersion) {
            case 65536:
            case 196608:
                return;
            case 131072:
                writer.writeShort(glyphCount);
                for (int glyphIndex : glyphNameIndexes) {
                    writer.writeShort(glyphIndex);
                }
                // Names are written in list order, which keeps each position equal to its stored
                // index minus 258.
                for (int i = 0; i < glyphNames.size(); i++) {
                    writeGlyphName((String) glyphNames.get(i), writer);
                }
                return;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }

    /**
     * Zeroes the four memory fields for every accepted format; only format 131072 also renumbers
     * the glyph name data to match glyphMap.
     */
    public void resetForGlyphMap(IntObjectMap glyphMap) {
        minMemType42 = 0;
        maxMemType42 = 0;
        minMemType1 = 0;
        maxMemType1 = 0;
        switch (formatVersion) {
            case 65536:
            case 196608:
                return;
            case 131072:
                rebuildGlyphNames(glyphMap);
                return;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }

    private void rebuildGlyphNames(IntObjectMap glyphMap) {
        // Each key must be an original glyph index below the old glyphNameIndexes length, and each
        // value a new glyph index below glyphMap.count(), or the array accesses throw.
        int[] newGlyphNameIndexes = new int[glyphMap.count()];
        ArrayList newGlyphNames = new ArrayList();
        for (int i = 0; i < glyphMap.count(); i++) {
            int originalGlyphIndex = glyphMap.keyAt(i);
            int newGlyphIndex = (Integer) glyphMap.valueAt(i);
            int glyphNameIndex = glyphNameIndexes[originalGlyphIndex];
            // Indexes outside 258..32767 do not refer to glyphNames and are copied unchanged. For
            // the rest, the name is added to the new list and the index becomes the position
            // addAndGetIndex returns plus 258. So an old index of 300 whose name lands first in
            // the new list becomes 258.
            if (glyphNameIndex < 258 || glyphNameIndex > 32767) {
                newGlyphNameIndexes[newGlyphIndex] = glyphNameIndex & 0xffff;
            } else {
                newGlyphNameIndexes[newGlyphIndex] = (com.belvovio.viewer.internal.core.common.visio.platform.lang.collections.IndexFinder.addAndGetIndex(newGlyphNames, (String) glyphNames.get(glyphNameIndex - 258)) + 258) & 0xffff;
            }
        }
        glyphCount = glyphMap.count() & 0xffff;
        glyphNameIndexes = newGlyphNameIndexes;
        glyphNames = newGlyphNames;
    }

    private static String readGlyphName(BinaryReader reader) throws Exception {
        // The name is prefixed by one length byte, masked to 0..255, and its bytes are decoded as
        // ASCII.
        int nameLength = reader.readByte() & 0xff;
        byte[] bytes = reader.readBytes(nameLength);
        return Encoding.getASCII().getString(bytes);
    }

    private static void writeGlyphName(String glyphName, PdfDataWriter writer) throws Exception {
        if (glyphName.length() > 255) {
            throw new IllegalStateException("The PostScript glyph name is too long.");
        }
        byte[] bytes = Encoding.getASCII().getBytes(glyphName);
        // Any length up to 255 fits in one byte. For example, 200 is written as the byte -56,
        // whose low eight bits readGlyphName masks back to 200.
        writer.writeByte((byte) bytes.length);
        writer.write(bytes, 0, bytes.length);
    }
}
