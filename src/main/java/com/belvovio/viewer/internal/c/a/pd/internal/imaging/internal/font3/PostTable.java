/*
 * Reads, writes and subsets a font's PostScript glyph-name table. The constructor parses the fixed
 * header fields and, for version 2 only, a per-glyph name index array followed by the custom glyph
 * names it references. write emits that same layout back in the same order. reset clears the
 * memory hints and, for version 2, rebuilds the index array and name list through an IndexMap so
 * that only the names of kept glyphs remain. Versions 1 and 3 carry no per-glyph data, and any
 * other version number raises InvalidOperationException in all three paths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.DataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.IndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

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

    public static final int version1 = 0x00010000;
    public static final int version2 = 0x00020000;
    public static final int version2_5 = 0x00025000;
    public static final int version3 = 0x00030000;

    /**
     * These three fields are filled only for version 2; glyphNameIndex holds one entry per glyph,
     * and entries from 258 to 0x7fff select glyphNames at position index minus 258.
     */
    public int numberOfGlyphs;
    public int[] glyphNameIndex;
    public ObjectArrayList glyphNames;

    /**
     * Count of standard names that come before the custom names in the index numbering.
     */
    private static final int standardGlyphCount = 258;

    public PostTable(DataReader reader) {
        this.version = reader.readInt32();
        this.italicAngle = reader.readInt32();
        this.underlinePosition = reader.readInt16();
        this.underlineThickness = reader.readInt16();
        this.isFixedPitch = reader.readInt32();
        this.minMemType42 = reader.readInt32();
        this.maxMemType42 = reader.readInt32();
        this.minMemType1 = reader.readInt32();
        this.maxMemType1 = reader.readInt32();

        switch (this.version) {
            case version1: {
                return;
            }
            case version2: {
                this.numberOfGlyphs = reader.readUInt16() & 0xffff;
                this.glyphNameIndex = new int[this.numberOfGlyphs];

                // index tracks the largest entry no greater than 0x7fff; larger entries are stored
                // but do not add custom names.
                int index = 0;
                for (int i = 0; i < this.glyphNameIndex.length; i++) {
                    int totalIndex = reader.readUInt16();
                    this.glyphNameIndex[i] = totalIndex & 0xffff;
                    if ((totalIndex & 0xffff) <= 0x7fff) {
                        index = MathUtils.max(totalIndex & 0xffff, index);
                    }
                }

                // Indices below standardGlyphCount refer to the standard Macintosh glyph names.
                int glyphCount = Math.max(index - standardGlyphCount + 1, 0);
                glyphNames = new ObjectArrayList(glyphCount);
                // Names are read in order, one length-prefixed string each, so list position i
                // matches index 258 + i.
                for (int i = 0; i < glyphCount; i++) {
                    glyphNames.add(readGlyphName(reader));
                }

                return;
            }
            case version3: {
                return;
            }
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    @Override
    public void write(DataWriter writer) {
        writer.writeInt32(this.version);
        writer.writeInt32(this.italicAngle);
        writer.writeInt16(this.underlinePosition);
        writer.writeInt16(this.underlineThickness);
        writer.writeInt32(this.isFixedPitch);
        writer.writeInt32(this.minMemType42);
        writer.writeInt32(this.maxMemType42);
        writer.writeInt32(this.minMemType1);
        writer.writeInt32(this.maxMemType1);

        switch (this.version) {
            case version1: {
                return;
            }
            case version2: {
                // The glyph count and every index are written as 16-bit values, mirroring the
                // readUInt16 calls in the constructor.
                writer.writeInt16(this.numberOfGlyphs);

                for (int index : this.glyphNameIndex) {
                    writer.writeInt16(index);
                }

                // glyphNames is always set after reading or reset for version 2, and its order
                // defines the custom index numbering.
                int count = this.glyphNames.size();
                for (int i = 0; i < count; i++) {
                    writeGlyphName((String) this.glyphNames.get(i), writer);
                }

                return;
            }
            case version3: {
                return;
            }
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    /**
     * The four memory-usage hints are set to zero; for version 2 the name data is then remapped
     * using the arrays already held.
     */
    public final void reset(IndexMap glyphIndexMap) {
        this.minMemType42 = 0;
        this.maxMemType42 = 0;
        this.minMemType1 = 0;
        this.maxMemType1 = 0;

        switch (this.version) {
            case version1: {
                return;
            }
            case version2: {
                loadNameIndices(glyphIndexMap);
                return;
            }
            case version3: {
                return;
            }
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    private void loadNameIndices(IndexMap glyphIndexMap) {
        int count = glyphIndexMap.getCount();
        // Slots for new indices that the map never assigns keep the value 0.
        int[] glyphNameIndex = new int[count];
        ObjectArrayList glyphNames = new ObjectArrayList();

        for (int i = 0; i < count; i++) {
            int oldIndex = glyphIndexMap.getOldIndex(i);
            int newIndex = TypeHelper.convert(glyphIndexMap.getNewIndex(i), int.class).intValue();

            // oldIndex must be within the current glyphNameIndex array, which still holds the
            // table's previous indices here.
            int index = this.glyphNameIndex[oldIndex];
            if (index >= standardGlyphCount && index <= 0x7fff) {
                // Custom names are renumbered in the order they are kept.
                glyphNameIndex[newIndex] = (glyphNames.add((String) this.glyphNames.get(index - standardGlyphCount)) + standardGlyphCount) & 0xffff;
            } else {
                glyphNameIndex[newIndex] = index & 0xffff;
            }
        }

        // The fields are replaced only after the loop, so every lookup above reads the previous
        // arrays.
        this.numberOfGlyphs = count & 0xffff;
        this.glyphNameIndex = glyphNameIndex;
        this.glyphNames = glyphNames;
    }

    private static String readGlyphName(DataReader reader) {
        // The one-byte length prefix is masked to the range 0 to 255.
        int count = reader.readByte() & 0xff;
        byte[] data = reader.readBytes(count);
        return TextEncodingFactory.getEncoding().getString(data);
    }

    private static void writeGlyphName(String value, DataWriter writer) {
        // The length check counts characters; 255 is the most that a one-byte prefix can hold.
        if (value.length() > 0xff) {
            throw new InvalidOperationException("The PostScript glyph name is too long.");
        }

        byte[] data = TextEncodingFactory.getEncoding().getBytes(value);
        // The cast keeps the low 8 bits, which readGlyphName masks back, so a length of 200 reads
        // back as 200.
        writer.writeByte((byte) data.length);
        writer.writeBytes(data, 0, data.length);
    }
}
