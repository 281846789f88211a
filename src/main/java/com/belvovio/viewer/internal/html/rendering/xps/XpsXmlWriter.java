/*
 * Extends XmlWriter with helpers that convert doubles, floats, colors, points, rectangles and
 * matrices into the text forms XPS uses for attribute values. Each helper formats its value and
 * passes the result to the inherited writeAttribute.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.XmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class XpsXmlWriter extends XmlWriter {
    public XpsXmlWriter(Stream stream, boolean ownsStream) {
        // ownsStream is passed unchanged to XmlWriter.
        super(stream, ownsStream);
    }

    public void writeDoubleAttribute(String name, double value) {
        super.writeAttribute(name, FormatUtils.formatDoubleMaxNine(value));
    }

    public void writeFloatAttribute(String name, float value) {
        super.writeAttribute(name, FormatUtils.formatFloatMaxNine(value));
    }

    public void writeColorAttribute(String name, Color2 c) {
        // The value is "#" followed by the ARGB integer as formatted by formatHexUpper8.
        super.writeAttribute(name, StringHelper.format("#{0}", new Object[]{FormatUtils.formatHexUpper8(c.getArgb())}));
    }

    public void writePointAttribute(String name, float x, float y) {
        // Coordinates are joined by a comma with no space, each formatted with
        // formatFloat4Decimals.
        super.writeAttribute(name, StringHelper.format("{0},{1}", new Object[]{FormatUtils.formatFloat4Decimals(x), FormatUtils.formatFloat4Decimals(y)}));
    }

    public void writeRectAttribute(String name, Rectangle2 rectangle) {
        // The order is x, y, width, height, comma-separated with no spaces.
        super.writeAttribute(
                name,
                StringHelper.format("{0},{1},{2},{3}",
                        new Object[]{FormatUtils.formatFloat4Decimals(rectangle.getX()),
                        FormatUtils.formatFloat4Decimals(rectangle.getY()),
                        FormatUtils.formatFloat4Decimals(rectangle.getWidth()),
                        FormatUtils.formatFloat4Decimals(rectangle.getHeight())}));
    }

    public void writeMatrixAttribute(String name, Matrix2 matrix) {
        // Only the first six elements are written, in array order; an array shorter than six
        // throws ArrayIndexOutOfBoundsException.
        float[] elements = matrix.getElements();

        super.writeAttribute(
                name,
                StringHelper.format("{0},{1},{2},{3},{4},{5}",
                        new Object[]{FormatUtils.formatFloat4Decimals(elements[0]),
                        FormatUtils.formatFloat4Decimals(elements[1]),
                        FormatUtils.formatFloat4Decimals(elements[2]),
                        FormatUtils.formatFloat4Decimals(elements[3]),
                        FormatUtils.formatFloat4Decimals(elements[4]),
                        FormatUtils.formatFloat4Decimals(elements[5])}));
    }
}
