/*
 * Ordered list of NameValuePair2 entries keyed by name. addOrUpdate either rewrites the value of
 * the first case-insensitive match in place or appends a new pair, and returns that entry's index
 * either way.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.lang.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.lang.collections.ListUtils;

public class NameValueList extends ItemList6
{
    public NameValuePair2 getPair(int index)
    {
        return (NameValuePair2) this.items.get(index);
    }

    // Names are matched case-insensitively; an existing entry gets the new value
    public int addOrUpdate(String name, String value)
    {
        for (int i = 0; i < this.getCount(); i++)
        {
            NameValuePair2 existing = (NameValuePair2) this.items.get(i);
            if (StringUtils.compare(existing.getName(), name, true) == 0)
            {
                // The stored name keeps its original case: adding Color after color updates the
                // existing color entry.
                existing.setValue(value);
                return i;
            }
        }

        NameValuePair2 pair = new NameValuePair2(name, value);
        ListUtils.addItem(this.items, pair);
        return this.getCount() - 1;
    }

    @Override
    public Object get(int index)
    {
        return this.getPair(index);
    }
}
