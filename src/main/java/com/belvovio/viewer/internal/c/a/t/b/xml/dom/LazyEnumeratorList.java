/*
 * A node list that pulls nodes from a descriptor enumerator only as far as a caller needs and
 * caches them in a versioned list. getItem fills the cache up to the requested index, while size
 * drains the whole source. Once the enumerator reports no more items, the exhausted flag stops any
 * further pulls. Enumeration goes through a cursor over this list rather than over the source.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.core.platform.runtime.lib.descriptors.Descriptor;
import com.belvovio.viewer.internal.core.platform.runtime.lib.descriptors.DescriptorEnumerator;
import com.belvovio.viewer.internal.core.platform.runtime.lib.collections7.Cursor;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Iterator;

public class LazyEnumeratorList extends XmlNodeList
{
    private VersionedList<XmlNode2> items;
    private DescriptorEnumerator source;
    private boolean exhausted;
    private static final Object[] emptyArray = new Object[0];

    public LazyEnumeratorList(DescriptorEnumerator source)
    {
        this.source = source;
        this.items = new VersionedList<XmlNode2>();
        this.exhausted = false;
    }

    @Override
    public int size()
    {
        if (!this.exhausted)
        {
            // Counting requires draining the source, and Integer.MAX_VALUE makes fillUpTo run
            // until the enumerator ends.
            this.fillUpTo(Integer.MAX_VALUE);
        }
        return this.items.size();
    }

    private XmlNode2 toNode(Descriptor value)
    {
        return ((NodeEntry) value).getNode();
    }

    /**
     * Pulls entries until the cache holds index+1 nodes or the source ends, and returns the cached
     * count. Entries whose node is null are skipped and not counted, so cache positions follow
     * non-null nodes only. Example: with 2 cached and index 4, up to 3 more nodes are added.
     */
    public final int fillUpTo(int index)
    {
        int count = this.items.size();
        while (!this.exhausted && (count <= index))
        {
            if (!this.source.moveNext())
            {
                this.exhausted = true;
                break;
            }
            XmlNode2 node = this.toNode(this.source.getCurrent());
            if (node == null) continue;
            this.items.addItem(node);
            ++count;
        }
        return count;
    }

    @Override
    public XmlNode2 getItem(int index)
    {
        if (this.items.size() <= index)
        {
            this.fillUpTo(index);
        }
        // A negative index, or one still past the end after filling, yields null rather than an
        // exception.
        if ((index < 0) || (this.items.size() <= index))
        {
            return null;
        }
        else
        {
            return this.items.getAt(index);

        }
    }

    /**
     * Returns an enumerator that iterates through a collection.
     */
    @Override
    public Cursor getEnumerator()
    {
        return new NodeListCursor(this);
    }

    @Override
    public Iterator iterator()
    {
        return getEnumerator();
    }
}
