/*
 * Keeps a list of TextElement2 items tied to one owning Cell5. Each inserted item first takes its
 * left position from the owner's COLUMN value and is then inserted by the base collection. If the
 * item reports itself modified after insertion, the owner's status is set to 8 and its maximum
 * ratio is recomputed through a private RatioCalculator. A non-null owner is required at
 * construction.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

final class CellCollection extends ObservableItemCollection
{
    private Cell5 document;
    private final RatioCalculator ratioCalculator = new RatioCalculator();

    CellCollection(Cell5 cell, IndexedList<TextElement2> items)
    {
        super(items);
        setDocument(cell);
    }


    CellCollection(Cell5 cell)
    {
        // Without an explicit backing list, a new VersionedList is used.
        this(cell, new VersionedList<TextElement2>());
    }

    @Override
    void insertItem(TextElement2 item, boolean applySideEffects)
    {
        if (item == null)
        {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] { }), StringDecoder.decode(new byte[] { }));
        }
        // The left position is set before the base insert runs, so the item already carries the
        // owner's column when the collection receives it.
        item.setLeft((Integer)document.getValue(Integer.class, CellKey.COLUMN.getKeyId()));
        super.insertItem(item, applySideEffects);
        if (item.isModified())
        {
            // Status 8 is set before computeMaxRatio runs, which itself accepts only owners whose
            // KIND is 8.
            document.setStatus(8);
            ratioCalculator.computeMaxRatio(document);
        }
    }

    private void setDocument(Cell5 cell)
    {
        if (cell == null)
        {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] { }));
        }
        this.document = cell;
    }
}
