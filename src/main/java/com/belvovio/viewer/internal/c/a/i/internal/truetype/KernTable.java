/*
 * Reads the pair-kerning data of a font's kern table into a TtfFontMetrics built over the source
 * glyphs. readData walks every subtable and adds each format 0 pair of left glyph, right glyph and
 * kerning value, and linkTo replaces this table's pairs with those of another KernTable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

import java.util.Iterator;

/**
 * Represents a font kerning table.
 */
class KernTable extends FontTableEntry {
    private TtfFontMetrics metrics;
    static final String TAG = "kern";
    static final String TAG_COPY = "kern";

    KernTable(FontTableSource source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    /**
     * A table created for a new font starts with empty metrics, which linkTo needs because it
     * clears and refills those pairs.
     */
    KernTable(OpenTypeFont font, FontDictionary source) {
        super(font, source);
        this.metrics = new TtfFontMetrics(getSource().getGlyphs());
    }

    public static String getTag() {
        return TAG;
    }

    public TtfFontMetrics getChecksum() {
        load();
        return this.metrics;
    }

    @Override
    void readContent(BinaryReader reader) {
        super.readContent(reader);
    }

    @Override
    void readData(BinaryReader reader) {
        super.readData(reader);
        // Fresh metrics are created on each read, so pairs from an earlier read are dropped.
        this.metrics = new TtfFontMetrics(getSource().getGlyphs());
        reader.seek(getOffset() & 4294967295L);
        // Skips the table version, then reads the subtable count.
        reader.readUInt16();
        int numTables = reader.readUInt16();
        for (int i = 0; i < (numTables & 65535); i++) {
            // Skips the subtable version, keeps its length to reach the next subtable, then reads
            // coverage.
            long subtableStart = reader.getPosition();
            reader.readUInt16();
            int subtableLength = reader.readUInt16() & 65535;
            int coverage = reader.readUInt16() & 65535;
            // the subtable format is kept in the high byte of the coverage field
            int format = (coverage & 0xff00) >> 8;
            // Example: coverage 0x0001 gives format 0 and its pairs are read, while coverage
            // 0x0201 gives format 2 and the reader jumps to subtableStart plus subtableLength; a
            // format 0 subtable is consumed field by field instead of by that jump.
            if (format == 0) {
                int numPairs = reader.readUInt16();
                // Skips the three search fields after numPairs, so the pair records start right
                // after them.
                reader.readUInt16();
                reader.readUInt16();
                reader.readUInt16();
                for (int j = 0; j < (numPairs & 65535); j++) {
                    int fromIndex = reader.readUInt16();
                    int toIndex = reader.readUInt16();
                    short kvalue = reader.readShort();
                    this.metrics.addPair(new PdfNumber(fromIndex & 65535), new PdfNumber(toIndex & 65535), kvalue);
                }
            } else {
                reader.seek(subtableStart + subtableLength);
            }
        }
    }

    @Override
    void linkTo(FontTableEntry sibling) {
        if (sibling == null) {
            return;
        }
        KernTable kernSibling = TypeHelper.asType(sibling, KernTable.class);
        if (kernSibling == null) {
            throw new FontException2("Incorrect table  passed to copy in 'kern table");
        }
        KernPairIndex leftpairs = this.metrics.pairs;
        KernPairIndex siblingLeftPairs = kernSibling.getChecksum().pairs;
        // Every inner right-hand dictionary is rebuilt rather than shared with the sibling, while
        // the kerning values themselves are put in as they are.
        leftpairs.clear();
        Iterator iterator = siblingLeftPairs.getKeys().iterator();
        while (iterator.hasNext()) {
            int key = (Integer) iterator.next();
            Dictionary2 siblingRightPairs = siblingLeftPairs.get(key);
            Dictionary2 pRightPairs = new Dictionary2<>();
            Iterator rightIterator = siblingRightPairs.getKeys().iterator();
            while (rightIterator.hasNext()) {
                int rightKey = (Integer) rightIterator.next();
                pRightPairs.addItem(Integer.valueOf(rightKey), siblingRightPairs.get_Item(Integer.valueOf(rightKey)));
            }
            leftpairs.addItem(Integer.valueOf(key), pRightPairs);
        }
    }
}
