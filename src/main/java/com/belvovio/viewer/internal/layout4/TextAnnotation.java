/*
 * Output context that also records the index of the catalog entry it was built from.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.catalog.CatalogEntry;

public class TextAnnotation extends OutputContext
{
    private int index;

    TextAnnotation(Document document, CatalogEntry entry)
    {
        super(document, entry);
        // The index is read from the same entry already handed to the base constructor.
        this.setIndex(entry.getIndex());
    }

    final void setIndex(int value)
    {
        this.index = value;
    }
}
