package com.belvovio.viewer.internal.cad.dwg.header;

import com.belvovio.viewer.internal.c.a.cd.core.util.StringUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * A table of named values.
 */
public class SymbolTable extends ItemList<NamedValue> {

    /**
     * Finds a NamedValue object in the table by name. The search is case-insensitive.
     * @param itemName Name of the value to be found.
     * @return Found value or null.
     */
    public NamedValue findByName(String itemName) {
        NamedValue result = null;

        // Scans in table order and stops at the first case-insensitive match, so with duplicate
        // names later entries are never returned.
        for (int i = 0; i < size(); i++) {
            if (StringUtils.compare(get_Item(i).getName(), itemName, true) == 0) {
                result = get_Item(i);
                break;
            }
        }

        // Null when no name matches, which includes an empty table.
        return result;
    }
}
