/*
 * Writes the presentation's stylesheet text: one @font-face block per loaded font, then fixed
 * rules for the page, slides, navigation, thumbnails and the SVG layers. Sizes come from the page
 * dimensions and the "slideMargin" option. The "animateTransitions" and "navigationEnabled"
 * options decide whether the background is pinned with fixed dimensions. All text uses CRLF line
 * endings with space indentation.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class SlideStyleSheet extends ContentWriter<Presentation2> {
    public SlideStyleSheet(ElementNode2<Presentation2> node, TextWriter writer) {
        super(node, writer);
    }

    @Override
    public void flush() {
        // Each font gets a font-face rule naming its font and pointing src at the file name
        // FontFileNames builds for variant 0.
        for (FontDescriptor font : ((Presentation2) getContent().getSource()).getTextLoader().getFonts()) {
            writeText("        ");
            writeText("@font-face\r\n        {\r\n            font-family: \"");
            writeLabel(font.getFontName());
            writeText("\";\r\n            src: url(\"");
            writeLabel(FontFileNames.fontFileName(font, 0));
            writeText("\");\r\n        }\r\n        ");
            writeText("\r\n");
        }

        // The background gets a fixed size when transitions or navigation are enabled
        boolean fixedBackground = ((Boolean) getContent().getOptions().getValue("animateTransitions")).booleanValue() || ((Boolean) getContent().getOptions().getValue("navigationEnabled")).booleanValue();
        // The option values are cast and unboxed directly, so a missing or non-Integer
        // "slideMargin" fails here with an exception.
        int slideMargin = ((Integer) getContent().getOptions().getValue("slideMargin")).intValue();
        writeText(StringUtil.concat("\r\n\r\n    body, html {\r\n        height: 100%;\r\n    }\r\n\r\n    body {\r\n        margin:", " 0 !important;\r\n        padding: 0 !important;\r\n        background-color: #e6e6e", "6;\r\n    }\r\n\r\n    .bg {\r\n"));
        writeText("            ");
        // When fixed, the .bg width is the page width plus the margin on both sides; for example,
        // 720 with margin 10 gives 740px. Otherwise an empty label leaves a blank line.
        writeLabel(fixedBackground ? StringUtil.concat("width: ", FloatUtil.toStringInvariant(((PageSize2) ((Presentation2) getContent().getSource()).getPropertyCollection()).getDimensions().getWidth() + slideMargin * 2), "px;") : "");
        writeText("\r\n");
        writeText("            ");
        writeLabel(fixedBackground ? StringUtil.concat("height: ", FloatUtil.toStringInvariant(((PageSize2) ((Presentation2) getContent().getSource()).getPropertyCollection()).getDimensions().getHeight() + slideMargin * 2), "px;") : "");
        writeText("\r\n");
        writeText("            ");
        // Overflow and position are likewise emitted only for the fixed background, so that it
        // stays pinned and clipped.
        writeLabel(fixedBackground ? "overflow: hidden;" : "");
        writeText("\r\n");
        writeText("            ");
        writeLabel(fixedBackground ? "position: fixed;" : "");
        writeText("\r\n    }\r\n    \r\n    .slide {\r\n        width: ");
        // The .slide width adds half the margin, computed in double and narrowed to float; for
        // example, 720 with margin 10 gives 725px.
        writeLabel(StringUtil.concat(FloatUtil.toStringInvariant((float) (((PageSize2) ((Presentation2) getContent().getSource()).getPropertyCollection()).getDimensions().getWidth() + slideMargin / 2.0)), "px"));
        writeText(";\r\n        height: ");
        writeLabel(StringUtil.concat(FloatUtil.toStringInvariant((float) (((PageSize2) ((Presentation2) getContent().getSource()).getPropertyCollection()).getDimensions().getHeight() + slideMargin / 2.0)), "px"));
        writeText(StringUtil.concat(";\r\n        outline: 1px solid #c6c6c6;\r\n        overflow: hidden;\r\n        margin", ": "));
        // The slide's outer margin is the raw option value in whole pixels.
        writeLabel(StringUtil.concat(IntUtils.toStringInvariant(slideMargin), "px"));
        writeText(";\r\n");
        writeText("        ");
        // Slides are absolutely positioned only when the background is fixed.
        writeLabel(fixedBackground ? "position: absolute;" : "");
        // Static rules follow for the navigation panel, thumbnails and positioned shape classes,
        // ending at the opening of the .thumbnail margin.
        writeText("\r\n    }\r\n    \r\n    .navigationArea {\r\n        float: left; \r\n        width: 240px; \r\n        height: 100%; \r\n        overflow-y: auto;\r\n    }\r\n    \r\n    .navigationAreaBorder {\r\n        border-right: solid #777777 1px;\r\n    }\r\n    \r\n    .navigationSelected {\r\n        background: #d24726;\r\n    }\r\n    \r\n    .slideThumb {\r\n        margin: 10px; \r\n        margin-bottom: 5px;\r\n        padding: 5px;\r\n        padding-bottom: 1px;\r\n        cursor: pointer;\r\n    }\r\n\r\n    .slide-content {\r\n        \r\n    }\r\n\r\n    .shape {\r\n        position: absolute;\r\n    }\r\n\r\n    .table {\r\n        position: absolute;\r\n        border-collapse: collapse;\r\n    }\r\n\r\n    .paragraph {\r\n        position: absolute;\r\n    }\r\n\r\n    .pictureframe {\r\n        position: absolute;\r\n    }\r\n\r\n    .thumbnail {\r\n        margin: ");
        // The thumbnail margins re-read "slideMargin" from the options rather than reusing the
        // local value.
        writeLabel(StringUtil.concat(IntUtils.toStringInvariant(((Integer) getContent().getOptions().getValue("slideMargin")).intValue()), "px"));
        writeText(";\r\n        margin-top: ");
        writeLabel(StringUtil.concat(IntUtils.toStringInvariant(((Integer) getContent().getOptions().getValue("slideMargin")).intValue()), "px"));
        // The SVG layers are placed at 10px with z-index -100 so they render behind the slide
        // content.
        writeText(";\r\n    }\r\n      \r\n    .navigationButton {\r\n        position: absolute;\r\n        width: 100px;\r\n        height: 50px;\r\n        border: solid black 1px;\r\n        text-align: center;\r\n        vertical-align: middle;\r\n        line-height: 50px;\r\n        display: none;\r\n        cursor: pointer;\r\n    }\r\n    \r\n    #svgdiv, #svgdivpaths {\r\n        position: absolute;\r\n        top: 10px;\r\n        left: 10px;\r\n        z-index: -100;\r\n    }");
    }
}
