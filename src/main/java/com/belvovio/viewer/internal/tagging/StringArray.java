/*
 * Collects strings in insertion order and writes them as one PDF array object, with each item
 * followed by a space.
 */
package com.belvovio.viewer.internal.tagging;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;

public class StringArray extends ContentStream
{
    private ItemList<String> items;

    public StringArray(final PageContext context)
    {
        super(context);
        items = new ItemList<String>();
    }

    public final int getCount()
    {
        return items.size();
    }

    /**
     * Returns the zero-based index of the added item, so the first item gets 0.
     */
    public final int addItem(final String item)
    {
        items.addItem(item);
        return items.size() - 1;
    }

    @Override
    public void writeTo(PdfDocumentWriter writer)
    {
        writer.beginObject(this);
        writer.writeText("[");
        for (int i = 0; i < items.size(); i++)
        {
            // Items are written unchanged, so each must already be valid PDF syntax, such as an
            // object reference.
            writer.writeText(items.get_Item(i));
            writer.writeSpace();
        }
        writer.writeText("]");
        writer.endObject();
    }
}
