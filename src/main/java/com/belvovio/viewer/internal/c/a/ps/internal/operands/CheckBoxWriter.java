package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.c.a.ps.internal.elements.CheckBox;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.DrawingElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.RadioButton;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ShapeBase;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;

class CheckBoxWriter extends ShapeWriter {

    /**
     * Gets the type name written in document.
     *
     * @return The type name.
     */
    @Override
    protected String typeName() {
        return "CheckBox";
    }

    /**
     * Checks if specified element can be writed.
     *
     * @param element Drawing element.
     * @return True if element can be writed.
     */
    @Override
    public boolean canWrite(DrawingElement element) {
        // RadioButton is rejected before the CheckBox test, so this writer never claims a
        // RadioButton element, even one that also passes the CheckBox check.
        if (TypeHelper.isOfType(element, RadioButton.class))
            return false;

        return TypeHelper.isOfType(element, CheckBox.class);
    }

    /**
     * Writes properties of ShapeBase.
     *
     * @param shape  Shape to write.
     * @param writer Writer.
     */
    @Override
    protected void writeProperties(ShapeBase shape, Writer2 writer) {
        CheckBox checkBox = TypeHelper.castTo(shape, CheckBox.class);

        writer.getXml().writeElement("Value", checkBox.getValue());
        // Size is written here with the properties, which is why writeSize writes nothing.
        // readProperties reads it back as a float.
        writer.getXml().writeElement("Size", checkBox.getSize());
    }

    /**
     * Writes size of ShapeBase.
     *
     * @param shape  Shape to write.
     * @param writer Writer.
     */
    @Override
    protected void writeSize(ShapeBase shape, Writer2 writer) {
    }

    /**
     * Reads properties of an element from document element.
     */
    @Override
    protected void readProperties(ShapeBase shape, OperandReader reader) {
        CheckBox checkBox = TypeHelper.castTo(shape, CheckBox.class);

        // The defaults false and 0 are only placeholders; a value is applied only when the reader
        // reports it present.
        final boolean[] value = new boolean[]{false};
        boolean value_exists = reader.readBoolean("Value", value);
        final boolean value_conv = value[0];

        final float[] size = new float[]{0};
        boolean size_exists = reader.readFloat("Size", size);
        final float size_conv = size[0];

        if (value_exists)
            checkBox.setValue(value_conv);

        if (size_exists)
            checkBox.setSize(size_conv);
    }

    /**
     * Creates instance of ShapeBase.
     *
     * @return Shape.
     */
    @Override
    protected ShapeBase createShape() {
        return new CheckBox();
    }
}
