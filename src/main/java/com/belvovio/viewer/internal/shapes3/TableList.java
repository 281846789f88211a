/*
 * Keeps the list of table ranges on one worksheet and creates new ones with unique numbering.
 * Parts arrive either through addPart or through createTable. createTable picks the next free
 * TableN number, fills in default column and style settings, and appends the result.
 * getPartIterator, getPartCollection and iterator all enumerate that same list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.collections.BaseEnumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableColumns;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableStyleInfo;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

import java.util.Iterator;

final class TableList implements Enumerable<RangeRef> {
    /**
     * XML text for an empty table part; its style flags match the defaults createTable sets, with
     * row stripes on and the others off.
     */
    private String tableXmlTemplate = StringUtil.concat("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><table xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" totalsRowShown=\"0\">", "<tableColumns/><tableStyleInfo showFirstColumn=\"0\" showLastColumn=\"0\" showRowStripes=\"1\" showColumnStripes=\"0\" /></table>");
    private final ItemList<RangeRef> tableParts = new ItemList<RangeRef>();
    private final Worksheet context;

    TableList(Worksheet context) {
        this.context = context;
    }

    /**
     * Appends without any duplicate or name check; a table returned by createTable is already in
     * the list.
     */
    final void addPart(RangeRef item) {
        tableParts.addItem(item);
    }

    @Override
    public final EntryCollection<RangeRef> getPartIterator() {
        return tableParts.getListEnumerator();
    }

    public final RangeRef createTable() {
        RangeRef result = new RangeRef(context);
        // The search starts just above the current count and climbs until no part uses TableN as
        // its display name or name, nor N as its id. With Table1 and Table2 present it tries 3 and
        // stops. With only Table2 present it tries 2, clashes, then takes 3. Numbers at or below
        // the count are never revisited.
        long maxIndex = tableParts.size() & 0xffffffffL;
        boolean isNameExists = true;
        // Take the first number that no existing table uses as its names or id.
        while (isNameExists) {
            maxIndex++;
            isNameExists = false;
            Iterator partEnumerator = tableParts.getListEnumerator();
            try {
                while (partEnumerator.hasNext()) {
                    RangeRef item = (RangeRef) partEnumerator.next();
                    if (StringUtil.equals(item.getCache().getDisplayName(), StringUtil.concat("Table", UInt32.formatUnsigned(maxIndex))) ||
                            StringUtil.equals(item.getCache().getName(), StringUtil.concat("Table", UInt32.formatUnsigned(maxIndex))) ||
                            item.getCache().getId() == maxIndex) {
                        isNameExists = true;
                        break;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(partEnumerator, Disposable.class)) {
                    ((Disposable) partEnumerator).dispose();
                }
            }
        }
        result.getCache().setDisplayName(StringUtil.concat("Table", UInt32.formatUnsigned(maxIndex)));
        result.getCache().setName(StringUtil.concat("Table", UInt32.formatUnsigned(maxIndex)));
        result.getCache().setId(maxIndex);
        result.getCache().setTableColumns(new TableColumns());
        // A new table starts with an empty column list and style info that shows row stripes only.
        result.getCache().setTableStyleInfo(new TableStyleInfo());
        (result.getCache().getTableStyleInfo()).setShowFirstColumn((byte)0);
        (result.getCache().getTableStyleInfo()).setShowLastColumn((byte)0);
        (result.getCache().getTableStyleInfo()).setShowRowStripes((byte)1);
        (result.getCache().getTableStyleInfo()).setShowColumnStripes((byte)0);
        // Adding the result here makes the next createTable call treat its number as taken.
        tableParts.addItem(result);
        return result;
    }

    @Override
    public BaseEnumerator getPartCollection() {
        return getPartIterator();
    }

    @Override
    public Iterator iterator() {
        return getPartIterator();
    }
}
