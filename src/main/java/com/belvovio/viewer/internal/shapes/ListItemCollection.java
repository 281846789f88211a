/*
 * Holds the items of one list control and resolves where their values come from: getValues finds
 * the control's data source by sourceId and the column named by its source name, and each
 * ListItem2 indexes into that list.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.common.utils.StringUtils;
import com.belvovio.viewer.internal.core.model.shapes.common.utils.collections.ListUtils;
import java.util.ArrayList;

/**
 * Represents a collection of list items of a form control.
 */
public class ListItemCollection extends ItemList6 {
    ControlState control;

    ListItemCollection(ControlState control) {
        this.control = control;
    }

    ControlState getDocumentField() {
        return this.control;
    }

    /**
     * Returns null when the source or the column is missing; a column without values of its own
     * that is linked to another column yields that column's cached values instead.
     */
    ArrayList getValues() {
        BaseImage doc = this.control.getDocument().getDataSources().find(this.control.sourceId);
        if(doc != null) {
            ArrayList columns = doc.columns;
            int count = columns.size();
            for(int i = 0; i < count; ++i) {
                TableColumn column = (TableColumn)columns.get(i);
                if(column.name.equals(this.control.getSourceName())) {
                    if(column.values == null && column.isLinked() && column.linkedColumn != null) {
                        return column.linkedColumn.cachedValues;
                    }

                    return column.values;
                }
            }
        }

        return null;
    }

    /**
     * Gets the item at the specified index.
     */
    public ListItem2 getItem(int index) {
        return (ListItem2)this.items.get(index);
    }

    /**
     * Gets the number of list items in the collection.
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Compares by value text, so getValue runs once for the probe and once per stored item; a
     * match also needs equal disabled and selected flags.
     */
    boolean contains(ListItem2 item) {
        String itemValue = item.getValue();
        int count = this.getCount();

        for(int i = 0; i < count; ++i) {
            ListItem2 testItem = this.getItem(i);
            String testValue = testItem.getValue();
            if(testItem.disabled == item.disabled && testItem.selected == item.selected
                    && (testValue != null && testValue.equals(itemValue)
                    || StringUtils.areEqual(testValue, itemValue))) {
                return true;
            }
        }

        return false;
    }

    int addItem(ListItem2 listItem) {
        ListUtils.addItem(this.items, listItem);
        return this.items.size() - 1;
    }

    @Override
    public Object get(int index) {
        return this.getItem(index);
    }
}
