/*
 * Sets up a button form control from its PointText shape, copying the shape's size, source and
 * sheet name into the inherited form data.
 */
package com.belvovio.viewer.internal.shapes;

public class ButtonField extends CheckBoxItem {

    ButtonField(PointText shape) {
        super(shape);
    }

    private FormFieldData getFormData() {
        return (FormFieldData)this.shapeData;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    void initialize() {
        // Skipped entirely when no shape is attached; getFormData casts shapeData, so it must hold
        // a FormFieldData here.
        if (this.shape != null) {
            this.options = -2134900416;
            this.setShapeType(41);
            this.shapeData.width = UnitConverter.pointsToMicrons(this.shape.getWidth());
            this.shapeData.height = UnitConverter.pointsToMicrons(this.shape.getHeight());
            this.getFormData().kind = 5;
            this.getFormData().value = "0";
            this.getFormData().source = this.shape.getSource();
            this.getFormData().name = this.shape.getSheet().getName();
            this.controlType = ControlType.BUTTON;
        }

    }
}
