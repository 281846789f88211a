/*
 * A SortableItem fixed to the NAME_SUFFIX name, optionally built from a list of content lines.
 */
package com.belvovio.viewer.internal.mime;

class DefaultRecord extends SortableItem
{
    public DefaultRecord()
    {
        super(SortableItem.NAME_SUFFIX);
    }

    public DefaultRecord(ContentLineList contentLines)
    {
        super(SortableItem.NAME_SUFFIX, contentLines);
    }
}
