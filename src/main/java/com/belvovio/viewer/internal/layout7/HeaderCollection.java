/*
 * Holds header name/value pairs in a NameValueTable and offers count, lookup, add, clear and
 * iteration over its entries; copy builds a new collection by re-adding each entry.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.api.words.internal.NameValueTable;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;
import java.util.Map;

public class HeaderCollection implements Iterable<Map.Entry<String, String>>
{
    HeaderCollection()
    {
    }

    public int getCount()
    {
        return this.entries.getCount();
    }

    /**
     * The name must be a non-null string; a name that is absent yields "" rather than null.
     */
    public String get(String name)
    {
        ArchiveUtil.requireNonNullString(name, "name");
        String value = this.entries.getOrDefault(name, "");
        return value;
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator()
    {
        return this.entries.iterator();
    }

    /**
     * A value with no text is stored as "", so get cannot tell an absent header from a blank one.
     */
    public void add(String name, String value)
    {
        this.entries.add(name, StringUtils.hasText(value) ? value : "");
    }

    public void clear()
    {
        this.entries.clear();
    }

    /**
     * Entries pass through add again, so the copy keeps the same normalised values in a separate
     * table.
     */
    final HeaderCollection copy()
    {
        final HeaderCollection collection = new HeaderCollection();
        for (final Map.Entry<String, String> entry : this)
        {
            collection.add(entry.getKey(), entry.getValue());
        }
        return collection;
    }

    private NameValueTable<String> entries = new NameValueTable<String>(false);
}
