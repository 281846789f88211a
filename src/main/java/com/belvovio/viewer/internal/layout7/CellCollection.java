/*
 * An ordered, iterable list of non-null CellSettings entries; add rejects null through
 * ArchiveUtil.checkNotNull and reports the new element's position as the list size minus one.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class CellCollection implements Iterable<CellSettings> {

    private ArrayList<CellSettings> items = new ArrayList<CellSettings>();

    public int getCount()
    {
        return items.size();
    }

    @Override
    public Iterator<CellSettings> iterator() {
        return items.iterator();
    }

    public int add(CellSettings value)
    {
        ArchiveUtil.checkNotNull(value, "value");
        // After this call the returned value is the index of the last element, so the first add
        // returns 0 and the third returns 2.
        ListUtil.add(items, value);
        return items.size() - 1;
    }

}
