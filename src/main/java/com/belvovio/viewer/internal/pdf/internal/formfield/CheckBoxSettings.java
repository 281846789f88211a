/*
 * Holds optional check-box changes in one-element wrapper arrays, where a null element means
 * "leave unchanged". It applies them to a form field after the base settings.
 */
package com.belvovio.viewer.internal.pdf.internal.formfield;

import com.belvovio.viewer.internal.pdf.CheckBoxField;
import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.internal.processing.FieldSettings;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;

public class CheckBoxSettings extends FieldSettings {
    private final Boolean[] checked = new Boolean[1];
    private final Integer[] value = new Integer[1];

    public final Boolean[] getChecked() {
        return this.checked;
    }

    /**
     * Copies only element 0, so the caller's array is not kept. A null or empty array throws.
     */
    public final void setChecked(Boolean[] value) {
        this.checked[0] = value[0];
    }

    public final Integer[] getValue() {
        return this.value;
    }

    public final void setValue(Integer[] value) {
        this.value[0] = value[0];
    }

    /**
     * The checked state and caption index are set only on a CheckBoxField, but refresh runs on any
     * field.
     */
    @Override
    public void apply(FormField replacement) {
        super.apply(replacement);
        CheckBoxField cb = TypeHelper.as(replacement, CheckBoxField.class);
        if (cb != null) {
            if (getChecked()[0] != null) {
                cb.setChecked(getChecked()[0]);
            }
            if (getValue()[0] != null) {
                cb.setCaptionIndex(getValue()[0]);
            }
        }
        replacement.refresh();
    }
}
