/*
 * Pairs a HeaderRecord with an array of Rectangle2 items. updateHeader rewrites the header's entry
 * count, header size, data size and version from that array.
 */
package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Defines a container of rectangles with a header.
 */
public final class  ContainerRecord
        extends MetaRecord
{
    private  HeaderRecord header;

    private  Rectangle2[] items;


    public HeaderRecord getHeader()
    {
        return this.header;
    }

    public void setHeader(HeaderRecord value)
    {
        this.header = value;
    }


    public Rectangle2[] getItems()
    {
        return this.items;
    }

    public void setItems(Rectangle2[] value)
    {
        this.items = value;
    }


    /**
     * Updates header's fields after changing container items collection.
     */
    public void updateHeader()
    {
        // The count is the item count only when items is non-null and the header's range is not
        // empty; otherwise it is 0. A null header throws NullPointerException.
        this.header.setEntryCount(
                this.items != null && !this.header.getRange().isEmpty()
                        ? this.items.length
                        : 0);
        // 32 and 1 are the only values HeaderRecord's setters accept.
        this.header.setHeaderSize(32);
        // When items is null, the data size keeps its old value; 3 items give 48 bytes.
        if (this.items != null)
        {
            // 16 bytes per item
            this.header.setDataSize(this.items.length * 16);
        }
        this.header.setVersion(1);
    }
}
