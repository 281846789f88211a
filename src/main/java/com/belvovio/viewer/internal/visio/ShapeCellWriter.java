/*
 * Writes the transform cells of one XForm to an XmlWriter as child elements, in the fixed order
 * writeAll uses. The seven position, size and angle cells are always written. The flip and resize
 * cells appear only when they carry a non-default value.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Write ShapeSheet cell values.
 */
class ShapeCellWriter
{

    private XForm shape;
    private XmlWriter writer;

    ShapeCellWriter(XForm shape, XmlWriter writer)
    {
        this.shape = shape;
        this.writer = writer;
    }

    void writeAll() throws Exception
    {
        writePinX();
        writePinY();
        writeWidth();
        writeHeight();
        writeLocPinX();
        writeLocPinY();
        writeAngle();
        writeFlipX();
        writeFlipY();
        writeResizeMode();
    }

    void writePinX() throws Exception
    {
        // Written unconditionally, even when the cell holds its default.
        writer.writeElement("PinX", shape.getPinX());
    }

    void writePinY() throws Exception
    {
        writer.writeElement("PinY", shape.getPinY());
    }

    void writeWidth() throws Exception
    {
        writer.writeElement("Width", shape.getWidth());
    }

    void writeHeight() throws Exception
    {
        writer.writeElement("Height", shape.getHeight());
    }

    void writeLocPinX() throws Exception
    {
        writer.writeElement("LocPinX", shape.getLocPinX());
    }

    void writeLocPinY() throws Exception
    {
        writer.writeElement("LocPinY", shape.getLocPinY());
    }

    void writeAngle() throws Exception
    {
        writer.writeElement("Angle", shape.getAngle());
    }

    void writeFlipX() throws Exception
    {
        // write formula only if value differs from default
        if (!shape.getFlipX().isDefault() && shape.getFlipX().getValue() != 1)
        {
            // Skipped when the cell is default or its value is 1; FlipY below follows the same
            // rule.
            writer.writeElement("FlipX", shape.getFlipX());
        }
    }

    void writeFlipY() throws Exception
    {
        // write formula only if value differs from default
        if (!shape.getFlipY().isDefault() && shape.getFlipY().getValue() != 1)
        {
            writer.writeElement("FlipY", shape.getFlipY());
        }
    }

    void writeResizeMode() throws Exception
    {
        // write formula only if value differs from default
        if (!shape.getResizeMode().isUnset() && shape.getResizeMode().getValue() != 0)
        {
            // Unlike the other cells, this one is written through writeFormulaElement with formula
            // and value passed separately, and an unset cell or a value of 0 is skipped.
            writer.writeFormulaElement("ResizeMode", shape.getResizeMode().getFormula(), shape.getResizeMode().getValue());
        }
    }
}
