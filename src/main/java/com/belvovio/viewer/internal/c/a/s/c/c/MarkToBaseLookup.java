/*
 * Parses a mark-to-base attachment subtable from a shared stream into two maps: mark glyph to a
 * class-to-anchor map, and base glyph to a class-to-anchor map. read must be called after
 * construction. It reads the header, parses both coverage tables with CmapSubtable, walks the mark
 * array and then the base array, and hands both maps to the GlyphMapSet. All offsets are resolved
 * against baseOffset plus the first stored subtable offset. Each helper saves and restores the
 * stream position, so nested anchor reads do not disturb the record loop that called them.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.units.StreamReader2;

public class MarkToBaseLookup {

    //The reader for meta structure info
    private StreamReader2 reader;

    //The offset from beginning of the Substitution subtable at which the lookup table is found.
    private long baseOffset;

    //The position in the reader stream
    private long streamOffset;

    //The offsets from the start os meta data to Lookup subtables in MarkArray Subtable.
    private ItemList<Long> offsets;

    //The map of mark attached to proper base glyph
    private Dictionary2<Long, Dictionary2<Integer, IntPoint>> markToBaseByGlyph = new Dictionary2<Long, Dictionary2<Integer, IntPoint>>();

    //The anchors of the possible base glyphs
    private Dictionary2<Long, Dictionary2<Integer, IntPoint>> baseAnchors = new Dictionary2<Long, Dictionary2<Integer, IntPoint>>();
    private GlyphMapSet subtable;

    public final GlyphMapSet getSubtable() {
        return subtable;
    }

    public final void setSubtable(GlyphMapSet value) {
        subtable = value;
    }

    /**
     * Only stores offsets and creates an empty GlyphMapSet. No table data is read until read.
     */
    public MarkToBaseLookup(StreamReader2 structureStream, long baseOffset, long subtableOffset) {
        this.reader = structureStream;
        streamOffset = reader.getBaseStream().getPosition();

        this.baseOffset = baseOffset;

        ItemList<Long> offsets = new ItemList<Long>();
        offsets.addItem(subtableOffset);

        this.offsets = offsets;

        this.setSubtable(new GlyphMapSet());
    }

    public final void read() {
        //set position in the stream to Lookup
        reader.getBaseStream().setPosition(baseOffset + offsets.get_Item(0));
        // format
        reader.readInt16();

        // Masking keeps each field in 0..65535 and widens it to long for offset arithmetic.
        long markCoverageOffset = reader.readUInt16() & 0xFFFF;
        long baseCoverageOffset = reader.readUInt16() & 0xFFFF;

        int markClassCount = reader.readUInt16() & 0xFFFF;

        long markArrayOffset = reader.readUInt16() & 0xFFFF;
        long baseArrayOffset = reader.readUInt16() & 0xFFFF;

        // Coverage offsets are relative to the subtable start, so the absolute position is
        // baseOffset + offsets[0] + the field value.
        CmapSubtable markCoverage = new CmapSubtable(reader, baseOffset + offsets.get_Item(0) + markCoverageOffset);
        markCoverage.parse();

        CmapSubtable baseCoverage = new CmapSubtable(reader, baseOffset + offsets.get_Item(0) + baseCoverageOffset);
        baseCoverage.parse();

        readMarkArray(markArrayOffset, markCoverage);
        readBaseArray(baseArrayOffset, baseCoverage, markClassCount);

        // Set only after both arrays are read, so the GlyphMapSet sees fully filled maps.
        getSubtable().setPrimaryMap(markToBaseByGlyph);
        getSubtable().setSecondaryMap(baseAnchors);

    }


    private void readMarkArray(long subtableOffset, CmapSubtable charmap) {
        long p_current = reader.getBaseStream().getPosition();
        reader.getBaseStream().setPosition(baseOffset + offsets.get_Item(0) + subtableOffset);

        int count = reader.readUInt16() & 0xFFFF;

        for (int i = 0; i < count; i++) {
            int markClass = reader.readUInt16() & 0xFFFF;
            long ancOffset = reader.readUInt16() & 0xFFFF;

            Dictionary2<Integer, IntPoint> anchors = new Dictionary2<Integer, IntPoint>();

            // Anchor offsets are relative to the mark array, hence subtableOffset + ancOffset. For
            // example, a mark array at 0x20 with an anchor offset of 0x0A is read at baseOffset +
            // offsets[0] + 0x2A.
            IntPoint anchor = readAnchor(subtableOffset + ancOffset).copy();

            // A mark whose anchor has an unknown format is skipped entirely. Each kept mark gets
            // its own one-entry map from its class to its anchor.
            if (anchor.getX() != Integer.MIN_VALUE) {
                anchors.addItem(markClass, anchor.copy());
                // The i-th coverage entry supplies the glyph key, so record order must match
                // coverage order.
                markToBaseByGlyph.addItem(charmap.getCharMap().get_Item(i & 4294967295L), anchors);
            }
        }

        reader.getBaseStream().setPosition(p_current);
    }

    private void readBaseArray(long subtableOffset, CmapSubtable charmap, int markClassCount) {


        long p_current = reader.getBaseStream().getPosition();
        reader.getBaseStream().setPosition(baseOffset + offsets.get_Item(0) + subtableOffset);

        int count = reader.readUInt16() & 0xFFFF;

        for (int i = 0; i < count; i++) {
            Dictionary2<Integer, IntPoint> anchors = new Dictionary2<Integer, IntPoint>();

            // Each base record holds markClassCount anchor offsets, one per class, with j as the
            // class. For example, with two classes each record is 4 bytes.
            for (int j = 0; j < markClassCount; j++) {
                long ancOffset = reader.readUInt16() & 0xFFFF;
                IntPoint anchor = readAnchor(subtableOffset + ancOffset).copy();

                // Classes with an unknown anchor format are left out, so a base map can lack some
                // classes or be empty. The base glyph is still added.
                if (anchor.getX() != Integer.MIN_VALUE) {
                    anchors.addItem(j, anchor.copy());
                }
            }

            baseAnchors.addItem(charmap.getCharMap().get_Item(i & 4294967295L), anchors);
        }

        reader.getBaseStream().setPosition(p_current);
    }

    private IntPoint readAnchor(long offset) {
        long p_current = reader.getBaseStream().getPosition();
        reader.getBaseStream().setPosition(baseOffset + offsets.get_Item(0) + offset);

        short x;
        short y;
        // Formats 1 to 3 all begin with signed x and y, so coordinates may be negative. The extra
        // fields of formats 2 and 3 are read and ignored.
        int format = reader.readUInt16() & 0xFFFF;
        if (format == 1) {
            x = reader.readInt16();
            y = reader.readInt16();
        }
        else if (format == 2) {
            x = reader.readInt16();
            y = reader.readInt16();
            // anchor point
            reader.readInt16();
        }
        else if (format == 3) {
            x = reader.readInt16();
            y = reader.readInt16();
            // x and y device table offsets
            reader.readUInt16();
            reader.readUInt16();
        }
        else {
            Diagnostics.logOutput("Ancor table in Mark-To-Base lookup has wrobg format!!!");
            reader.getBaseStream().setPosition(p_current);
            // Integer.MIN_VALUE marks an unreadable anchor; both array readers test getX against
            // it before storing.
            return new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        IntPoint result = new IntPoint(x, y);

        reader.getBaseStream().setPosition(p_current);
        return result;
    }

}
