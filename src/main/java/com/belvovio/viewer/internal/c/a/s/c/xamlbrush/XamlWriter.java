/*
 * Extends StreamTextWriter with typed attribute writers. Each one formats its values through
 * InvariantFormat, joins several values with commas into one attribute string, and passes the
 * result to writeAttribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.formatting.InvariantFormat;
import com.belvovio.viewer.internal.common.lib.core.drawing.geometry.RectangleF;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.text.support.StreamTextWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class XamlWriter extends StreamTextWriter {
    /**
     * Passes the stream and the keepOpen flag straight to StreamTextWriter.
     */
    public XamlWriter(AsyncStream stream, boolean keepOpen) {
        super(stream, keepOpen);
    }

    public final void writeDouble(String key, double value) {
        super.writeAttribute(key, InvariantFormat.formatDouble(value));
    }

    public final void writeFloat(String key, float value) {
        super.writeAttribute(key, InvariantFormat.formatFloat(value));
    }

    /**
     * Writes the color as "#" followed by the ARGB value as eight hex digits.
     */
    public final void writeColor(String key, Color2 value) {
        super.writeAttribute(key, StringUtil.format("#{0}", InvariantFormat.formatHex8(value.getArgb())));
    }

    public final void writePoint(String key, float x, float y) {
        super.writeAttribute(key, StringUtil.format("{0},{1}", InvariantFormat.formatFloat(x), InvariantFormat.formatFloat(y)));
    }

    public final void writeRect(String key, RectangleF value) {
        super.writeAttribute(key, StringUtil.format("{0},{1},{2},{3}", InvariantFormat.formatFloat(value.getX()), InvariantFormat.formatFloat(value.getY()), InvariantFormat.formatFloat(value.getWidth()), InvariantFormat.formatFloat(value.getHeight())));
    }

    /**
     * Writes the six matrix values in the order scaleX, shearY, shearX, scaleY, translateX,
     * translateY.
     */
    public final void writeTransform(String key, Matrix2 value) {
        super.writeAttribute(key, StringUtil.format("{0},{1},{2},{3},{4},{5}", InvariantFormat.formatFloat(value.getScaleX()), InvariantFormat.formatFloat(value.getShearY()), InvariantFormat.formatFloat(value.getShearX()), InvariantFormat.formatFloat(value.getScaleY()), InvariantFormat.formatFloat(value.getTranslateX()), InvariantFormat.formatFloat(value.getTranslateY())));
    }
}
