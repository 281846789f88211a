/*
 * Adds typed attribute setters to SafeXmlWriter, each turning a value into one string attribute.
 * Numbers go through ValueFormatter, and compound values are joined with commas in a fixed order,
 * so a reader must split them in that same order.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.SafeXmlWriter;
import com.belvovio.viewer.internal.core.engine.render.compat.lang.MessageFormatter;
import com.belvovio.viewer.internal.core.engine.render.compat.lang.io.ByteSource;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.core.engine.render.formats.util.ValueFormatter;

public class SysColor extends SafeXmlWriter {

    public SysColor(ByteSource xmlData, boolean namespaceAware) throws Exception {
        super(xmlData, namespaceAware);
    }

    public void setDouble(String name, double value) throws Exception {
        super.writeAttribute(name, ValueFormatter.formatDouble(value));
    }

    public void setFloat(String name, float value) throws Exception {
        super.writeAttribute(name, ValueFormatter.formatFloat(value));
    }

    public void setColor(String name, PdfColor color) throws Exception {
        // Written as '#' followed by the hex form of the color's ARGB integer.
        super.writeAttribute(name, MessageFormatter.format("#{0}", new Object[]{ValueFormatter.toHex(color.toArgb())}));
    }

    public void setPoint(String name, float x, float y) throws Exception {
        // Stored as "x,y".
        super.writeAttribute(name, MessageFormatter.format("{0},{1}",
                new Object[]{ValueFormatter.formatFloat(x), ValueFormatter.formatFloat(y)}));
    }

    public void setRectangle(String name, RectangleF2 rect) throws Exception {
        // Order is x, y, width, height, so the corners are not written directly.
        super.writeAttribute(name, MessageFormatter.format("{0},{1},{2},{3}",
                ValueFormatter.formatFloat(rect.getX()), ValueFormatter.formatFloat(rect.getY()),
                ValueFormatter.formatFloat(rect.getWidth()), ValueFormatter.formatFloat(rect.getHeight())));
    }

    public void setMatrix(String name, Matrix2 matrix2) throws Exception {
        // Order is M11, M12, M21, M22, OffsetX, OffsetY, giving six values with the translation
        // last.
        super.writeAttribute(name, MessageFormatter.format("{0},{1},{2},{3},{4},{5}",
                ValueFormatter.formatFloat(matrix2.getM11()), ValueFormatter.formatFloat(matrix2.getM12()),
                ValueFormatter.formatFloat(matrix2.getM21()), ValueFormatter.formatFloat(matrix2.getM22()),
                ValueFormatter.formatFloat(matrix2.getOffsetX()), ValueFormatter.formatFloat(matrix2.getOffsetY())
        ));
    }
}
