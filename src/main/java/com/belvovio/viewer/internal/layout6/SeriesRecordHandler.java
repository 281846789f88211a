/*
 * Applies records to Cell4 series that already exist in a map keyed by integer id. apply finds the
 * series through the id column, remembers it in seriesList, writes scalar fields on it, and
 * collects up to five decimals in slots 0 to 4. Each filled slot is then added to the series as a
 * Revision stamped with the record's date. flushSeries walks every series collected so far and
 * calls ParagraphHelper.mergeAdjacent on each entry value. A record whose id is not in the map, or
 * a header without an id column, changes nothing.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.core.formats.schedule.runtime.system.Disposable;

import java.util.Iterator;

final class SeriesRecordHandler implements Applier {

    private static final KeywordTable fieldKeys = new KeywordTable(
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {})
    );
    /**
     * Existing series looked up by id; apply reads from this map and never adds to it.
     */
    private final Dictionary2<Integer, Cell4> seriesMap;
    /**
     * Series touched by apply; flushSeries walks this set.
     */
    private final ObjectSet<Cell4> seriesList;
    private final Context context;
    private final String[] fieldNames;
    /**
     * Position of the id column, searched from index 1; apply treats a negative value as no id
     * column and returns at once.
     */
    private final int seriesIndex;

    public SeriesRecordHandler(Context context, Dictionary2<Integer, Cell4> map, String[] fieldNames) {

        this.seriesList = new ObjectSet<Cell4>();
        this.context = context;
        this.seriesMap = map;
        this.fieldNames = fieldNames;
        this.seriesIndex = BaseArray.indexOfArrayFrom(
                    fieldNames,
                    StringDecoder.decode(new byte[] {}),
                    1);
    }

    final void flushSeries() {

        Iterator iterator = this.seriesList.itemIterator();
        try {
            while (iterator.hasNext()) {
                // Each entry value is cast to NumericField. Both iterators are disposed in finally
                // blocks when they implement Disposable, even if merging throws.
                Iterator items = ((Cell4) iterator.next()).getEntries().pairIterator();
                try {
                    while (items.hasNext()) {
                        ParagraphHelper.mergeAdjacent((NumericField) ((KeyValuePair2) items.next()).getValue());
                    }
                } finally {
                    if (TypeHelper.isInstance(items, Disposable.class)) {
                        ((Disposable) items).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void apply(LineRecord rec) {

        if (this.seriesIndex < 0) {
            return;
        }

        // An id with no matching series gives null here, so the record is skipped before anything
        // is changed.
        Cell4 series = BufferLookup.getValueOrNull(this.seriesMap, rec.getIntAt(this.seriesIndex));
        if (series == null) {
            return;
        }

        this.seriesList.add(series);
        // Slots 0 to 4 hold the values that become revisions after the loop.
        Dictionary2<Integer, Decimal> dataset = new Dictionary2<Integer, Decimal>(5);

        // The date starts as a copy of the default and stays that way when no date column is
        // present.
        DateValue date = DateValue.DEFAULT.cloneDate();
        for (int i = 1; i < fieldNames.length; i++) {
            switch (this.fieldKeys.indexOf(this.fieldNames[i])) {
                case 0:
                    // Scaled by the context's unit factor; for example, 2.5 with a factor of 4
                    // stores 10.
                    series.setField(CellTypes.DoubleType55.getKey(), rec.getDoubleAt(i) * this.context.getUnitFactor());
                    break;
                case 1: {
                    Decimal value = rec.getNumberAt(i).cloneValue();
                    series.setField(CellTypes.DecimalType74.getKey(), value.cloneValue());

                    // DecimalType61 becomes its previous value times the new value; for example, 3
                    // with a value of 2 becomes 6.
                    Decimal total = series.getField(CellTypes.DecimalType61).cloneValue();
                    series.setField(CellTypes.DecimalType61.getKey(), Decimal.multiply(total, value).cloneValue());

                    dataset.set_Item(0, value.cloneValue());
                    break;
                }
                // The date is copied into a local variable and only used after the loop, so the
                // date column can come before or after the value columns.
                case 2: rec.getDateValueAt(i).copyTo(date); break;
                case 3: dataset.set_Item(1, rec.getNumberAt(i).cloneValue()); break;
                case 4: dataset.set_Item(2, rec.getNumberAt(i).cloneValue()); break;
                case 5: dataset.set_Item(3, rec.getNumberAt(i).cloneValue()); break;
                case 6: dataset.set_Item(4, rec.getNumberAt(i).cloneValue()); break;
            }
        }

        // One Revision is created for each filled slot, carrying a copy of the date and the slot
        // number as its index; a column absent from the header adds no revision.
        Iterator iterator = dataset.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 item = (KeyValuePair2) iterator.next();
                Revision rev = new Revision(((Decimal) item.getValue()).cloneValue(), date.cloneDate());
                rev.setIndex((Integer) item.getKey());
                series.getEntries().addRevision(rev);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
