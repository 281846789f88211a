package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.drawing.graphics.Font2;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.Button;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.DrawingElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ShapeBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SizeData;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;

/**
 * Caption is written as an attribute in writeProperties, and Size and DefaultFont in writeSize.
 * readProperties reads all three back together.
 */
class ButtonWriter extends ShapeWriter {

    /**
     * Gets the type name written in document.
     *
     * @return The type name.
     */
    @Override
    protected String typeName() {
        return "Button";
    }

    /**
     * Checks if specified element can be writed.
     *
     * @param element Drawing element.
     * @return True if element can be writed.
     */
    @Override
    public boolean canWrite(DrawingElement element) {
        return TypeHelper.isOfType(element, Button.class);
    }

    /**
     * Writes properties of ShapeBase.
     *
     * @param shape  Shape to write.
     * @param writer Writer.
     */
    @Override
    protected void writeProperties(ShapeBase shape, Writer2 writer) {
        writer.getXml().writeAttribute("Caption", ((Button) shape).getCaption());
    }

    /**
     * Writes size of ShapeBase.
     *
     * @param shape  Shape to write.
     * @param writer Writer.
     */
    @Override
    protected void writeSize(ShapeBase shape, Writer2 writer) {
        final Button button = (Button) shape;

        writer.getXml().writeElement("Size", button.getSize());
        writer.getXml().writeElement("DefaultFont", button.getDefaultFont());
    }

    /**
     * Reads properties of an element from document element
     */
    @Override
    protected void readProperties(ShapeBase shape, OperandReader reader) {
        Button button = TypeHelper.castTo(shape, Button.class);

        final String[] caption = new String[]{null};
        boolean caption_exists = reader.readString("Caption", caption);
        final String caption_conv = caption[0];

        // The Size slot starts as a new SizeData rather than null, so it holds an object even when
        // Size is absent.
        final SizeData[] size = new SizeData[]{new SizeData()};
        boolean size_exists = reader.readSize("Size", size);
        final SizeData size_conv = size[0];

        final Font2[] defaultFont = new Font2[]{null};
        boolean defaultFont_exists = reader.readFont("DefaultFont", defaultFont);
        Font2 defaultFont_conv = defaultFont[0];

        // Each value is applied only when present, so missing entries leave the defaults of the
        // Button built by createShape.
        if (caption_exists)
            button.setCaption(caption_conv);

        if (size_exists)
            button.setSize(size_conv);

        if (defaultFont_exists)
            button.setDefaultFont(defaultFont_conv);
    }

    /**
     * Creates instance of ShapeBase.
     *
     * @return Shape.
     */
    @Override
    protected ShapeBase createShape() {
        return new Button();
    }
}
