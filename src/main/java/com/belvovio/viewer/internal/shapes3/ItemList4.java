/*
 * Keeps the table rows of a ChartSeries5 parent in an inner ItemList and passes reads, copying and
 * enumeration straight through to it. Adding a row links it to the parent group, and removing a
 * row clears that link. Every enumerator accessor returns the inner list's enumerator.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class ItemList4 implements TableCellRowList
{
	private ItemList<TableRow> items = new ItemList<TableRow>();
	private ChartSeries5 parent;

	@Override
	public final TableRow getItemAt(int index) {
        return items.get_Item(index);
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
    	items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The list itself is the lock object, so callers synchronise on this instance.
        return this;
    }

    @Override
    public final EntryCollection<TableRow> getEnumerator() {
    	return items.getEnumerator();
    }
    
	ItemList4(ChartSeries5 parent)
    {
        this.parent = parent;
    }

    final void addItem(ChartSeries4 item)
    {
        // The parent is set before insertion, so a row is never in the list without its group.
        item.setParentGroup(this.parent);
        items.addItem(item);
    }
    
    final void removeItem(ChartSeries4 item)
    {
        // The link is cleared before removal and regardless of whether the list held the item.
        item.setParentGroup(null);
        items.removeItem(item);
    }
    
    public final int indexOf(TableRow item)
    {
        return items.indexOf(item);
    }
    
    @Override
    public ItemCollection getEnumeratorBase() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
