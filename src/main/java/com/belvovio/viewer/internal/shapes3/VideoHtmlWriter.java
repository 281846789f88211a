/*
 * Writes one video shape as an HTML fragment: a table holding an HTML5 video element with controls
 * and a single source. The position comes from the shape's rectangle plus an "origin" point stored
 * in the content attributes. The same inline style is applied to both the table and the video
 * element. Optional animation attributes are copied into the table tag unchanged.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class VideoHtmlWriter extends ContentWriter<VideoShape> {
    public VideoHtmlWriter(ElementNode2<VideoShape> content, TextWriter writer) {
        super(content, writer);
    }
    @Override
    public void flush() {
        VideoShape elem = (VideoShape) getContent().getElement();
        IntPoint origin = ((IntPoint) getContent().getAttributes().getAttribute("origin")).copy();
        // Left and top add the origin offset, while width and height do not; x 100 with origin x
        // 20 gives "left: 120px".
        String stylePos = StringUtil.format("left: {0}px; top: {1}px; width: {2}px; height: {3}px;", TypeUtil.toInt(Float.valueOf(elem.getX()), 13) + origin.getX(), TypeUtil.toInt(Float.valueOf(elem.getY()), 13) + origin.getY(), TypeUtil.toInt(Float.valueOf(elem.getWidth()), 13), TypeUtil.toInt(Float.valueOf(elem.getHeight()), 13));
        int frameWidth = TypeUtil.toInt(elem.getWidth(), 13);
        int frameHeight = TypeUtil.toInt(elem.getHeight(), 13);
        String frameSource = VideoFrameSources.getFrameSource(elem, getContent());
        String mimeType = elem.getVideo().getContentType();
        // Built from the slide index and the shape ID, both formatted as unsigned values, for
        // example "slide-3-shape-42".
        String frameId = StringUtil.concat("slide-", UInt32.formatUnsigned(elem.getParentSlide().getIndex()), "-shape-", UInt32.formatUnsigned(elem.getShapeIdLong()));
        String frameAttr = "";
        // Without an "animationAttributes" entry the empty string is written, which leaves only a
        // space in the table tag.
        if (getContent().getAttributes().hasAttribute("animationAttributes")) {
            frameAttr = (String) getContent().getAttributes().getAttribute("animationAttributes");
        }
        writeText("\r\n\r\n<table");
        writeText(" class=\"table\"");
        writeRulesWithValues("id", TemplateValues.pair(" id=\"", 1078), TemplateValues.pair("\"", 1086), TemplateValues.triple(TemplateValues.pair("", 1083), TemplateValues.pair(frameId, 1083), false));
        writeRulesWithValues("style", TemplateValues.pair(" style=\"", 1087), TemplateValues.pair("\"", 1109), TemplateValues.triple(TemplateValues.pair("", 1095), TemplateValues.pair(stylePos, 1095), false));
        writeText(" ");
        writeLabel(passThrough(frameAttr));
        writeText(">\r\n    <tr>\r\n        <td>\r\n        <video");
        writeRulesWithValues("style", TemplateValues.pair(" style=\"", 1177), TemplateValues.pair("\"", 1199), TemplateValues.triple(TemplateValues.pair("", 1185), TemplateValues.pair(stylePos, 1185), false));
        writeText(" controls>\r\n            <source");
        // The src comes from VideoFrameSources for this shape and content, and the type attribute
        // is the video's content type.
        writeRulesWithValues("src", TemplateValues.pair(" src=\"", 1231), TemplateValues.pair("\"", 1246), TemplateValues.triple(TemplateValues.pair("", 1237), TemplateValues.pair(frameSource, 1237), false));
        writeRulesWithValues("type", TemplateValues.pair(" type=\"", 1247), TemplateValues.pair("\"", 1266), TemplateValues.triple(TemplateValues.pair("", 1254), TemplateValues.pair(mimeType, 1254), false));
        // Browsers show the fallback text only when they cannot render the video element.
        writeText(StringUtil.concat(">\r\n            Your browser does not support the video tag.\r\n        </video>\r\n  ", "      </td>\r\n    </tr>\r\n</table>\r\n"));
    }
}
