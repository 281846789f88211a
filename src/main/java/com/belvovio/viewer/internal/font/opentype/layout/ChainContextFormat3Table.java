/*
 * Parses a subtable described only by coverage tables. read skips the format field, then reads
 * three lists of coverage offsets (backtrack, input, lookahead), a count of sequence lookup
 * records and the records themselves. The records are checked against the number of input coverage
 * offsets before any coverage table is loaded. Each offset list is then walked to load one
 * CoverageTable per entry into the matching field, in backtrack, input, lookahead order. A lookup
 * count of 65535 stops parsing with MissingGlyphException before any record is stored.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.MissingGlyphException;
import com.belvovio.viewer.internal.core.text.font.opentype.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ChainContextFormat3Table extends NamedFeature {
    protected ItemList<CoverageTable> backtrackCoverages = new ItemList<>();
    protected ItemList<CoverageTable> inputCoverages = new ItemList<>();
    protected ItemList<CoverageTable> lookaheadCoverages = new ItemList<>();
    protected ItemList<SequenceLookupRecord> lookupRecords = new ItemList<>();

    ChainContextFormat3Table(long offset, int startGlyph) {
        super(offset, startGlyph);
    }

    /**
     * Like the two getters below, this returns the field itself, not a copy, so entries added by
     * read appear here and callers can change the list.
     */
    public final ItemList<CoverageTable> getBacktrackCoverages() {
        return this.backtrackCoverages;
    }

    public final ItemList<CoverageTable> getInputCoverages() {
        return this.inputCoverages;
    }

    public final ItemList<CoverageTable> getLookaheadCoverages() {
        return this.lookaheadCoverages;
    }

    @Override
    String getTag() {
        return "Chain context positioning Format 3";
    }

    @Override
    void read(BinaryReader input) {
        if (input.getPosition() != ((offset & 0xffffffffL) + 2L & 0xffffffffL)) {
            input.setPosition((offset & 0xffffffffL) + 2L & 0xffffffffL);
        }

        // The three offset lists sit back to back in the header, so they are read in this order
        // and before the lookup count.
        ItemList<Integer> backtrackCoverageOffsets = this.readIntList(input);
        ItemList<Integer> inputCoverageOffsets = this.readIntList(input);
        ItemList<Integer> lookaheadCoverageOffsets = this.readIntList(input);
        int lookupCount = input.readUnsignedShort();
        // A count of 65535 is rejected outright. Any smaller count, including 0, is accepted and
        // drives the loop below.
        if (lookupCount == 65535) {
            throw new MissingGlyphException(Strings.format("Incorrect number of Lookup records in {0} subtable", new Object[]{this.getTag()}));
        } else {
            int i;
            for (i = 0; i < (lookupCount & '\uffff'); ++i) {
                // Java evaluates arguments left to right, so the first 16-bit value read becomes
                // the record's first constructor argument.
                this.lookupRecords.addItem(new SequenceLookupRecord(input.readUnsignedShort(), input.readUnsignedShort()));
            }

            // The check uses the number of input offsets, not loaded tables, so it runs before any
            // coverage is read.
            RuleTable.validateSequenceIndices(this.lookupRecords, inputCoverageOffsets.size());
            Iterator iterator = backtrackCoverageOffsets.iterator();

            Object item;
            int coverageOffset;
            try {
                while(iterator.hasNext()) {
                    item = iterator.next();
                    // Each list element is converted to a primitive int, then masked to 16 bits
                    // and used as an offset relative to this subtable.
                    coverageOffset = TypeHelper.convert(item, Integer.TYPE).intValue();
                    this.getBacktrackCoverages().addItem(this.readTable(new CoverageTable(this.offset & 4294967295L, coverageOffset & 65535), input));
                }
            } finally {
                // The finally block disposes the iterator when it implements Disposable, even if a
                // coverage read throws partway through.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

            // The same pattern repeats for the input and lookahead lists: one CoverageTable per
            // offset, in offset order.
            iterator = inputCoverageOffsets.iterator();

            try {
                while(iterator.hasNext()) {
                    item = iterator.next();
                    coverageOffset = TypeHelper.convert(item, Integer.TYPE).intValue();
                    this.getInputCoverages().addItem(this.readTable(new CoverageTable(this.offset & 4294967295L, coverageOffset & 65535), input));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

            iterator = lookaheadCoverageOffsets.iterator();

            try {
                while(iterator.hasNext()) {
                    item = iterator.next();
                    coverageOffset = TypeHelper.convert(item, Integer.TYPE).intValue();
                    this.getLookaheadCoverages().addItem(this.readTable(new CoverageTable(this.offset & 4294967295L, coverageOffset & 65535), input));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

        }
    }
}
