/*
 * Writes named elements whose text is one number, a colour or a comma-separated compound value,
 * each field formatted through ValueFormatter and passed to the inherited writeElementText.
 */
package com.belvovio.viewer.internal.conversion.engine.ps.internal.writer;

import com.belvovio.viewer.internal.conversion.engine.ps.internal.format.ValueFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;

public class AttributeWriter extends com.belvovio.viewer.internal.c.a.ps.internal.common.XmlWriter {
    public AttributeWriter(com.belvovio.viewer.internal.conversion.engine.ps.platform.io.ImageSource content,
            com.belvovio.viewer.internal.encoding5.EncodingBase encoding, boolean includeDeclaration) {
        // This constructor passes an explicit encoding to XmlWriter along with the content target
        // and the declaration flag.
        super(content, encoding, includeDeclaration);
    }

    public AttributeWriter(com.belvovio.viewer.internal.conversion.engine.ps.platform.io.ImageSource content,
            boolean includeDeclaration) {
        super(content, includeDeclaration);
    }

    public void putDouble(String name, double value) {
        super.writeElementText(name, ValueFormatter.formatDouble(value));
    }

    public void putFloat(String name, float value) {
        super.writeElementText(name, ValueFormatter.formatFloat(value));
    }

    public void putColor(String name, com.belvovio.viewer.internal.drawing.graphics.Color2 value) {
        // The colour is written as its ARGB value in hexadecimal after a '#' sign.
        super.writeElementText(name, StringFormatter.format("#{0}", new Object[]{ValueFormatter.toHex(value.toArgb())}));
    }

    public void putPoint(String name, float x, float y) {
        // Written as x,y, with each coordinate formatted the same way as putFloat.
        super.writeElementText(name, StringFormatter.format("{0},{1}",
                new Object[]{ValueFormatter.formatFloat(x), ValueFormatter.formatFloat(y)}));
    }

    public void putRectangle(String name, ColorValue value) {
        // Four fields in the order x, y, width, height, so a reader must split on commas and take
        // them in that order.
        super.writeElementText(name,
                StringFormatter.format("{0},{1},{2},{3}", new Object[]{ValueFormatter.formatFloat(value.getX()),
                        ValueFormatter.formatFloat(value.getY()),
                        ValueFormatter.formatFloat(value.getWidth()), ValueFormatter.formatFloat(value.getHeight())}));
    }

    public void putMatrix(String name, com.belvovio.viewer.internal.drawing.graphics.Matrix2D value) {
        // Six fields in the order M11, M12, M21, M22, Dx, Dy: the four linear terms first, then
        // the two offsets.
        super.writeElementText(name,
                StringFormatter.format("{0},{1},{2},{3},{4},{5}", new Object[]{ValueFormatter.formatFloat(value.getM11()),
                        ValueFormatter.formatFloat(value.getM12()),
                        ValueFormatter.formatFloat(value.getM21()), ValueFormatter.formatFloat(value.getM22()),
                        ValueFormatter.formatFloat(value.getDx()), ValueFormatter.formatFloat(value.getDy())}));
    }
}
