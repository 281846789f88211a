/*
 * Holds the state of a choice form field on top of FieldBase: an optional editable flag, a list of
 * option strings and an optional selected index. FieldWriter reads all three when it builds the
 * PDF widget.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fields;

import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.List;

public class ChoiceField extends FieldBase {
    /**
     * Each property is a one-element boxed array in which null means unset. Getters return a fresh
     * array, so writing into it leaves the field unchanged. Setters read only element 0, so a null
     * or empty argument throws.
     */
    private final Boolean[] editable = new Boolean[]{null};
    private GenericList<String> options;
    private final Integer[] selectedIndex = new Integer[]{null};

    public final Boolean[] getEditable() {
        return new Boolean[]{this.editable[0]};
    }

    public final void setEditable(Boolean[] value) {
        this.editable[0] = value[0];
    }

    /**
     * Converts the internal GenericList to a java.util List on each call; package code reads
     * getOptionItems directly instead.
     */
    public final List<String> getOptions() {
        return GenericList.toJava(this.getOptionItems());
    }

    GenericList<String> getOptionItems() {
        return this.options;
    }

    public final void setOptions(List<String> value) {
        this.setOptionItems(GenericList.fromJava(value));
    }

    void setOptionItems(GenericList<String> value) {
        this.options = value;
    }

    public final Integer[] getSelectedIndex() {
        return new Integer[]{this.selectedIndex[0]};
    }

    public final void setSelectedIndex(Integer[] value) {
        this.selectedIndex[0] = value[0];
    }

    public ChoiceField(int pageId, Rectangle3 rect) {
        super(pageId, rect);
    }
}
