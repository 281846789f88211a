/*
 * Holds four optional properties of a text-entry field, three flags and a tab index, each kept as
 * a one-element boxed array where null means unset. FieldWriter forwards only the set ones to a
 * TextFormField.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fields;

import com.belvovio.viewer.internal.pdf.Rectangle3;

public class WidgetField extends FieldBase {
    private Boolean[] hidden = new Boolean[]{null};
    private Boolean[] required = new Boolean[]{null};
    private final Boolean[] readOnly = new Boolean[]{null};
    private final Integer[] tabIndex = new Integer[]{null};

    /**
     * Getters hand out a fresh array, so writing into it does not change the field. Setters copy
     * only element 0 of the argument, so a null or empty array throws.
     */
    public final Boolean[] getHidden() {
        return new Boolean[]{this.hidden[0]};
    }

    public final void setHidden(Boolean[] value) {
        this.hidden[0] = value[0];
    }

    public final Boolean[] getRequired() {
        return new Boolean[]{this.required[0]};
    }

    public final void setRequired(Boolean[] value) {
        this.required[0] = value[0];
    }

    public final Boolean[] getReadOnly() {
        return new Boolean[]{this.readOnly[0]};
    }

    public final void setReadOnly(Boolean[] value) {
        this.readOnly[0] = value[0];
    }

    public final Integer[] getTabIndex() {
        return new Integer[]{this.tabIndex[0]};
    }

    public final void setTabIndex(Integer[] value) {
        this.tabIndex[0] = value[0];
    }

    public WidgetField(int pageId, Rectangle3 rect) {
        super(pageId, rect);
    }
}
