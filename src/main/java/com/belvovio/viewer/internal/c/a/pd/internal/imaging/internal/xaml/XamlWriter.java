/*
 * Extends the base XML writer with writeProperty overloads that format numbers, points,
 * rectangles, matrices and colors into XAML attribute strings. Doubles go through the nine-decimal
 * formatter and every float component through the clamped formatter. Compound values are joined
 * with commas in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xaml;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.document.BaseXmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class XamlWriter extends BaseXmlWriter {

    public XamlWriter(Stream2 stream, TextEncodingFactory encoding, boolean leaveOpen) {
        super(stream, encoding, leaveOpen);
    }

    public XamlWriter(Stream2 stream, boolean leaveOpen) {
        super(stream, leaveOpen);
    }

    /**
     * Double values use the nine-decimal formatter, while every float overload below uses
     * formatFloatClamped.
     */
    public void writeProperty(String name, double value) {
        super.writeAttribute(name, ValueFormatter.formatDoubleNineDecimals(value));
    }

    public void writeProperty(String name, float value) {
        super.writeAttribute(name, ValueFormatter.formatFloatClamped(value));
    }

    /**
     * Writes a point as "x,y"; this form is used for gradient StartPoint and EndPoint.
     */
    public void writeProperty(String name, float x, float y) {
        super.writeAttribute(name, StringUtils.format("{0},{1}",
                new Object[]{ValueFormatter.formatFloatClamped(x),
                ValueFormatter.formatFloatClamped(y)}));
    }

    /**
     * Writes x, y, width and height in that order; this is the form used for Viewbox and Viewport.
     */
    public void writeProperty(String name, RectangleF2 value) {
        super.writeAttribute(name, StringUtils.format("{0},{1},{2},{3}",
                new Object[]{ValueFormatter.formatFloatClamped(value.getX()),
                ValueFormatter.formatFloatClamped(value.getY()),
                ValueFormatter.formatFloatClamped(value.getWidth()),
                ValueFormatter.formatFloatClamped(value.getHeight())}));
    }

    /**
     * Writes the six affine entries in the order M11, M12, M21, M22, OffsetX, OffsetY.
     */
    public void writeProperty(String name, Matrix2 value) {
        super.writeAttribute(name, StringUtils.format("{0},{1},{2},{3},{4},{5}",
                new Object[]{ValueFormatter.formatFloatClamped(value.getM11()),
                ValueFormatter.formatFloatClamped(value.getM12()),
                ValueFormatter.formatFloatClamped(value.getM21()),
                ValueFormatter.formatFloatClamped(value.getM22()),
                ValueFormatter.formatFloatClamped(value.getOffsetX()),
                ValueFormatter.formatFloatClamped(value.getOffsetY())}));
    }

    /**
     * Writes the color as '#' followed by its ARGB value passed through formatHexUpper8.
     */
    public void writeProperty(String name, Color2 value) {
        super.writeAttribute(name, StringUtils.format("#{0}", new Object[]{ValueFormatter.formatHexUpper8(value.getArgb())}));
    }
}
