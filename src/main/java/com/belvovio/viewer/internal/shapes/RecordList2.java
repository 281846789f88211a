/*
 * A list of KeyValuePair5 entries kept in the inherited items list. addRange and appendRange do
 * the same thing, and get(int) returns getEntry.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            ItemList6, KeyValuePair5

class RecordList2 extends ItemList6
{

    RecordList2()
    {
    }

    /**
     * Wraps key and value in a new pair and appends it.
     */
    void addEntry(String key, String value)
    {
        KeyValuePair5 entry = new KeyValuePair5(key, value);
        ListUtils.add(items, entry);
    }

    void addRange(RecordList2 collection)
    {
        ListUtils.addRange(items, collection);
    }

    public KeyValuePair5 getEntry(int index)
    {
        return items.get(index);
    }

    public void appendRange(RecordList2 collection)
    {
        ListUtils.addRange(items, collection);
    }

    @Override
    public Object get(int i)
    {
        return getEntry(i);
    }
}
