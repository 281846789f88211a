/*
 * Reads the table's fixed header and, for version 2 only, its per-glyph name indices and custom
 * glyph names, then writes them back in the same order. When the font is subset, prepareGlyphNames
 * must run before write: it zeroes the four memory fields and rebuilds the indices and name list
 * for the glyphs listed in the XrefTable. Versions 1 and 3 carry only the header. Any other
 * version, including VERSION_2_5, throws InvalidOperationException in the constructor, write and
 * prepareGlyphNames.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.XrefTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

/**
 * OpenType/TrueType "post" table.
 */
class PostScriptTable extends FontWriter {

    int version;

    int italicAngle;

    short underlinePosition;

    short underlineThickness;

    int isFixedPitch;

    int minMemType42;

    int maxMemType42;

    int minMemType1;

    int maxMemType1;

    /**
     * Standard glyph set.
     */
    static final int VERSION_1 = 0x10000;

    /**
     * Custom glyph names.
     */
    static final int VERSION_2 = 0x20000;

    static final int VERSION_2_5 = 0x25000;

    static final int VERSION_3 = 0x30000;

    int numGlyphs;

    int[] glyphNameIndices;

    ItemList<String> glyphNames;

    private static final int NUM_STANDARD_GLYPH_NAMES = 258;

    PostScriptTable(BinaryReader reader) {
        // The header is nine fields in a fixed order, seven four-byte ints and two shorts, 32
        // bytes in all; write emits them in the same order.
        version = reader.readInt();
        italicAngle = reader.readInt();
        underlinePosition = reader.readShort();
        underlineThickness = reader.readShort();
        isFixedPitch = reader.readInt();
        minMemType42 = reader.readInt();
        maxMemType42 = reader.readInt();
        minMemType1 = reader.readInt();
        maxMemType1 = reader.readInt();

        switch (version) {
            case VERSION_1:
            case VERSION_3:
                break;

            case VERSION_2: {
                numGlyphs = reader.readUInt16() & 0xFFFF;
                glyphNameIndices = new int[numGlyphs];
                int maxIndex = 0;
                for (int index = 0; index < glyphNameIndices.length; index++) {
                    int value = reader.readUInt16();
                    glyphNameIndices[index] = value & 0xFFFF;
                    // Indices above 0x7FFF are stored but not counted when sizing the custom name
                    // list.
                    if ((value & 0xFFFF) <= 0x7FFF) {
                        maxIndex = MathUtils.max(value & 0xFFFF, maxIndex);
                    }
                }

                // Indices below 258 point into the standard name set, so only the part above it
                // needs stored strings. Example: a largest index of 260 gives 3 names, for indices
                // 258, 259 and 260; if every index is below 258, the count clamps to 0.
                int customNameCount = Math.max(maxIndex - NUM_STANDARD_GLYPH_NAMES + 1, 0);
                glyphNames = new ItemList<>(customNameCount);
                for (int index = 0; index < customNameCount; index++) {
                    glyphNames.addItem(readPascalString(reader));
                }
                break;
            }

            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    @Override
    void write(BinaryWriter writer) {
        writer.writeInt(version);
        writer.writeInt(italicAngle);
        writer.writeShort(underlinePosition);
        writer.writeShort(underlineThickness);
        writer.writeInt(isFixedPitch);
        writer.writeInt(minMemType42);
        writer.writeInt(maxMemType42);
        writer.writeInt(minMemType1);
        writer.writeInt(maxMemType1);

        switch (version) {
            case VERSION_1:
            case VERSION_3:
                break;

            case VERSION_2:
                writer.writeShort(numGlyphs);
                for (int index : glyphNameIndices) {
                    writer.writeShort(index);
                }
                for (int i = 0; i < glyphNames.size(); i++) {
                    writePascalString(glyphNames.get_Item(i), writer);
                }
                break;

            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    void prepareGlyphNames(XrefTable xref) {
        maxMemType42 = 0;
        maxMemType1 = 0;
        minMemType1 = 0;
        minMemType42 = 0;

        switch (version) {
            case VERSION_1:
            case VERSION_3:
                break; // Do nothing.

            case VERSION_2:
                readGlyphIndices(xref);
                break;

            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    /**
     * Builds the new index array by position: each xref entry's index selects an old name index,
     * and its key, converted to int, is the slot in the new array, so each key must be below
     * xref.size(). Standard indices and those above 0x7FFF are copied as they are. A custom name
     * is appended to a fresh list and renumbered as 258 plus the position of its first equal
     * entry.
     */
    private void readGlyphIndices(XrefTable xref) {
        int[] indices = new int[xref.size()];
        ItemList names = new ItemList<>();
        for (int i = 0; i < xref.size(); i++) {
            int index = xref.getIndex(i);
            int intValue = TypeHelper.convert(xref.getKey(i), int.class).intValue();
            int glyphId = glyphNameIndices[index];
            if (glyphId >= NUM_STANDARD_GLYPH_NAMES && glyphId <= 0x7FFF) {
                String name = glyphNames.get_Item(glyphId - NUM_STANDARD_GLYPH_NAMES);
                names.addItem(name);
                indices[intValue] = names.indexOfItem(name) + NUM_STANDARD_GLYPH_NAMES & 0xFFFF;
            } else {
                indices[intValue] = glyphId & 0xFFFF;
            }
        }

        numGlyphs = xref.size() & 0xFFFF;
        glyphNameIndices = indices;
        glyphNames = names;
    }

    private static String readPascalString(BinaryReader reader) {
        // The leading byte is read as unsigned, so lengths run from 0 to 255.
        byte[] bytes = reader.readBytes(reader.readByte() & 0xFF);
        return TextEncodingFactory.getDefault().decode(bytes);
    }

    private static void writePascalString(String s, BinaryWriter writer) {
        // Names longer than 255 chars are rejected, since the length has to fit the single byte
        // written before the name.
        if (s.length() > 0xFF) {
            throw new InvalidOperationException("The PostScript glyph name is too long.");
        }

        byte[] bytes = TextEncodingFactory.getDefault().encode(s);
        writer.writeByte((byte) bytes.length);
        writer.writeBytes(bytes, 0, bytes.length);
    }

}
