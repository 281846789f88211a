package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.drawing.graphics.Font2;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ComboBox;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.DrawingElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ShapeBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SizeData;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

class ComboBoxWriter extends ShapeWriter {

    /**
     * Gets the type name written in document.
     *
     * @return The type name.
     */
    @Override
    protected String typeName() {
        return "ComboBox";
    }

    /**
     * Checks if specified element can be writed.
     *
     * @param element Drawing element.
     * @return True if element can be writed.
     */
    @Override
    public boolean canWrite(DrawingElement element) {
        return TypeHelper.isOfType(element, ComboBox.class);
    }

    /**
     * Writes properties of ShapeBase.
     *
     * @param shape  Shape to write.
     * @param writer Writer.
     */
    @Override
    protected void writeProperties(ShapeBase shape, Writer2 writer) {
        // Value is written as an attribute and read back with readInt, so it has to stay an
        // integer.
        writer.getXml().writeAttribute("Value", ((ComboBox) shape).getValue());
    }

    /**
     * Writes size of ShapeBase.
     *
     * @param shape  Shape to write.
     * @param writer Writer.
     */
    @Override
    protected void writeSize(ShapeBase shape, Writer2 writer) {
        final ComboBox comboBox = TypeHelper.castTo(shape, ComboBox.class);

        XmlElement2 xml = writer.getXml();
        xml.writeElement("DefaultFont", comboBox.getDefaultFont());

        final EntryIterable items = comboBox.getItems();
        // The items are copied into an array sized from items.size(); an empty list gives a
        // zero-length array.
        final String[] itemsArray = new String[items.size()];
        items.copyTo(itemsArray);
        xml.writeElement("Items", itemsArray);
        xml.writeElement("Size", comboBox.getSize());
    }

    /**
     * Reads properties of an element from document element.
     */
    @Override
    protected void readProperties(ShapeBase shape, OperandReader reader) {
        ComboBox comboBox = TypeHelper.castTo(shape, ComboBox.class);

        final int[] value = new int[]{0};
        boolean value_exists = reader.readInt("Value", value);
        final int value_conv = value[0];

        final EntryIterable[] items = new EntryIterable[]{null};
        // When present, Items replaces the whole item list with the EntryIterable that was read.
        boolean items_exists = reader.readStringList("Items", items);
        final EntryIterable items_conv = items[0];

        final SizeData[] size = new SizeData[]{new SizeData()};
        boolean size_exists = reader.readSize("Size", size);
        final SizeData size_conv = size[0];

        final Font2[] defaultFont = new Font2[]{null};
        boolean defaultFont_exists = reader.readFont("DefaultFont", defaultFont);
        final Font2 defaultFont_conv = defaultFont[0];

        // Each value is set only when present, so missing entries keep the defaults of the
        // ComboBox built by createShape.
        if (value_exists)
            comboBox.setValue(value_conv);

        if (items_exists)
            comboBox.setItems(items_conv);

        if (size_exists)
            comboBox.setSize(size_conv);

        if (defaultFont_exists)
            comboBox.setDefaultFont(defaultFont_conv);
    }

    /**
     * Creates instance of ShapeBase.
     *
     * @return Shape.
     */
    @Override
    protected ShapeBase createShape() {
        return new ComboBox();
    }
}
