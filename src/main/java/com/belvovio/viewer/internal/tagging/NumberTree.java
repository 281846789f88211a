/*
 * Builds the parent tree as a PDF number tree: each added entry gets the next integer key,
 * starting at 0, and maps either to a plain string or to a StringArray. writeTo emits one object
 * whose /Nums array alternates keys and labels. It then writes every StringArray as its own
 * object, so the references used as labels resolve.
 */
package com.belvovio.viewer.internal.tagging;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class NumberTree extends ContentStream
{
    private Dictionary2<Integer, TreeEntry> entries;
    /**
     * The key for the next add call; it also equals the number of entries added so far, because
     * each add uses it once and then increments it.
     */
    private int nextKey;

    public NumberTree(final PageContext context)
    {
        super(context);
        entries = new Dictionary2<Integer, TreeEntry>();
        setNextKey(0);
    }

    public final int getNextKey()
    {
        return nextKey;
    }
    private void setNextKey(int value)
    {
        nextKey = value;
    }

    /**
     * The entry's label is the new array's reference, so the number tree points at the array
     * object; the returned key identifies the array for addArrayItem and getArrayCount.
     */
    public final int addArray()
    {
        StringArray array = new StringArray(getDocument());
        entries.addItem(getNextKey(), new TreeEntry(array.getReference(), array));
        int num = getNextKey();
        setNextKey(num + 1);
        return num;
    }

    /**
     * The value is written verbatim as the label and no array is stored, so the returned key must
     * not be passed to addArrayItem or getArrayCount.
     */
    public final int addString(final String value)
    {
        entries.addItem(getNextKey(), new TreeEntry(value, null));
        int num = getNextKey();
        setNextKey(num + 1);
        return num;
    }

    public final int addArrayItem(final int key, final String item)
    {
        return entries.get_Item(key).getValue().addItem(item);
    }

    public final int getArrayCount(final int key)
    {
        return entries.get_Item(key).getValue().getCount();
    }

    @Override
    public void writeTo(PdfDocumentWriter writer)
    {
        writer.beginObject(this);
        writer.writeDictStart();
        writer.writeText("/Nums");
        writer.writeText("[");
        // Pairs are written in the dictionary's iteration order; the finally block disposes the
        // iterator when it implements Disposable, even if writing throws.
        Iterator iterator = entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair2 pair = (KeyValuePair2) iterator.next();
                writer.writeReal(((Integer) pair.getKey()).intValue());
                writer.writeSpace();
                writer.writeText(((TreeEntry) pair.getValue()).getLabel());
                writer.writeSpace();
            }
        }
        finally
        {
            if (TypeUtil.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeText("]");
        writer.writeDictEnd();
        writer.endObject();

        // the referenced arrays are written as separate objects after the tree
        Iterator valuesIterator = entries.getValues().iterator();
        try
        {
            while (valuesIterator.hasNext())
            {
                TreeEntry entry = (TreeEntry) valuesIterator.next();
                // Entries from addString carry no array, so only array entries produce extra
                // objects.
                if (entry.getValue() != null)
                {
                    entry.getValue().writeTo(writer);
                }
            }
        }
        finally
        {
            if (TypeUtil.is(valuesIterator, Disposable.class))
            {
                ((Disposable) valuesIterator).dispose();
            }
        }
    }
}
