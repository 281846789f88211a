/*
 * Writes one XPS Path element from a geometry string and the stroke and fill state of a
 * GraphicContext, with the paintType bit flags choosing which parts appear. writePath opens the
 * Path tag and writes every attribute (transform, stroke settings, Data) before the Path.Fill and
 * Path.Stroke child elements, since an XML writer needs attributes before child content. Brush
 * content is handed to XpsBrushWriter inside each property element. PathPaintType holds the flag
 * values, which combine: 3 means both fill and stroke.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.html.rendering.GraphicContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class XpsPathWriter {
    public static void writePath(XpsXmlWriter xmlWriter, XpsResourceManager resourceManager, String data,
                                 GraphicContext context, int paintType) {
        // Nothing to draw for empty geometry
        if (StringHelper.isNullOrEmpty(data) || data.equals("F 1 ")) {
            // Returning here writes no Path element at all, so no tag is left open.
            return;
        }

        xmlWriter.writeStartTag("Path");

        // A null matrix writes no RenderTransform; otherwise it is written only when isValid()
        // returns false.
        if (context.getTransformationMatrix() != null) {
            if (!context.getTransformationMatrix().isValid()) {
                xmlWriter.writeMatrixAttribute("RenderTransform", context.getTransformationMatrix());
            }
        }

        // Bit test: paintType 3 or 1 passes, while 2 skips every stroke attribute here and the
        // Path.Stroke child below.
        if ((paintType & PathPaintType.stroke) != 0) {
            xmlWriter.writeFloatAttribute("StrokeThickness", context.getLineWidth());
            xmlWriter.writeAttribute("StrokeLineJoin", XpsLineStyles.lineJoin(context.getLineJoin()));

            // Only join codes 0 and 3 emit a miter limit; other joins leave the attribute out.
            if (context.getLineJoin() == 0 || context.getLineJoin() == 3) {
                xmlWriter.writeFloatAttribute("StrokeMiterLimit", context.getMiterLimit());
            }

            // The single line cap from the context is used for both the start and the end cap.
            xmlWriter.writeAttribute("StrokeStartLineCap", XpsLineStyles.lineCap(context.getLineCap()));
            xmlWriter.writeAttribute("StrokeEndLineCap", XpsLineStyles.lineCap(context.getLineCap()));

            // Dash style 0 writes no dash attributes, so the context's dash pattern is ignored.
            if (context.getLineDashStyle() != 0) {
                xmlWriter.writeFloatAttribute("StrokeDashOffset", context.getLineDashOffset());

                int dashCap = getDashCap(context.getLineCap());
                xmlWriter.writeAttribute("StrokeDashCap", XpsLineStyles.dashCap(dashCap));
                xmlWriter.writeAttribute("StrokeDashArray", formatDashArray(context.getLineDashPattern()));
            }
        }

        // Data comes after the stroke attributes but before any child element, because attributes
        // must all precede children.
        xmlWriter.writeAttribute("Data", data);

        if ((paintType & PathPaintType.fill) != 0) {
            writeFillBrush(xmlWriter, resourceManager, context.getFillBrush());
        }

        if ((paintType & PathPaintType.stroke) != 0) {
            writeStrokeBrush(xmlWriter, resourceManager, context.getStrokeBrush());
        }

        xmlWriter.endElement();
    }

    /**
     * Maps a line cap code to a dash cap code: 2 stays 2, and every other value, including unknown
     * ones, becomes 0.
     */
    private static int getDashCap(int lineStyle) {
        switch (lineStyle) {
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Joins the values with single spaces and no trailing space, so {3, 1.5} becomes the two
     * formatted numbers separated by one space. An empty array yields an empty string, and a null
     * array throws NullPointerException.
     */
    private static String formatDashArray(float[] dashArray) {
        TextBuilder str = new TextBuilder();
        for (int i = 0; i < dashArray.length; i++) {
            str.append(FormatUtils.formatFloatMaxNine(dashArray[i]));
            if (i < dashArray.length - 1) {
                str.append(" ");
            }
        }
        return str.toString();
    }

    /**
     * Wraps the brush output in a Path.Stroke property element. writePath calls it after any fill,
     * so the stroke child always follows the fill child.
     */
    public static void writeStrokeBrush(XpsXmlWriter xmlWriter, XpsResourceManager resourceManager, IBrush brush) {
        xmlWriter.writeStartTag("Path.Stroke");
        XpsBrushWriter.writeBrush(xmlWriter, resourceManager, brush);
        xmlWriter.endElement();
    }

    public static void writeFillBrush(XpsXmlWriter xmlWriter, XpsResourceManager resourceManager, IBrush brush) {
        xmlWriter.writeStartTag("Path.Fill");
        XpsBrushWriter.writeBrush(xmlWriter, resourceManager, brush);
        xmlWriter.endElement();
    }

    @EnumAttribute
    public static final class PathPaintType extends EnumBase {
        public static final int stroke = 1;
        public static final int fill = 2;

        static {
            register(new Registration(PathPaintType.class, Integer.class) {
                {
                    addMember("Stroke", 1L);
                    addMember("Fill", 2L);
                }
            });
        }

        /**
         * The private constructor prevents instances, so only the constants are used.
         */
        private PathPaintType() {
        }
    }
}
