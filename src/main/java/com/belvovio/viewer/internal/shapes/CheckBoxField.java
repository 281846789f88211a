/*
 * Check box form control whose state is stored as a string in its FormFieldData. fillFromSource
 * seeds the size, caption and font from the source shape, and getValue and setValue translate
 * between that string and 0, 1 or 2.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.spreadsheet.shapes.runtime.util.text.KeywordIndex;

public class CheckBoxField extends FontControl {

    private static final KeywordIndex valueMap = new KeywordIndex("1", "0");

    CheckBoxField(Shape2 shape) {
        super(shape);
        data = new FormFieldData();
    }

    private FormFieldData fieldData() {
        return (FormFieldData) data;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    void fillFromSource() {
        // Does nothing without a source shape; otherwise the control starts unchecked, since "0"
        // reads back as 0 from getValue.
        if (sourceShape != null) {
            flags = -2134900416;
            fireChange(0x29);
            data.width = UnitConverter.convert(sourceShape.getWidth());
            data.height = UnitConverter.convert(sourceShape.getHeight());
            FormFieldData cb = fieldData();
            cb.typeCode = 4;
            cb.value = "0";
            cb.caption = sourceShape.getText();
            cb.fontName = sourceShape.getFont().getName();
            controlType = ControlType.CHECK_BOX;
        }
    }

    @Override
    int mapFlag(int flag) {
        return FormFieldData.convertFlag(flag);
    }

    public String getCaption() {
        return data.caption;
    }

    /**
     * A null value reads as 0; the index lookup maps "1" to 1, "0" to 0, and any other string to
     * 2.
     */
    public int getValue() {
        if (fieldData().value == null)
            return 0;
        switch (valueMap.indexOf(fieldData().value)) {
            case 0:
                return 1;
            case 1:
                return 0;
            default:
                return 2;
        }
    }

    /**
     * Any value other than 0 or 1 is stored as "2", which getValue reads back as 2; the change
     * event fires only after the string is updated.
     */
    void setValue(int value) {
        switch (value) {
            case 0:
                fieldData().value = "0";
                break;
            case 1:
                fieldData().value = "1";
                break;
            default:
                fieldData().value = "2";
        }
        fireChange(0x28);
    }
}
