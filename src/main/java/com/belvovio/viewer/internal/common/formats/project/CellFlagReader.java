/*
 * Copies per-cell values and revisions from a set of property contexts onto cells found by id,
 * then post-processes the revisions it added. readItem walks the contexts, resolves each to a cell
 * through the context's cell lookup, and hands it to applyCellValues, which sets two typed values
 * and reads revisions. Each stored revision sets a bit in flagsByCell, and once every context is
 * read, applyFlags uses those masks to call ParagraphHelper.mergeAdjacent on the flagged revision
 * indices. The masks are never cleared, so a later readItem call also processes cells flagged
 * earlier.
 */
package com.belvovio.viewer.internal.common.formats.project;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.common.formats.project.system.arrays.Disposable;
import com.belvovio.viewer.internal.common.formats.project.system.arrays.Strings;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

import java.util.Iterator;

final class CellFlagReader extends AbstractValueReader<Object> {
    /**
     * Contexts scanned by readItem; only those carrying a non-empty id text that matches a cell
     * have any effect.
     */
    private final ItemCollection<PropertyContext> contexts;
    /**
     * Bit mask per cell of revision indices added by readRevision, bit n standing for index n;
     * written by markFlag and read by applyFlags.
     */
    private final Dictionary2<Cell4, Byte> flagsByCell = new Dictionary2<>();
    private static final String[] NO_NAMES = new String[]{};
    /**
     * applyFlags tests only indices 0 to 4, so bits for higher indices never lead to a merge.
     */
    private static final int[] FLAG_INDICES = new int[]{0, 1, 2, 3, 4};

    CellFlagReader(Context context, ItemCollection<PropertyContext> contexts, PathExpression path) {
        super(context, path);
        this.contexts = contexts;
    }

    private void applyCellValues(PropertyContext x, Cell4 cell) {
        // Each value is set only when its text is non-empty; otherwise the cell keeps what it had.
        if (!Strings.isNullOrEmpty(ValueHelpers.getTextValue(x, StringDecoder.decode(new byte[]{})))) {
            cell.setValue(CellTypes.DecimalType74.getKey(), ValueHelpers.parseColorValue(ValueHelpers.getTextValue(x, StringDecoder.decode(
                    new byte[]{})))
                    .copy());
        }
        if (!Strings.isNullOrEmpty(ValueHelpers.getTextValue(x, StringDecoder.decode(new byte[]{})))) {
            cell.setValue(CellTypes.DoubleType55.getKey(), ValueHelpers.parseDouble(ValueHelpers.getTextValue(x, StringDecoder.decode(new byte[]{}))));
        }
        // Runs after the two values, and each revision it adds also marks the cell for applyFlags.
        this.readRevisions(x, cell);
    }

    /**
     * For each cell mask and each index in FLAG_INDICES, a set bit selects the revision at that
     * index for merging; e.g. a mask of 5 (bit values 1 and 4) merges indices 0 and 2 and skips 1,
     * 3 and 4.
     */
    private void applyFlags() {
        Iterator iterator = this.flagsByCell.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 item = (KeyValuePair2) iterator.next();
                for (int index : FLAG_INDICES) {
                    byte value = flagBit(index);
                    // Both sides are masked with 255 so the test works on unsigned bits even when
                    // the byte is negative.
                    if ((((Byte) item.getValue()).byteValue() & 255 & (value & 255)) != (value & 255)) continue;
                    ParagraphHelper.mergeAdjacent(((Cell4) item.getKey()).getRevisions().getByIndex(index));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The ctx argument is not read and record is returned unchanged; the work lands on cells held
     * by the context.
     */
    @Override
    public Object readItem(PropertyContext ctx, Object record) {
        Iterator iterator = this.contexts.getIterator();
        try {
            while (iterator.hasNext()) {
                PropertyContext x = (PropertyContext) iterator.next();
                String string = ValueHelpers.getTextValue(x, StringDecoder.decode(new byte[]{}));
                // Contexts without id text are skipped, as are ids with no matching cell below, so
                // unmatched entries are dropped without error.
                if (Strings.isNullOrEmpty(string)) continue;
                Cell4 cell = this.getContext().getCells().getById(ValueHelpers.parseInt(string));
                if (cell == null) continue;
                this.applyCellValues(x, cell);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Called after the loop so the merge sees the flags of every cell read in this pass.
        this.applyFlags();
        return record;
    }

    /**
     * Adds a revision only when the named text is present: that text gives the color value, a
     * second text parsed by parseStyle gives the start date, and id serves as both the revision
     * index and the flag bit.
     */
    private void readRevision(PropertyContext ctx, Cell4 cell, String name, int id) {
        String string = ValueHelpers.getTextValue(ctx, name);
        if (Strings.isNullOrEmpty(string)) {
            return;
        }
        Decimal color = ValueHelpers.parseColorValue(string).copy();
        DateValue startDate = this.parseStyle(ValueHelpers.getTextValue(ctx, StringDecoder.decode(new byte[]{}))).copy();
        Revision revision = new Revision(color.copy(), startDate.copy());
        revision.setIndex(id);
        cell.getRevisions().add(revision);
        this.markFlag(cell, id);
    }

    /**
     * Each name in NO_NAMES gets the index of its position, 0 for the first.
     */
    private void readRevisions(PropertyContext ctx, Cell4 cell) {
        int index = 0;
        String[] arrstring = NO_NAMES;
        int n = arrstring.length;
        for (int i = 0; i < n; ++i) {
            String name = arrstring[i];
            this.readRevision(ctx, cell, name, index);
            ++index;
        }
    }

    // Records the revision index as a bit in the cell's flag mask.
    private void markFlag(Cell4 cell, int id) {
        // Example: id 2 gives bit value 4; a cell holding mask 1 becomes 5, while a cell already
        // holding 5 needs no write.
        byte value = flagBit(id);
        Byte[] flagsWrapper = new Byte[]{0};
        boolean isMissing = !this.flagsByCell.tryGetValue(cell, flagsWrapper);
        byte flags = flagsWrapper[0];
        if (isMissing) {
            this.flagsByCell.set_Item(cell, value);
        }
        byte newFlags = (byte) ((flags & 255) | (value & 255));
        if (flags == newFlags) {
            return;
        }
        this.flagsByCell.set_Item(cell, newFlags);
    }

    /**
     * Shifts 1 left by id and keeps the low 8 bits, so ids 0 to 7 give distinct bits, e.g. 3 gives
     * 8.
     */
    private static byte flagBit(int id) {
        return (byte) (1 << id);
    }
}
