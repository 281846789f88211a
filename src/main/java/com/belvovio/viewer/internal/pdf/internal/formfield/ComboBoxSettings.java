/*
 * Holds optional combo-box changes (editable flag, item list and selected index). It applies them
 * to a TextFieldWidget after the base field settings, then passes the field to
 * PdfFactory.copyField.
 */
package com.belvovio.viewer.internal.pdf.internal.formfield;

import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.TextFieldWidget;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.processing.FieldSettings;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;

import java.util.List;

public class ComboBoxSettings extends FieldSettings {
    /**
     * One-element arrays act as nullable holders. The getters return the array itself, so writing
     * element 0 through them changes these settings, while setters copy only element 0 of their
     * argument.
     */
    private final Boolean[] editable = new Boolean[1];
    private GenericList<String> items;
    private final Integer[] selectedIndex = new Integer[1];

    public final Boolean[] getEditable() {
        return this.editable;
    }

    public final void setEditable(Boolean[] value) {
        this.editable[0] = value[0];
    }

    /**
     * The items are stored as a GenericList and converted to or from a Java List on each call.
     */
    public final List<String> getItems() {
        return GenericList.toJava(getItemsRaw());
    }

    GenericList<String> getItemsRaw() {
        return this.items;
    }

    public final void setItems(List<String> value) {
        setItemsRaw(GenericList.fromJava(value));
    }

    void setItemsRaw(GenericList<String> value) {
        this.items = value;
    }

    public final Integer[] getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(Integer[] value) {
        this.selectedIndex[0] = value[0];
    }

    /**
     * A null item list leaves the widget's options as they are. The options are set before the
     * selected index, so the index is applied once the new list is in place.
     */
    @Override
    public void apply(FormField replacement) {
        super.apply(replacement);
        TextFieldWidget tb = TypeHelper.as(replacement, TextFieldWidget.class);
        if (tb != null) {
            if (getEditable()[0] != null) {
                tb.setEditable(getEditable()[0]);
            }
            if (getItemsRaw() != null) {
                tb.setOptions(getItemsRaw());
            }
            if (getSelectedIndex()[0] != null) {
                tb.setSelectedIndex(getSelectedIndex()[0]);
            }
        }
        PdfFactory.copyField(replacement, replacement);
    }
}
