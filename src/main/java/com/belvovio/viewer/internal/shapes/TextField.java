/*
 * Form control that keeps its text in a FormFieldData and reports type 4. updateData copies the
 * shape's width and height through UnitConverter.fromPercent, sets fixed flag, id and control-type
 * values, and changes nothing when there is no shape.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.core.shapes.runtime.lang.StringUtils;

/**
 * Form control holding a text value.
 */
public class TextField extends FontControl {
    TextField(Shape2 shape) {
        super(shape);
        data = new FormFieldData();
    }

    private FormFieldData getTextData() {
        return (FormFieldData) data;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    void updateData() {
        if (shape != null) {
            flags = -2147483391;
            data.id = 746604571;
            data.width = UnitConverter.fromPercent(shape.getWidth());
            data.height = UnitConverter.fromPercent(shape.getHeight());
            controlType = ControlType.TEXT_FIELD;
        }
    }

    @Override
    int mapType(int fieldType) {
        return FormFieldData.mapType(fieldType);
    }

    public String getText() {
        return getTextData().text;
    }

    void setText(String value) {
        getTextData().text = value;
        // Flag 40 follows the text: set for a non-empty value, cleared for null or an empty
        // string.
        setFlag(40, !StringUtils.isEmpty(value));
    }

}
