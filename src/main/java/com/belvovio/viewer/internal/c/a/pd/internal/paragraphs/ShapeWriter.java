/*
 * Turns page graphics into drawing markup for a word-processing document. Rectangles and images
 * are written as VML inside w:pict, and freeform shapes as DrawingML built from a chain of cubic
 * Bézier curves inside w:drawing. VML styles use point values floored or rounded to integers,
 * while DrawingML sizes and path points go through Measure.toEmu. In buildFreeformDrawing and
 * buildVmlImage, a graphic that is not a background and has no text to its left or right gets its
 * own w:r wrapper; otherwise the bare drawing is returned for the caller to place. Every method is
 * static and builds a new string or buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.BezierCurve;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class ShapeWriter extends BaseProcessor {
    public ShapeWriter(EmptyOptions options) {
    }

    public ShapeWriter() {
        prepare(this);
    }

    protected static void prepare(ShapeWriter writer) {
    }

    /**
     * Writes a solid, unstroked rectangle positioned absolutely relative to the page. Each
     * coordinate is floored, so left 12.7 becomes 12pt. The w10 wrap of type none keeps it from
     * pushing text aside.
     */
    public static String buildFloatingRect(double left, double top, double width, double height, ColorValue fillColor) {
        StringBuilder xml = (new StringBuilder("<w:pict><v:rect style=\"position:absolute;margin-left:")).append((int) Math.floor(left));
        xml.append("pt;margin-top:").append((int) Math.floor(top)).append("pt;width:").append((int) Math.floor(width));
        xml.append("pt;height:").append((int) Math.floor(height)).append("pt;");
        xml.append("mso-position-horizontal-relative:page;mso-position-vertical-relative:page;z-index:-1576\" ");
        xml.append("filled=\"true\" fillcolor=\"#").append(fillColor.getRGBString());
        xml.append("\" stroked=\"false\">").append("<v:fill type=\"solid\"/>").append("<w10:wrap type=\"none\"/>").append("</v:rect>");
        return xml.append("</w:pict>").toString();
    }

    /**
     * The stroke color falls back to the fill color when the graphic has none, but the stroke
     * attributes are added only when stroked is true. Unlike buildFloatingRect, the style has no
     * position:absolute entry.
     */
    public static String buildVmlRect(PageGraphic graphic, boolean stroked) {
        String strokeColor;
        if (graphic.getStrokeColor() != null) {
            strokeColor = graphic.getStrokeColor().getRGBString();
        } else {
            strokeColor = graphic.fillColor.getRGBString();
        }

        StringBuilder xml = (new StringBuilder("<w:pict><v:rect style=\"margin-left:")).append((int) Math.floor(graphic.left));
        xml.append("pt;margin-top:").append((int) Math.floor(graphic.top)).append("pt;width:").append((int) Math.floor(graphic.getWidth()));
        xml.append("pt;height:").append((int) Math.floor(graphic.getHeight())).append("pt;");
        xml.append("mso-position-horizontal-relative:page;mso-position-vertical-relative:page;z-index:-1576\" ");
        xml.append("filled=\"true\" fillcolor=\"#").append(graphic.fillColor.getRGBString()).append("\"");
        String result = xml.toString();
        if (stroked) {
            result = result + " stroked=\"true\"";
            result = result + " strokecolor=\"#" + strokeColor + "\"";
        }

        return result + "> <v:fill type=\"solid\"/><w10:wrap type=\"none\"/></v:rect></w:pict>";
    }

    /**
     * The same widthEmu and heightEmu serve as the shape extent and as the path's coordinate
     * space, so path points in EMU map one-to-one onto the shape.
     */
    public static String buildFreeformDrawing(PageGraphic graphic, boolean stroked) {
        String color;
        if (graphic.getStrokeColor() != null) {
            color = graphic.getStrokeColor().getRGBString();
        } else {
            color = graphic.fillColor.getRGBString();
        }

        int widthEmu = Measure.toEmu(graphic.getWidth());
        int heightEmu = Measure.toEmu(graphic.getHeight());
        // The bottom effect extent is the graphic height taken from the page's bytes value for
        // backgrounds, or from the parent cell's height otherwise.
        double bottomExtent = graphic.isBackground ? graphic.parentPage.bytes - graphic.getHeight() : graphic.parent.parentCell.getCell().getHeight() - graphic.getHeight();
        String runOpen = "";
        // The run wrapper is opened here and closed at the end under the same condition, so the
        // two tags always match.
        if (!graphic.isBackground && !graphic.hasTextLefter && !graphic.hasTextRighter) {
            runOpen = "<w:r>";
        }

        StringBuilder header = (new StringBuilder("")).append(runOpen).append("<w:drawing><wp:inline><wp:extent cx=\"").append(widthEmu).append("\" cy=\"").append(heightEmu).append("\"/>").append("<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"");
        // The drawing id comes from globalImageNumber, while the shape name is always "Freeform
        // 1".
        String xml = header.append(Measure.toEmu(bottomExtent)).append("\"/>").append("<wp:docPr id=\"").append(graphic.globalImageNumber).append("\" name=\"").append("Freeform 1").append("\"/>").append("<a:graphic><a:graphicData uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape").append("\"><wps:wsp><wps:cNvSpPr/><wps:spPr><a:custGeom>").append("<a:pathLst>").append("<a:path w=\"").append(widthEmu).append("\" h=\"").append(heightEmu).append("\">").toString();
        // Path points are written relative to the shape origin
        int originX = (int) Math.floor(graphic.left);
        // The origin uses graphic.y rather than graphic.top. Both coordinates are floored, so
        // point (112.5, 40) with left 100.9 and y 30 becomes (12.5, 10) before the EMU conversion.
        int originY = (int) Math.floor(graphic.y);
        int index = 0;

        for (ObjectList curves = graphic.pathFigureInfo.curves; index < curves.count; ++index) {
            BezierCurve curve = (BezierCurve) curves.get(index);
            // Only the first curve writes a moveTo from its start point. Later curves add just
            // their two control points and end point, so the path is continuous only when each
            // curve starts where the previous one ended. With no curves the path stays empty.
            if (index == 0) {
                xml = xml + "<a:moveTo>" + pointElement(curve.startPoint.x - (double) originX, curve.startPoint.y - (double) originY) + "</a:moveTo>";
            }

            StringBuilder segment = (new StringBuilder("<a:cubicBezTo>")).append(pointElement(curve.controlPoint1.x - (double) originX, curve.controlPoint1.y - (double) originY)).append(pointElement(curve.controlPoint2.x - (double) originX, curve.controlPoint2.y - (double) originY));
            xml = xml + segment.append(pointElement(curve.endPoint.x - (double) originX, curve.endPoint.y - (double) originY)).append("</a:cubicBezTo>").toString();
        }

        StringBuilder footer = (new StringBuilder("")).append(xml).append("</a:path></a:pathLst></a:custGeom>");
        // The fill and the outline use the same color, which is the stroke color when present and
        // the fill color otherwise.
        String drawing = footer.append(solidFillXml(color)).append(outlineXml(color)).append("</wps:spPr><wps:bodyPr></wps:bodyPr></wps:wsp>").append("</a:graphicData></a:graphic></wp:inline></w:drawing>").toString();
        String result = drawing;
        if (!graphic.isBackground && !graphic.hasTextLefter && !graphic.hasTextRighter) {
            result = drawing + "</w:r>";
        }

        return result;
    }

    /**
     * Each coordinate is converted separately with Measure.toEmu, so callers pass values in the
     * same units as graphic.left.
     */
    public static String pointElement(double x, double y) {
        return "<a:pt x=\"" + Measure.toEmu(x) + "\" y=\"" + Measure.toEmu(y) + "\"/>";
    }

    public static String outlineXml(String color) {
        // The outline always has this fixed width, whatever the graphic's own line settings.
        StringBuilder xml = (new StringBuilder("<a:ln w=\"")).append(12700).append("\">");
        return xml.append(solidFillXml(color)).append("</a:ln>").toString();
    }

    public static String solidFillXml(String color) {
        return "<a:solidFill><a:srgbClr val=\"" + color + "\"/></a:solidFill>";
    }

    /**
     * Negative scale factors add flip entries to the style, so a graphic with both scales negative
     * gets both x and y flips.
     */
    public static HtmlBuffer buildVmlImage(PageGraphic graphic, int relationshipId) {
        String flip = "";
        HtmlBuffer buffer = new HtmlBuffer();
        if (!graphic.isBackground && !graphic.hasTextLefter && !graphic.hasTextRighter) {
            buffer.append(ValueConverter.toText("<w:r>"));
        }

        buffer.append(ValueConverter.toText("<w:pict>"));
        if (graphic.scaleX < 0.0) {
            flip = flip + ";flip:x;";
        }

        if (graphic.scaleY < 0.0) {
            flip = flip + ";flip:y;";
        }

        buffer.append(ValueConverter.toText("<v:shape id=\"_x0000_i1031\" type=\"#_x0000_t75\" style=\""));
        if (graphic.isBackground) {
            // Background images are placed absolutely against the page offsets. For example, bytes
            // 792, y 700 and top offset 36 give a top margin of 56pt.
            double marginTop = graphic.parentPage.bytes - graphic.y - graphic.parentPage.getTopOffset();
            double marginLeft = graphic.left - graphic.parentPage.getLeftOffset();
            buffer.append(ValueConverter.toText("position:absolute;margin-left:" + (int) Math.floor(marginLeft) + "pt;margin-top:" + (int) Math.floor(marginTop) + "pt;z-index:-251657216;"));
        } else if (graphic.hasTextLefter || graphic.hasTextRighter) {
            // Images with text beside them are placed absolutely at the floored top of their
            // parent cell, with no left margin.
            buffer.append(ValueConverter.toText("position:absolute;margin-left:0;margin-top:" + (int) Math.floor(graphic.parent.parentCell.getTop()) + ";"));
        }

        // The size is rounded here rather than floored, so a width of 99.6 gives 100pt.
        StringBuilder size = (new StringBuilder("width:")).append((int) Math.round(graphic.getWidth())).append("pt;");
        size.append("height:").append((int) Math.round(graphic.getHeight())).append("pt").append(flip).append("\">");
        buffer.append(ValueConverter.toText(size.toString()));
        // The image data points at the relationship id the caller registered. Its title is built
        // from globalImageNumber.
        buffer.append(ValueConverter.toText("<v:imagedata r:id=\"rId" + relationshipId + "\" o:title=\"Image" + graphic.globalImageNumber + "\"/>"));
        // Square wrapping is added only for non-background images whose bottom margin is less than
        // their height.
        if (!graphic.isBackground && graphic.marginBottom < graphic.getHeight()) {
            buffer.append(ValueConverter.toText("<w10:wrap type=\"square\"/>"));
        }

        buffer.append(ValueConverter.toText("</v:shape>"));
        buffer.append(ValueConverter.toText("</w:pict>"));
        if (!graphic.isBackground && !graphic.hasTextLefter && !graphic.hasTextRighter) {
            buffer.append(ValueConverter.toText("</w:r>"));
        }

        return buffer;
    }
}
