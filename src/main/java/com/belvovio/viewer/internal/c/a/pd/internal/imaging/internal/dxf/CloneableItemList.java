/*
 * Copies a list of linear parameter data: a new list receives each element in iteration order, but
 * the item objects are shared rather than copied, so a change to an item shows in both lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LinearParameterData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;

/**
 * List of linear parameter data that can be cloned.
 */
public class CloneableItemList extends ItemList<LinearParameterData> implements DeepCloneable2 {
    @Override
    public final Object deepClone() {
        CloneableItemList clone = new CloneableItemList();
        for (Object element : this) {
            LinearParameterData item = (LinearParameterData) element;
            clone.addItem(item);
        }

        return clone;
    }
}
