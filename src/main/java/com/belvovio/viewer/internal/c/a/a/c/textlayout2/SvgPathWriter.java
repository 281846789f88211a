/*
 * Turns a string into SVG path markup. VectorPath lays out the glyph outlines inside the bounds
 * using the stored font and alignment. toPathData then converts the points into M, L, C and Z
 * commands. writePath emits these as one path element, with fill and optional opacity taken from
 * the brush color.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.core.shared.lib.common.conversion.TypeConverter;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.StringFormat2;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.core.shared.lib.common.xml.NodeWriter;

public class SvgPathWriter {
    private final TextAlignment2 format;
    private final FontSpec font;

    public SvgPathWriter(FontSpec font, TextAlignment2 format) {
        DebugLog.check(font != null);
        DebugLog.check(format != null);
        this.format = format;
        this.font = font;
    }

    public void writePath(NodeWriter writer, String text, SolidBrush2 brush, RectangleF2 bounds) {
        String path = buildPath(text, bounds);

        writer.startElement("path");
        // Empty text or an empty outline produces no d attribute, but the element is still
        // written.
        if (path.length() > 0) {
            writer.attribute("d", path);
        }
        writer.attribute("fill", brush.getColor().getHex());
        // fill-opacity is written only when the color is not fully opaque.
        if (brush.getColor().hasAlpha()) {
            writer.attribute("fill-opacity", brush.getColor().getOpacity());
        }
        writer.attribute("shape-rendering", "geometricPrecision");
        writer.endElement();
    }

    /**
     * A null path, no points or a null point array gives an empty string; otherwise each command
     * ends with a trailing space.
     */
    private static String toPathData(VectorPath path) {
        DebugLog.check(path != null);
        TextBuffer pathBuilder = new TextBuffer();
        int index;
        if (null == path) {
            return pathBuilder.toString();
        }
        if (path.getPointCount() <= 0) {
            return pathBuilder.toString();
        }
        if (null == path.getPoints()) {
            return pathBuilder.toString();
        }
        ArrayList2<PointF2> bezierPoints = new ArrayList2<>();
        for (index = 0; index < path.getPoints().length; index++) {
            PointF2 point = path.getPoints()[index].copyPointF();
            // The type byte is split so that the low three bits give the point kind and the upper
            // five bits carry flags. For example, 0x83 gives kind 3 and flag 0x80.
            int type = TypeConverter.extractBits(path.getPointTypes()[index], 6);
            int pointType = type & 0x7;
            int pointData = type & 0xF8;
            switch (pointType) {
                case 0:
                    pathBuilder.append("M ");
                    pathBuilder.append(StringUtils.format("{0} {1} ", new Object[]{NumericFormat.formatDouble((double) point.getX()), NumericFormat.formatDouble((double) point.getY())}));
                    break;
                case 1:
                    pathBuilder.append("L ");
                    pathBuilder.append(StringUtils.format("{0} {1} ", new Object[]{NumericFormat.formatDouble((double) point.getX()), NumericFormat.formatDouble((double) point.getY())}));
                    break;
                // Cubic control points are buffered until three arrive, then written as one "C x1
                // y1 x2 y2 x3 y3" command, after which the buffer is cleared.
                case 3:
                    bezierPoints.add(point.copyPointF());
                    if (bezierPoints.size() == 3) {
                        pathBuilder.append("C ");
                        for (int i = 0; i < bezierPoints.size(); i++) {
                            pathBuilder.append(StringUtils.format("{0} {1} ", new Object[]{NumericFormat.formatDouble((double) bezierPoints.get(i).getX()), NumericFormat.formatDouble((double) bezierPoints.get(i).getY())}));
                        }
                        bezierPoints.clear();
                    }
                    break;
                default:
                    break;
            }
            // Flag 0x80 appends Z after the point's command, closing the current subpath.
            if ((pointData & 0x80) > 0) {
                pathBuilder.append("Z ");
            }
        }
        return pathBuilder.toString();
    }

    private String buildPath(String text, RectangleF2 bounds) {
        DebugLog.check(text != null);
        VectorPath path = new VectorPath();
        StringFormat2 format = TextFormats.createFormat(this.format);
        format.setFormatFlags(format.getFormatFlags() | 0x1000);
        // The point size is scaled by 96/72, so 12 pt becomes 16.
        path.addText(text, this.font.getFamily(), this.font.getStyle(), this.font.getSizeInPoints() * 96.0F / 72.0F, bounds, format);
        return toPathData(path);
    }

}
