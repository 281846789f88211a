/*
 * Ordered list of OfficeShape form fields that can be filled by cloning another list into a given
 * worksheet and searched by name.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.common.utils.StringUtils;
import com.belvovio.viewer.internal.core.model.shapes.common.utils.collections.ListUtils;
import java.util.Iterator;

public class FormFieldList extends ItemList6 {
    FormFieldList() {

    }

    /**
     * Each clone is a new OfficeShape owned by sheet, so copies belong to the target worksheet
     * rather than the source's owner, and are appended after any existing fields.
     */
    void copyFrom(Worksheet2 sheet, FormFieldList source, ArgbPacker options) {
        Iterator<OfficeShape> ipn = source.iterator();
        while(ipn.hasNext()) {
            OfficeShape field = (OfficeShape) ipn.next();
            OfficeShape clone = new OfficeShape(sheet);
            clone.copyFrom(field, options);
            this.addField(clone);
        }

    }

    int addField(OfficeShape field) {
        ListUtils.addItem(this.items, field);
        return this.items.size() - 1;
    }

    public OfficeShape getFieldAt(int index) {
        return (OfficeShape)this.items.get(index);
    }

    /**
     * Returns the first field whose name matches by StringUtils.areEqual, or null once the
     * iterator runs out.
     */
    OfficeShape findFieldByName(String fieldName) {
        Iterator<OfficeShape> ipn = this.iterator();

        OfficeShape field;
        do {
            if(!ipn.hasNext()) {
                return null;
            }

            field = (OfficeShape)ipn.next();
        } while(!StringUtils.areEqual(field.getName(), fieldName));

        return field;
    }

    @Override
    public Object get(int index) {
        return this.getFieldAt(index);
    }
}
