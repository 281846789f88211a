/*
 * Holds a table whose content after nine fixed header fields depends on version, and can read it
 * and write it back. The constructor reads the table, writeTo writes the same fields in the same
 * order, and readFrom rebuilds the glyph name data for a remapped glyph set. Only version 131072
 * carries per-glyph name indexes and a list of length-prefixed names. Versions 65536 and 196608
 * have nothing after the header, and any other version throws ImageFormatException.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.units.BinaryWriter;
import com.belvovio.viewer.internal.units.IntMap;
import com.belvovio.viewer.internal.units.StreamReader2;

public class PostTable extends FontTable {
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
    public int[] glyphNameIndexes;
    public ItemList<String> glyphNames;

    public PostTable(StreamReader2 reader) {
        version = reader.readInt32();
        italicAngle = reader.readInt32();
        underlinePosition = reader.readInt16();
        underlineThickness = reader.readInt16();
        isFixedPitch = reader.readInt32();
        minMemType42 = reader.readInt32();
        maxMemType42 = reader.readInt32();
        minMemType1 = reader.readInt32();
        maxMemType1 = reader.readInt32();

        switch (version) {
            case 65536:
                break;
            case 196608:
                break;

            case 131072:
                numGlyphs = reader.readUInt16() & 0xFFFF;
                glyphNameIndexes = new int[numGlyphs];
                int maxIndex = 0;

                for (int i = 0; i < glyphNameIndexes.length; i++) {
                    int index = reader.readUInt16();
                    glyphNameIndexes[i] = index & 0xFFFF;

                    // Indexes above 0x7FFF do not count toward the number of stored names.
                    if ((index & 0xFFFF) <= 0x7FFF) maxIndex = MathUtils.maxInt((index & 0xFFFF), maxIndex);
                }

                // Stored names start at index 258, so a largest index of 260 means 3 names. If
                // every index is below 258 the count would be negative, so it becomes 0.
                int namesCount = maxIndex - 258 + 1;
                if (namesCount < 0) namesCount = 0;

                glyphNames = new ItemList<String>(namesCount);
                for (int i = 0; i < namesCount; i++) glyphNames.addItem(readGlyphName(reader));

                break;

            default:
                throw new ImageFormatException("Unexpected PostScript table version.");
        }
    }

    @Override
    public void writeTo(BinaryWriter w) {
        w.writeInt32(version);
        w.writeInt32(italicAngle);
        w.writeUInt16(underlinePosition);
        w.writeUInt16(underlineThickness);

        w.writeInt32(isFixedPitch);
        w.writeInt32(minMemType42);
        w.writeInt32(maxMemType42);
        w.writeInt32(minMemType1);
        w.writeInt32(maxMemType1);

        switch (version) {
            case 65536:
                break;
            case 196608:
                break;

            case 131072:
                w.writeUInt16(numGlyphs);

                for (int ix : glyphNameIndexes) {
                    w.writeUInt16(ix);
                }

                for (int i = 0; i < glyphNames.size(); i++)
                    writeGlyphName(glyphNames.get_Item(i), w);

                break;

            default:
                throw new ImageFormatException("Unexpected PostScript table version.");
        }
    }

    /**
     * Zeroes the four memory fields and, for version 131072, rebuilds the names through
     * readGlyphNames, so a later writeTo emits the rebuilt data.
     */
    public final void readFrom(IntMap map) {
        minMemType42 = minMemType1 = maxMemType42 = maxMemType1 = 0;

        switch (version) {
            case 65536:
                break;
            case 196608:
                break;

            case 131072:
                readGlyphNames(map);

                break;

            default:
                throw new ImageFormatException("Unexpected PostScript table version.");
        }
    }

    /**
     * Each map entry sends the old glyph at key source to slot target in an array sized by the
     * map's count, so each target must be below that count, and slots no entry targets stay 0.
     * Names with an index from 258 to 0x7FFF are copied into a new list in map order and
     * renumbered from 258. For example, if the first such entry has index 300, its name is the old
     * glyphNames entry 42 and its new index is 258. The new arrays are built in locals and
     * assigned only at the end, because the loop still reads the old ones.
     */
    private void readGlyphNames(IntMap map) {
        int[] glyphIndexes = new int[map.getCount()];
        ItemList<String> glyphNames = new ItemList<String>();

        for (int i = 0; i < map.getCount(); i++) {
            int source = map.getKeyAt(i);
            int target = TypeUtil.castTo(map.getValueAt(i), int.class);

            int index = this.glyphNameIndexes[source];
            if (index >= 258 && index <= 0x7FFF) {
                glyphNames.addItem(this.glyphNames.get_Item(index - 258));
                glyphIndexes[target] = (glyphNames.size() - 1 + 258) & 0xFFFF;
            } else
                glyphIndexes[target] = index & 0xFFFF;
        }

        this.numGlyphs = map.getCount() & 0xFFFF;
        this.glyphNameIndexes = glyphIndexes;
        this.glyphNames = glyphNames;
    }

    /**
     * Reads a one-byte length followed by that many bytes, and decodes them with Encoding3.
     */
    private static String readGlyphName(StreamReader2 reader) {
        byte[] bytes = reader.readBytes(reader.readByte() & 0xff);
        return Encoding3.getInstance().getString(bytes);
    }

    /**
     * The length prefix is a single byte, so a name longer than 255 cannot be stored.
     */
    private static void writeGlyphName(String glyphName, BinaryWriter writer) {
        if (glyphName.length() > 255)
            throw new ImageFormatException("The PostScript glyph name is too long.");

        byte[] bytes = Encoding3.getInstance().getBytes(glyphName);

        writer.writeByte((byte) bytes.length);
        writer.write(bytes, 0, bytes.length);
    }
}
