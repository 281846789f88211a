/*
 * Indexed list of DataValidation rules for a sheet object.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;

public class DataValidationList extends ItemList6 {
    SheetObject owner;

    DataValidationList(SheetObject owner) {
        this.owner = owner;
    }

    public DataValidation getItem(int index) {
        // Out-of-range indexes, including negative ones, give null instead of throwing.
        return index >= 0 && index < items.size() ? (DataValidation) items.get(index) : null;
    }

    int addItem(DataValidation dv) {
        ListUtils.add(items, dv);
        return getCount() - 1;
    }

    /**
     * Appends copies of each source rule bound to the given owner, which need not be this list's
     * owner.
     */
    void copyFrom(SheetObject owner, DataValidationList rhs) {
        DataValidation dv = null;

        for (int i = 0; i < rhs.getCount(); i++) {
            dv = new DataValidation(owner);
            dv.copyFrom(rhs.getItem(i));
            addItem(dv);
        }
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
