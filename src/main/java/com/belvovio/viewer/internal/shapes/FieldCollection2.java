/*
 * Keeps the form controls of one worksheet by index; removal goes through removeField, which also
 * detaches the control from its state, settings row and value item.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.common.utils.collections.ListUtils;

public class FieldCollection2 extends ItemList6 {
    private Worksheet2 sheet;

    FieldCollection2() {
    }

    FieldCollection2(Worksheet2 sheet) {
        this.sheet = sheet;
    }

    Worksheet2 getDocument() {
        return this.sheet;
    }

    /**
     * Needs the sheet given by the one-argument constructor; after the no-argument one, sheet is
     * null and this throws NullPointerException.
     */
    RenderContext2 getFormDocument() {
        return this.sheet.renderContext;
    }

    public FormControl getField(int index) {
        return (FormControl)this.items.get(index);
    }

    int addField(FormControl field) {
        ListUtils.addItem(this.items, field);
        return this.items.size() - 1;
    }

    /**
     * Removes every occurrence by identity; stepping i back after a removal rechecks the element
     * that shifted into slot i, so duplicates at 0 and 1 are both dropped.
     */
    void removeFromList(FormControl field) {
        for(int i = 0; i < this.getCount(); ++i) {
            if(this.getField(i) == field) {
                this.items.remove(i);
                --i;
            }
        }

    }

    /**
     * When the state has one pending change left, the whole state is dropped and this list is left
     * as is; otherwise only this control leaves the list and the pending changes.
     */
    public void removeField(FormControl field) {
        if(field.state.getPendingChanges().getCount() == 1) {
            field.getDocumentContext().renderContext.getControlStates().removeState(field.state);
        } else {
            this.removeFromList(field);
            field.state.getPendingChanges().removeControl(field);
        }

        if(field.getSettings() != null) {
            field.getDocumentContext().getRows().removeEntry(field.getSettings());
        }

        if(field.value != null) {
            field.getDocumentContext().renderContext.getValueItems().removeItem(field.getValueItem());
        }

    }

    @Override
    public void removeAt(int index) {
        FormControl field = this.getField(index);
        this.removeField(field);
    }

    @Override
    public Object get(int index) {
        return this.getField(index);
    }
}
