/*
 * Reads a table made of three lists of 16-bit offsets and a counted list of index pairs, then
 * loads one CoverageTable for each offset. Every CoverageTable takes this table's offset as its
 * base, plus the 16-bit value from the list. The tables from each list go into a matching field:
 * firstLookups, secondLookups or thirdLookups. The pairs go into ranges. Each lookup list and the
 * ranges list only grow, so calling read twice appends a second copy of everything.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.engine.shared.collections.generic.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 The lookup table.
 */
public class LookupTable extends OpenTypeTable {
    /**
     First lookups.
     */
    private ItemList<CoverageTable> firstLookups = new ItemList<CoverageTable>();
    /**
     Second lookups.
     */
    private ItemList<CoverageTable> secondLookups = new ItemList<CoverageTable>();
    /**
     Third lookups.
     */
    private ItemList<CoverageTable> thirdLookups = new ItemList<CoverageTable>();
    /**
     Ranges.
     */
    private ItemList<IndexPair> ranges = new ItemList<IndexPair>();

    /**
     Initializes a new instance of the {@link LookupTable} class.
     @param offset
     Table offset.
     @param type
     Type.
     */
    public LookupTable(long offset, int type) {
        super(offset, type);
    }

    /**
     Reads data from specified font into table.
     @param reader
     The font reader.
     */
    @Override
    public void read(FontStreamReader reader) {
        // Data starts two bytes past the table offset; for an offset of 100 the reader must be at
        // 102, and it seeks only when it is elsewhere.
        if (reader.getPosition() != ((super.offset & 0xffffffffL) + 2L & 0xffffffffL)) {
            reader.seek((super.offset & 0xffffffffL) + 2L & 0xffffffffL);
        }
        // The lists and the pairs are read in stream order, and all of them are consumed before
        // any subtable is loaded.
        ItemList firstList = readIntList(reader);
        ItemList secondList = readIntList(reader);
        ItemList thirdList = readIntList(reader);
        // The count is masked to the range 0..65535; a count of zero adds no pairs.
        int count = reader.readUnsignedShort() & 0xffff;
        for (int i = 0; i < count; i++) {
            int first = reader.readUnsignedShort();
            int second = reader.readUnsignedShort();
            ranges.addItem(new IndexPair(first, second));
        }
        Iterator iterator = firstList.createIterator();
        try {
            while (iterator.hasNext()) {
                // Each list element comes back as an object and is cast to int, then masked to 16
                // bits as the offset relative to this table.
                int i = TypeUtil.cast(iterator.next(), int.class).intValue();
                CoverageTable table = new CoverageTable(super.offset & 0xffffffffL, i & 0xffff);
                loadTable(table, reader);
                firstLookups.addItem(table);
            }
        } finally {
            // The finally block disposes the iterator only if it implements Disposable, and it
            // does so even when loading a subtable throws.
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Same steps as the first list, filling secondLookups.
        Iterator iterator1 = secondList.createIterator();
        try {
            while (iterator1.hasNext()) {
                int i = TypeUtil.cast(iterator1.next(), int.class).intValue();
                CoverageTable table = new CoverageTable(super.offset & 0xffffffffL, i & 0xffff);
                loadTable(table, reader);
                secondLookups.addItem(table);
            }
        } finally {
            if (TypeUtil.isInstance(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        // Same steps again, filling thirdLookups.
        Iterator iterator2 = thirdList.createIterator();
        try {
            while (iterator2.hasNext()) {
                int i = TypeUtil.cast(iterator2.next(), int.class).intValue();
                CoverageTable table = new CoverageTable(super.offset & 0xffffffffL, i & 0xffff);
                loadTable(table, reader);
                thirdLookups.addItem(table);
            }
        } finally {
            if (TypeUtil.isInstance(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }
}
