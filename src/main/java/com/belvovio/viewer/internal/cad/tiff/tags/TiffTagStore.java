package com.belvovio.viewer.internal.cad.tiff.tags;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffASCIIType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.system.lookup.TagOrderTable;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.system.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Stores TIFF tags keyed by tag id, each with an order number that groups them. One id holds one
 * entry, and setting it again replaces the old one.
 */
public class TiffTagStore {
    /**
     * Underlying storage for TIFF tags
     */
    private final IntKeyedMap<Entry> entries = new IntKeyedMap<Entry>();

    /**
     * TIFF tag entry
     *
     * 
     */
    private static class Entry {
        /**
         * TIFF tag order
         */
        private int order;

        /**
         * TIFF tag itself
         */
        private TiffDataType value;

        /**
         * Gets the TIFF tag order
         *
         * @return Order.
         */
        public int getOrder() {
            return order;
        }

        /**
         * Gets the TIFF tag itself.
         *
         * @return Value.
         */
        TiffDataType getDataType() {
            return value;
        }

        /**
         * Gets the value of the tag entry.
         *
         * @return Value of this tag entry.
         */
        public Object getRawValue() {
            // A missing tag object yields null rather than throwing.
            return value != null ? value.getValue() : null;
        }

        /**
         * Adds the specified value to storage.
         *
         * @param dict  The storage.
         * @param value The tag.
         * @param order The tag order.
         */
        public static void add(
                IntKeyedMap<Entry> dict,
                TiffDataType value,
                int order) {
            // cannot add empty values
            if (value == null) {
                throw new ArgumentNullException2("value");
            }

            // The id alone picks the slot. Order never makes two entries for the same id.
            int id = value.getId();
            // if TIFF tag order was not explicitly set
            if (order == -1) {
                // then either set the tag order per already set value
                if (dict.containsKey(id)) {
                    order = dict.get(id).order;
                }
                // or set the tag order per the known tag order table
                else if (TagOrderTable.getInstance().containsKey(id)) {
                    order = TagOrderTable.getInstance().get(id);
                }
                // but if not found set the order to zero
                else {
                    order = 0;
                }
            }

            // add entry to the pool of TIFF tags
            Entry e = new Entry();
            e.value = value;
            e.order = order;
            // Replaces any earlier entry with this id, including its order.
            dict.set(value.getId(), e);
        }

        /**
         * Returns the value of this entry as a string.
         *
         * @return The value of this entry as a string.
         */
        @Override
        public String toString() {
            return TypeHelper.as(getRawValue(), String.class);
        }
    }

    /**
     * Checks if value is set.
     *
     * @param tag Tag Id.
     * @return <code>true</code> if value is set; otherwise <code>false</code>.
     */
    protected boolean containsTag(int tag) {
        return entries.containsKey(tag);
    }

    /**
     * Gets the TIFF tags with the specified order from storage.
     *
     * @param order TIFF tag order or all types if -1.
     * @return Types of the matching tags.
     */
    protected TiffDataType[] getTypes(int order) {
        // The result follows the map's iteration order, not the order number. An order of -1
        // returns every tag.
        ItemList<TiffDataType> types = new ItemList<TiffDataType>();
        Iterator<Entry> iterator = entries.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                Entry e = iterator.next();
                if (order == -1 || e.getOrder() == order) {
                    types.addItem(e.getDataType());
                }
            }
        } finally {
            // Runs even if collecting throws. The iterator is disposed only when it implements
            // Disposable.
            if (TypeHelper.as(iterator, Disposable.class) != null) {
                ((Disposable) iterator).dispose();
            }
        }
        return types.toArray(new TiffDataType[0]);
    }

    /**
     * Adds the TIFF tags to storage.
     *
     * @param order TIFF tag order or -1 to erase and add new types.
     * @param types Array of {@link TiffDataType} objects to assign to.
     */
    protected void setTypes(int order, TiffDataType[] types) {
        // Only -1 clears the store first; -1 is then passed on, so Entry.add derives each tag's
        // order. Any other order merges into the tags already stored.
        if (order == -1) {
            entries.clear();
        }
        // A null array adds nothing. A null element throws after the elements before it have
        // already been stored.
        if (types != null) {
            for (TiffDataType type : types) {
                Entry.add(entries, type, order);
            }
        }
    }

    /**
     * Gets the first rational value of the TIFF tag from storage.
     *
     * @param tag TIFF tag Id.
     * @return Rational itself or null if not set.
     */
    protected TiffRational getRational(int tag) {
        TiffRational pKey = null;
        TiffDataType value = getType(tag);
        // Returns null when the tag is absent, is not rational, or has no values. Only the first
        // value is read.
        if (TypeHelper.is(value, TiffRationalType.class)) {
            TiffRationalType rationalType = (TiffRationalType) value;
            if (rationalType.getValues().length > 0) {
                pKey = rationalType.getValues()[0];
            }
        }
        return pKey;
    }

    /**
     * Sets the TIFF tag to storage.
     *
     * @param tag    TIFF tag Id.
     * @param value  Rational itself.
     * @param order  TIFF tag order.
     */
    protected void setRational(int tag, TiffRational value, int order) {
        // Always stores a one-element array. An order of -1 keeps the tag's current group or takes
        // its table order.
        TiffRationalType t = new TiffRationalType(tag);
        t.setValues(new TiffRational[] { value });
        Entry.add(entries, t, order);
    }

    /**
     * Sets the TIFF tag to storage.
     *
     * @param tag    TIFF tag Id.
     * @param value  String itself.
     * @param order  TIFF tag order.
     */
    protected void setAscii(int tag, String value, int order) {
        // An order of -1 keeps the tag's current group or takes its table order.
        TiffASCIIType t = new TiffASCIIType(tag);
        t.setText(value);
        Entry.add(entries, t, order);
    }

    /**
     * Sets the TIFF tag to storage.
     *
     * @param tag    TIFF tag Id.
     * @param value  Short value itself.
     * @param order  TIFF tag order.
     */
    protected void setShort(int tag, int value, int order) {
        // Always stores a one-element array, replacing any earlier values for this tag.
        TiffShortType t = new TiffShortType(tag);
        t.setValues(new int[] { value });
        Entry.add(entries, t, order);
    }

    /**
     * Gets the TIFF tag from storage.
     *
     * @param tag TIFF tag Id.
     * @return Type of the tag itself or null if not set.
     */
    protected TiffDataType getType(int tag) {
        TiffDataType value = null;
        if (entries.containsKey(tag)) {
            Entry e = entries.get(tag);
            value = e.getDataType();
        }

        return value;
    }
}
