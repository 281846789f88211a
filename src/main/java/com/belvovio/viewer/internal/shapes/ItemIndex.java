/*
 * Collects the workbook's distinct fonts in first-seen order and maps each font key to a position
 * in that list.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.core.util.common.collections.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

class ItemIndex {
    ArrayList orderedItems;
    HashMap indexByName;

    ItemIndex() {
        this.orderedItems = new ArrayList();
        this.indexByName = new HashMap();
    }

    /**
     * A font matches an earlier one when isSameAs holds and the kinds agree. Its key then points
     * at that position, and only the first position stored for a key is kept. For example, fonts
     * A, B, then A2 equal to A give the list [A, B], with A2's key mapped to 0.
     */
    static ItemIndex build(Workbook2 workbook) {
        ItemIndex index = new ItemIndex();
        for (Object item1 : workbook.getStyles().getFonts()) {
            FontInfo item = (FontInfo) item1;
            boolean isNew = true;
            for (int i = 0; i < index.orderedItems.size(); i++) {
                FontInfo existing = (FontInfo) index.orderedItems.get(i);
                if (item.isSameAs(existing) && item.getKind() == existing.getKind()) {
                    isNew = false;
                    if (!index.indexByName.containsKey(item.getKey())) {
                        index.indexByName.put(item.getKey(), i);
                    }
                    break;
                }
            }
            if (isNew) {
                int newIndex = ListUtils.add(index.orderedItems, item);
                if (!index.indexByName.containsKey(item.getKey())) {
                    index.indexByName.put(item.getKey(), newIndex);
                }
            }
        }
        return index;
    }
}
