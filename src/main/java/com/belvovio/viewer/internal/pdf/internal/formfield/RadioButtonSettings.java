/*
 * Holds four optional values in one-element nullable holders. After the base settings, each
 * non-null value is applied to the field when it is a TextFormField, and PdfFactory.copyField is
 * then called on the field.
 */
package com.belvovio.viewer.internal.pdf.internal.formfield;

import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.TextFormField;
import com.belvovio.viewer.internal.pdf.internal.processing.FieldSettings;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;

public class RadioButtonSettings extends FieldSettings {
    /**
     * A null element means the value is left unchanged on the field. A new instance starts with
     * all four null.
     */
    private final Boolean[] checked = new Boolean[1];
    private final Boolean[] readOnly = new Boolean[1];
    private final Boolean[] hidden = new Boolean[1];
    private final Integer[] tabIndex = new Integer[1];

    public final Boolean[] getChecked() {
        return this.checked;
    }

    /**
     * Each setter copies element 0 of the given array rather than keeping the array, so later
     * changes to the caller's array have no effect. A null or empty array throws.
     */
    public final void setChecked(Boolean[] value) {
        this.checked[0] = value[0];
    }

    public final Boolean[] getReadOnly() {
        return this.readOnly;
    }

    public final void setReadOnly(Boolean[] value) {
        this.readOnly[0] = value[0];
    }

    public final Boolean[] getHidden() {
        return this.hidden;
    }

    public final void setHidden(Boolean[] value) {
        this.hidden[0] = value[0];
    }

    public final Integer[] getTabIndex() {
        return this.tabIndex;
    }

    public final void setTabIndex(Integer[] value) {
        this.tabIndex[0] = value[0];
    }

    /**
     * A field that is not a TextFormField still gets the base settings and the copyField call;
     * only the four values are skipped.
     */
    @Override
    public void apply(FormField replacement) {
        super.apply(replacement);
        TextFormField t = TypeHelper.as(replacement, TextFormField.class);
        if (t != null) {
            if (getChecked()[0] != null) {
                t.setMultiline(getChecked()[0]);
            }
            if (getReadOnly()[0] != null) {
                t.setSpellCheck(getReadOnly()[0]);
            }
            if (getHidden()[0] != null) {
                t.setComb(getHidden()[0]);
            }
            if (getTabIndex()[0] != null) {
                t.setMaxLen(getTabIndex()[0]);
            }
        }
        PdfFactory.copyField(replacement, replacement);
    }
}
