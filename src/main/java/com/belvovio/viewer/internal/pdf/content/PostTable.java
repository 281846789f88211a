/*
 * Reads the TrueType post table from a BinaryReader and writes the same layout back. It keeps the
 * header fields and, for version 2.0, a name index for each glyph plus the custom glyph names
 * stored as Pascal strings. subset clears the memory hints and renumbers the names for a
 * GlyphMapping, so calling it before write emits the subset table. Versions 1.0 and 3.0 carry no
 * glyph data, and any other version throws IllegalStateException in the constructor, write and
 * subset.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.Encoding2;
import com.belvovio.viewer.internal.pdf.engine.core.system.runtime.collections.ListUtils;

public class PostTable extends RecordWriter
{

    /**
     * A 16.16 fixed value: 0x10000, 0x20000 and 0x30000 stand for versions 1.0, 2.0 and 3.0.
     */
    private final int version;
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
     * One entry per glyph: values below 258 refer to the standard Macintosh glyph names, and 258
     * and above refer to glyphNames at the index minus 258.
     */
    private int[] glyphNameIndex;
    private java.util.ArrayList glyphNames;


    public PostTable(BinaryReader br) throws Exception
    {
        this.version = br.readInt();
        this.italicAngle = br.readInt();
        this.underlinePosition = br.readShort();
        this.underlineThickness = br.readShort();
        this.isFixedPitch = br.readInt();
        this.minMemType42 = br.readInt();
        this.maxMemType42 = br.readInt();
        this.minMemType1 = br.readInt();
        this.maxMemType1 = br.readInt();

        switch (this.version)
        {
            case 0x10000:
            case 0x30000:
                break;
            case 0x20000:
                // Only the low 16 bits are kept, so the count ranges from 0 to 65535.
                this.glyphCount = br.readUnsignedInt() & 0xFFFF;
                this.glyphNameIndex = new int[this.glyphCount];

                int maxIndex = 0;
                for (int i = 0; i < this.glyphNameIndex.length; ++i)
                {
                    int index = br.readUnsignedInt();
                    this.glyphNameIndex[i] = index & 0xFFFF;

                    // Values above 0x7FFF are left out of the maximum, so they never increase the
                    // number of names read.
                    if ((index & 0xFFFF) <= 0x7FFF)
                        maxIndex = Math.max(index & 0xFFFF, maxIndex);
                }

                // Only as many names as the largest custom index needs are read. Example: a
                // maximum of 260 reads 3 names, and when every index is below 258 the negative
                // count is clamped to 0.
                int count = maxIndex - 258 + 1;
                if (count < 0)
                    count = 0;

                this.glyphNames = new java.util.ArrayList(count);
                for (int i = 0; i < count; ++i)
                {
                    this.glyphNames.add(readName(br));
                }

                break;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }


    @Override
    public void write(BinaryWriter bw) throws Exception
    {
        bw.writeInt(this.version);
        bw.writeInt(this.italicAngle);
        bw.writeShort(this.underlinePosition);
        bw.writeShort(this.underlineThickness);
        bw.writeInt(this.isFixedPitch);
        bw.writeInt(this.minMemType42);
        bw.writeInt(this.maxMemType42);
        bw.writeInt(this.minMemType1);
        bw.writeInt(this.maxMemType1);

        switch (this.version)
        {
            case 0x10000:
            case 0x30000:
                break;
            case 0x20000:
                bw.writeShort(this.glyphCount);
                for (int index : this.glyphNameIndex)
                {
                    bw.writeShort(index);
                }
                // Names are written in list order, so the name at position i answers to index 258
                // plus i.
                for (int i = 0; i < this.glyphNames.size(); ++i)
                {
                    writeName((String)this.glyphNames.get(i), bw);
                }

                break;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }


    /**
     * Zeroes the four memory-usage hints in every version; only version 2.0 has per-glyph names to
     * renumber.
     */
    public void subset(GlyphMapping map)
    {
        this.minMemType42 = 0;
        this.maxMemType42 = 0;

        this.minMemType1 = 0;
        this.maxMemType1 = 0;

        switch (this.version)
        {
            case 0x10000:
            case 0x30000:
                break;
            case 0x20000:
                remapGlyphIndices(map);
                break;
            default:
                throw new IllegalStateException("Unexpected PostScript table version.");
        }
    }


    /**
     * Builds the new index array by new glyph id, so every value getNewIndex returns must be below
     * map.size(). Custom names are copied into a fresh list only for glyphs the map keeps, and the
     * value addUnique returns plus 258 becomes the new name index.
     */
    private void remapGlyphIndices(GlyphMapping map)
    {
        int[] newIndexForOldIndex = new int[map.size()];
        java.util.ArrayList newNames = new java.util.ArrayList();

        for (int i = 0; i < map.size(); ++i)
        {
            int oldIndex = map.getOldIndex(i);
            int newIndex = ((Integer)map.getNewIndex(i)).intValue();
            int origNameIndex = this.glyphNameIndex[oldIndex];

            // name indices 258..32767 point into the names stored in this table
            if (origNameIndex >= 258 && origNameIndex <= 32767)
            {
                int newNameIndex = ListUtils.addUnique(newNames, (String)this.glyphNames.get(origNameIndex - 258)) + 258;
                newIndexForOldIndex[newIndex] = newNameIndex & 0xFFFF;
            }
            else
            {
                // Standard name indices below 258, and values above 32767, are copied unchanged.
                newIndexForOldIndex[newIndex] = origNameIndex & 0xFFFF;
            }

        }

        this.glyphCount = map.size() & 0xFFFF;
        this.glyphNameIndex = newIndexForOldIndex;
        this.glyphNames = newNames;
    }


    private static String readName(BinaryReader br) throws Exception
    {
        // A Pascal string: one unsigned length byte, 0 to 255, followed by that many ASCII bytes.
        int length = br.readByte() & 0xFF;
        byte[] bytes = br.readBytes(length);
        return Encoding2.forAscii().decode3(bytes);
    }


    private static void writeName(String value, BinaryWriter bw) throws Exception
    {
        // The length has to fit in a single byte. The check counts characters, while the length
        // written is the encoded byte count.
        if (value.length() <= 255)
        {
            byte[] bytes = Encoding2.forAscii().encode4(value);
            bw.writeByte((byte)bytes.length);
            bw.writeBytes(bytes, 0, bytes.length);
            return;
        }

        throw new IllegalStateException("The PostScript glyph name is too long.");
    }
}
