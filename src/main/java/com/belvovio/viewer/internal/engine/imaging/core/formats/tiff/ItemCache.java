package com.belvovio.viewer.internal.engine.imaging.core.formats.tiff;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.tiff.values.AsciiValue;
import com.belvovio.viewer.internal.tiff.values.RationalArrayValue;
import com.belvovio.viewer.internal.tiff.values.UShortArrayValue;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 A cache of TIFF items keyed by tag id, each stored with a kind.
 */
public class ItemCache
{
    private final Dictionary2<Integer, Entry> items = new Dictionary2<Integer, Entry>();

    /**
	 Determines whether the collection contains an element with the specified id.
	 
	 @param id The id.
	 @return <c>true</c> if the collection contains an element with the id, <c>false</c> otherwise.
	 */
    protected final boolean hasItem(int id)
    {
        return this.items.containsKey(id);
    }

    /**
	 Returns all items from the collection that hold the specified kind.
	 
	 @param kind The kind. Use -1 for all.
	 @return Array of items.
	 */
    protected final TiffDataType2[] getItems(int kind)
    {
        ItemList result = new ItemList();

        Iterator iterator = items.getValues().iterator();
        try
        {            while (iterator.hasNext())
            {
                Entry pair = (Entry) iterator.next();
                if (kind == -1 || pair.getKind() == kind)
                {
                    result.addItem(pair.getValue());
                }
            }
        }
        finally
        {            if (TypeUtil.isAssignable(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        return (TiffDataType2[]) ((TiffDataType2[]) result.toArray(new TiffDataType2[0]));
    }

    /**
	 Stores the given items with the given kind. A kind of -1 removes all items first.
	 
	 @param kind   The kind. Use -1 for all.
	 @param values Array of items to store, or null.
	 */
    protected final void replaceItems(int kind, TiffDataType2[] values)
    {
        if (kind == -1)
        {
            this.items.clear();
        }
        if (values != null)
        {            for (TiffDataType2 value : values)
            {
                Entry.put(this.items, value, kind);
            }
        }
    }

    /**
	 Gets first value from the rational array at the given id.
	 
	 @param id The id.
	 @return The value.
	 */
    protected final LongFraction getFirstValue(int id)
    {
        LongFraction result = null;
        TiffDataType2 item = this.getItem(id);
        if (TypeUtil.isInstance(item, RationalArrayValue.class))
        {
            RationalArrayValue rationals = (RationalArrayValue) item;
            if (rationals.getRationals().length > 0)
            {
                result = rationals.getRationals()[0];
            }
        }
        return result;
    }

    /**
	 Stores a new RationalArrayValue holding the value at the given id.
	 
	 @param id    The id.
	 @param value The value.
	 @param kind  The kind.
	 */
    protected final void addValue(int id, LongFraction value, int kind)
    {
        RationalArrayValue rationals = new RationalArrayValue(id);
        rationals.setRationals(new LongFraction[]{value});
        Entry.put(this.items, rationals, kind);
    }

    /**
	 Adds the AsciiValue item.
	 
	 @param id   The id.
	 @param text The value.
	 @param kind The kind.
	 */
    protected final void addStringItem(int id, String text, int kind)
    {
        AsciiValue asciiValue = new AsciiValue(id);
        asciiValue.setText(text);
        Entry.put(this.items, asciiValue, kind);
    }

    /**
	 Gets first value from the UShortArrayValue at the given id.
	 
	 @param id           The id.
	 @param defaultValue The default value if the item is missing.
	 @return The value.
	 */
    protected final int getIntValue(int id, int defaultValue)
    {
        int result = defaultValue;
        TiffDataType2 item = this.getItem(id);
        if (TypeUtil.isInstance(item, UShortArrayValue.class))
        {
            UShortArrayValue values = (UShortArrayValue) item;
            if (values.getValues().length > 0)
            {
                result = values.getValues()[0];
            }
        }
        return result;
    }

    /**
	 Stores a new UShortArrayValue holding the value at the given id.
	 
	 @param id    The id.
	 @param value The value.
	 @param kind  The kind.
	 */
    protected final void addIntItem(int id, int value, int kind)
    {
        UShortArrayValue arrayValue = new UShortArrayValue(id);
        arrayValue.setValues(new int[]{value});
        Entry.put(this.items, arrayValue, kind);
    }

    /**
	 Gets an item at the given id without a specific type.
	 
	 @param id The id.
	 @return The item or null.
	 */
    protected final TiffDataType2 getItem(int id)
    {
        TiffDataType2 item = null;
        if (this.items.containsKey(id))
        {
            item = this.items.get_Item(id).getValue();
        }
        return item;
    }

    private static class Entry
    {
        private int kind;

        public final int getKind()
        {
            return this.kind;
        }

        private void setKind(int value)
        {
            this.kind = value;
        }

        private TiffDataType2 value;

        public final TiffDataType2 getValue()
        {
            return this.value;
        }

        private void setValue(TiffDataType2 value)
        {
            this.value = value;
        }

        public final Object getRawValue()
        {
            Object rawValue = null;
            if (getValue() != null)
            {
                rawValue = getValue().getValue();
            }
            return rawValue;
        }

        public static void put(Dictionary2<Integer, Entry> items, TiffDataType2 value, int kind)
        {
            if (value == null)
            {
                throw new ArgumentNullException("value");
            }

            int tag = value.getTag();

            // Kind -1 keeps the stored kind of the tag, else the tag's default kind, else 0.
            if (kind == -1)
            {
                if (items.containsKey(tag))
                {
                    kind = items.get_Item(tag).getKind();
                }
                else
                {
                    if (AntiDiagonalPaintContext.getTagKinds().containsKey(tag))
                    {
                        kind = (Integer) AntiDiagonalPaintContext.getTagKinds().get_Item(tag);
                    }
                    else
                    {
                        kind = 0;
                    }
                }
            }
            Entry entry = new Entry();
            entry.setValue(value);
            entry.setKind(kind);
            items.set_Item(value.getTag(), entry);
        }

        /**
		 Returns a <see cref="System.String"/> that represents this instance.
		 
		 @return
		 A <see cref="System.String"/> that represents this instance.
		 */
        @Override
        public String toString()
        {
            return TypeUtil.cast(this.getRawValue(), String.class);
        }
    }
}
