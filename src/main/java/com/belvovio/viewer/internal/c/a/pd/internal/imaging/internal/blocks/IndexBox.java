/*
 * Reads a NAVM block lazily: readData only records where its payload starts and advances past
 * getLength() bytes, so the enclosing parse continues after it. The first getItems call reopens
 * that range, and loadItems reads a count followed by IndexEntry records, caching the resulting
 * array for later calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.index.IndexEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexing.BoxIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.core.IDjvuFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/// Represents <see cref="BoxIndex{TItem}" /> block.
public class IndexBox extends DataBlock2 implements BoxIndex {
    /// Index offset.
    private long indexOffset;
    /// Index items.
    private IndexEntry[] items;

    /// Initializes a new instance of the [:IndexBox] class.
    public IndexBox(StreamReader2 stream, DataBlock2 parent, IDjvuFormat container) {
        super(stream, parent, container);
    }

    /// Gets chunk type.
    @Override
    public int getType() {
        return DjvuChunkType.NAVM;
    }

    /// Gets index items.
    @Override
    public IndexEntry[] getItems() {
        if (this.items == null) {
            this.items = this.loadItems();
        }

        return this.items;
    }

    /// Reads the data at specified data stream.
    ///
    /// @param stream The data stream.
    @Override
    protected void readData(StreamReader2 stream) {
        this.indexOffset = stream.getPosition();
        stream.setPosition(stream.getPosition() + this.getLength());
    }

    private IndexEntry[] loadItems() {
        StreamReader2 reader = this.getStream().fork(this.indexOffset);
        IndexEntry[] indexEntries;
        try {
            // Both the fork and the bounded sub-stream are closed in finally blocks. If reading an
            // IndexEntry throws, items stays null and the next getItems call reads again.
            StreamReader2 stream = reader.subStream(this.getLength());
            try {
                int bookmarksCount = stream.readCount();
                ItemList bookmarks = new ItemList();
                // The loop stops once the number of entries read plus the sum of their getSize()
                // values reaches bookmarksCount. For example, with a count of 5, a first entry of
                // size 2 gives 1 + 2 = 3, then a second entry of size 1 gives 2 + 3 = 5 and the
                // loop ends. A count of 0 or less yields an empty array. The sum is recomputed
                // over every entry on each pass.
                for (int version = EnumerableFactory.fromEnumerable(Integer.class, bookmarks)
                        .sum(new CalculatorFunctions.Predicate<IndexEntry, Integer>() {

                            @Override
                            public Integer apply(IndexEntry b) {
                                return Integer.valueOf(b.getSize());
                            }
                        }); bookmarks.size() + version < bookmarksCount; version = EnumerableFactory
                        .fromEnumerable(Integer.class, bookmarks)
                        .sum(new CalculatorFunctions.Predicate<IndexEntry, Integer>() {

                            @Override
                            public Integer apply(IndexEntry b1) {
                                return Integer.valueOf(b1.getSize());
                            }
                        })) {
                    bookmarks.addItem(new IndexEntry(stream, this.getContainer(), null));
                }

                indexEntries = (IndexEntry[]) bookmarks.toArray(new IndexEntry[0]);
            } finally {
                stream.close();
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return indexEntries;
    }
}
