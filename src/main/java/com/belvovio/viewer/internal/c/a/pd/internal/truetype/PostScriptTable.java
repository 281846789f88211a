/*
 * Reads, writes and subsets a PostScript table. The constructor reads the fixed header and, for
 * version 2.0 only, a per-glyph name index followed by the custom names it refers to; writeTo
 * emits the same fields in the same order. remapGlyphs rebuilds the index and the names for a new
 * glyph numbering. Versions 1.0 and 3.0 carry no glyph data, and every other version, VERSION_2_5
 * included, throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.SortedIntList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class PostScriptTable extends FontTable {
    public static final int VERSION_1_0 = 0x00010000;
    public static final int VERSION_2_0 = 0x00020000;
    public static final int VERSION_2_5 = 0x00025000;
    public static final int VERSION_3_0 = 0x00030000;

    /**
     * Name indices below this value refer to names not stored in glyphNames; an index of 258 or
     * more points to entry index - 258.
     */
    private static final int MAC_GLYPH_COUNT = 258;

    public int version;
    public int italicAngle;
    public short underlinePosition;
    public short underlineThickness;
    public int isFixedPitch;
    public int minMemType42;
    public int maxMemType42;
    public int minMemType1;
    public int maxMemType1;
    public int numGlyphs;
    public int[] glyphNameIndex;
    public GenericList<String> glyphNames;

    public PostScriptTable(BinaryReader reader) {

        this.version = reader.readInt();
        this.italicAngle = reader.readInt();
        this.underlinePosition = reader.readShort();
        this.underlineThickness = reader.readShort();
        this.isFixedPitch = reader.readInt();
        this.minMemType42 = reader.readInt();
        this.maxMemType42 = reader.readInt();
        this.minMemType1 = reader.readInt();
        this.maxMemType1 = reader.readInt();

        switch (this.version) {
            case VERSION_1_0:
            case VERSION_3_0:
                //No further data.
                break;
            case VERSION_2_0:
                int numGlyphs;
                this.numGlyphs = numGlyphs = reader.readUInt() & 0xFFFF;

                this.glyphNameIndex = new int[numGlyphs];

                int maxIndex = 0;
                for (int i = 0; i < this.glyphNameIndex.length; i++) {
                    int idx = reader.readUInt();
                    this.glyphNameIndex[i] = idx & 0xFFFF;
                    // Indices above 32767 stay in the array but are ignored when sizing the name
                    // list.
                    if ((idx & 0xFFFF) <= 32767) {
                        maxIndex = MathHelper.max(idx & 0xFFFF, maxIndex);
                    }
                }

                // One name is read for each index from 258 up to maxIndex. For indices {0, 3, 258,
                // 260} that is 260 - 258 + 1 = 3 names, while a maximum below 258 gives a negative
                // count, which is clamped to 0.
                int count = maxIndex - MAC_GLYPH_COUNT + 1;
                if (count < 0) {
                    count = 0;
                }

                this.glyphNames = new GenericList<String>(count);

                for (int i = 0; i < count; i++) {
                    this.glyphNames.addItem(readGlyphName(reader));
                }

                break;
            default:
                throw new InvalidOperationException2("Unexpected PostScript table version.");
        }
    }

    private static String readGlyphName(BinaryReader reader) {
        // Each name is a length byte, read as unsigned 0 to 255, followed by that many bytes
        // decoded with the default Encoding2.
        byte[] data = reader.readBytes(reader.readByte() & 0xFF);
        return Encoding2.getDefault().decode(data);
    }

    private static void writeGlyphName(String str, BinaryWriter writer) {
        // Names longer than 255 characters are rejected, because the length has to fit in the
        // single byte written before the name.
        if (str.length() > 255) {
            throw new InvalidOperationException2("The PostScript glyph name is too long.");
        }
        byte[] data = Encoding2.getDefault().encode(str);
        writer.writeByte((byte) data.length);
        writer.writeBytes(data, 0, data.length);
    }

    @Override
    public void writeTo(BinaryWriter writer) {
        writer.writeInt(this.version);
        writer.writeInt(this.italicAngle);
        writer.writeShort(this.underlinePosition);
        writer.writeShort(this.underlineThickness);
        writer.writeInt(this.isFixedPitch);
        writer.writeInt(this.minMemType42);
        writer.writeInt(this.maxMemType42);
        writer.writeInt(this.minMemType1);
        writer.writeInt(this.maxMemType1);

        switch (this.version) {
            case VERSION_1_0:
            case VERSION_3_0:
                //No further data.
                break;
            case VERSION_2_0:
                // numGlyphs, glyphNameIndex and glyphNames must agree with each other for the
                // written table to read back through the constructor.
                writer.writeShort(this.numGlyphs);

                for (int index : this.glyphNameIndex) {
                    writer.writeShort(index);
                }

                for (int i = 0; i < this.glyphNames.size(); i++) {
                    writeGlyphName(this.glyphNames.get_Item(i), writer);
                }

                break;
            default:
                throw new InvalidOperationException2("Unexpected PostScript table version.");
        }
    }

    /**
     * The keys of glyphs are the kept old glyph ids and the values are their new ids. The four
     * memory fields are zeroed before the version check, so an unsupported version throws after
     * they are already cleared.
     */
    public void remapGlyphs(SortedIntList glyphs) {
        int maxMemType42 = 0;
        this.maxMemType42 = maxMemType42;
        int minMemType42 = 0;
        this.minMemType42 = minMemType42;
        int minMemType1 = 0;
        this.minMemType1 = minMemType1;
        int maxMemType1 = 0;
        this.maxMemType1 = maxMemType1;

        switch (this.version) {
            case VERSION_1_0:
            case VERSION_3_0:
                // No further data.
                break;
            case VERSION_2_0:
                this.rebuildGlyphNames(glyphs);
                break;
            default:
                throw new InvalidOperationException2("Unexpected PostScript table version.");
        }
    }

    private void rebuildGlyphNames(SortedIntList glyphs) {
        // The new array has one slot per kept glyph, so each new id must lie in 0 to count - 1,
        // and each old id must be a valid index into the current glyphNameIndex.
        int[] glyphNameIndex = new int[glyphs.getCount()];
        GenericList glyphNames = new GenericList();

        for (int i = 0; i < glyphs.getCount(); i++) {
            int oldIndex = glyphs.getKeyAt(i);
            int newIndex = TypeHelper.cast(glyphs.getValueAt(i), int.class).intValue();

            int index = this.glyphNameIndex[oldIndex];

            // Custom names are copied in key order and renumbered from 258, so the first kept name
            // becomes 258 and the second 259. Two old glyphs that share a name get two copies.
            // Since & binds after +, the mask applies to the whole sum.
            if (index >= MAC_GLYPH_COUNT && index <= 32767) {
                String name = this.glyphNames.get_Item(index - MAC_GLYPH_COUNT);
                glyphNames.addItem(name);
                index = glyphNames.size() - 1 + MAC_GLYPH_COUNT & 0xFFFF;
            } else {
                index &= 0xFFFF;
            }

            glyphNameIndex[newIndex] = index;
        }

        // All three fields are replaced together, which keeps them consistent for writeTo.
        this.numGlyphs = glyphs.getCount() & 0xFFFF;
        this.glyphNameIndex = glyphNameIndex;
        this.glyphNames = glyphNames;
    }
}
