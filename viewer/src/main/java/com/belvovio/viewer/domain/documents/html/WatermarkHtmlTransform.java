/*
 * Adds a text watermark to one page's HTML: a style block from WATERMARK_STYLE_BLOCK in the head,
 * a watermark block from WATERMARK_BLOCK in the body, and a page-scoped container div around the
 * body content. Every placeholder is filled in one final replace chain, with message markup picked
 * by the watermark position and color, opacity, font and size taken from the Watermark options.
 * measureTextSize only measures text on an off-screen bitmap of the fixed 1366 by 768 page so the
 * text height can set the top and bottom offsets. The rotation map only changes the CSS
 * positioning.
 */
package com.belvovio.viewer.domain.documents.html;

import com.belvovio.viewer.domain.documents.mail.FormatSettings;
import com.belvovio.viewer.domain.documents.processing.TextMetrics;
import com.belvovio.viewer.domain.documents.processing.contracts.StringResolver;
import com.belvovio.viewer.internal.c.a.ms.System.ByteExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Color;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Font;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.FontFamily;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Graphics;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.SizeF;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.StringFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.SystemFonts;
import com.belvovio.viewer.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.c.a.ms.System.SingleExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.RegularExpressions.Match;
import com.belvovio.viewer.internal.c.a.ms.System.Text.RegularExpressions.Regex;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.options.Rotation;
import com.belvovio.viewer.options.Watermark;
import com.belvovio.viewer.utils.ArgbColor;
import com.belvovio.viewer.utils.ResourceString;

import java.util.Map;

public class WatermarkHtmlTransform implements StringResolver {
    private final static ResourceString watermarkStyleTemplate = new ResourceString("WATERMARK_STYLE_BLOCK") {
        @Override
        protected Class<?> getResourceOwner() {
            return WatermarkHtmlTransform.class;
        }
    };

    private final static ResourceString watermarkBlockTemplate = new ResourceString("WATERMARK_BLOCK") {
        @Override
        protected Class<?> getResourceOwner() {
            return WatermarkHtmlTransform.class;
        }
    };

    private final static ResourceString diagonalMessageTemplate = new ResourceString("DIAGONAL_MESSAGE") {
        @Override
        protected Class<?> getResourceOwner() {
            return WatermarkHtmlTransform.class;
        }
    };

    private final static ResourceString bottomCenterMessageTemplate = new ResourceString("BOTTOM_CENTER_MESSAGE") {
        @Override
        protected Class<?> getResourceOwner() {
            return WatermarkHtmlTransform.class;
        }
    };

    private final static ResourceString topCenterMessageTemplate = new ResourceString("TOP_CENTER_MESSAGE") {
        @Override
        protected Class<?> getResourceOwner() {
            return WatermarkHtmlTransform.class;
        }
    };

    private final static ResourceString bottomLeftMessageTemplate = new ResourceString("BOTTOM_LEFT_MESSAGE") {
        @Override
        protected Class<?> getResourceOwner() {
            return WatermarkHtmlTransform.class;
        }
    };

    private final static ResourceString topLeftMessageTemplate = new ResourceString("TOP_LEFT_MESSAGE") {
        @Override
        protected Class<?> getResourceOwner() {
            return WatermarkHtmlTransform.class;
        }
    };

    private final static ResourceString bottomRightMessageTemplate = new ResourceString("BOTTOM_RIGHT_MESSAGE") {
        @Override
        protected Class<?> getResourceOwner() {
            return WatermarkHtmlTransform.class;
        }
    };

    private final static ResourceString topRightMessageTemplate = new ResourceString("TOP_RIGHT_MESSAGE") {
        @Override
        protected Class<?> getResourceOwner() {
            return WatermarkHtmlTransform.class;
        }
    };

    /**
     * Only key presence is read, to choose the {page-position} value; rotation angles play no part
     * here.
     */
    private final Map<Integer, Rotation> rotations;
    private final Watermark watermark;

    public WatermarkHtmlTransform(Watermark watermark, Map<Integer, Rotation> rotations) {
        this.rotations = rotations;
        this.watermark = watermark;
    }

    private Watermark getWatermark(){
        return this.watermark;
    }

    @Override
    public final String resolve(int pageNumber, String html) {
        boolean rotated = isRotated(pageNumber);
        boolean includeStyleTags = true;
        // The fixed page size below is used both as the measuring canvas and for the {width} and
        // {height} values.
        if (html == null) {
            throw new IllegalArgumentException("html");        }
            int pageWidth = 1366;
            int pageHeight = 768;

        String current = html;
        int insertPos = 0;
        String headEndTag = "</head>";
        int headEnd = StringExtensions.indexOf(current, headEndTag, (short) 3);
        // Before the first </style> in the head, dropping the template's style tags, else before
        // </head>, else at offset 0; a match at index 0 counts as not found.
        if (headEnd > 0) {
            String styleEndTag = "</style>";
            int styleEnd = StringExtensions.indexOf(StringExtensions.substring(current, 0, headEnd), styleEndTag,
                    (short) 3);
            if (styleEnd > 0) {
                insertPos = styleEnd;
                includeStyleTags = false;
            } else {
                insertPos = headEnd;
            }
        }

        // Rotated pages get "inherit" and all others "absolute".
        String styleBlock = StringExtensions.replace(watermarkStyleTemplate.getValue(), "{page-position}", rotated ? "inherit" : "absolute");
        if (includeStyleTags == false) {
            styleBlock = styleBlock.replace("<style>", StringExtensions.Empty)
                    .replace("</style>", StringExtensions.Empty);
        }

        String withStyle = StringExtensions.insert(current, insertPos, styleBlock);

        String bodyEndTag = "</body>";
        String withBlock;
        int noIndex = -1;
        // The block goes right after the '>' ending the first <div anywhere in the text, head
        // included; with no <div it goes after the body open tag, or at the end if there is none.
        // If that <div has no '>', indexOf gives -1 and the block lands at offset 0.
        int divIndex = StringExtensions.indexOf(withStyle, "<div", (short) 3);
        if (divIndex >= 0) {
            withBlock = StringExtensions.insert(withStyle,
                    StringExtensions.indexOf(withStyle, ">", divIndex, (short) 3) + 1,
                    watermarkBlockTemplate.getValue());
        } else {
            withBlock = StringExtensions.insert(withStyle, findBodyEnd(withStyle), watermarkBlockTemplate.getValue());
        }

        // The container opens right after the body open tag; in the no-div case that is the
        // block's own offset, so the tag lands in front of the block and the block ends up inside
        // the container.
        String withContainer = StringExtensions.insert(withBlock, findBodyEnd(withBlock), "<div class=\"{prefix}\">");

        // The container closes before the first </body>, or at the end of the text when there is
        // none.
        int bodyEnd = StringExtensions.indexOf(withContainer, bodyEndTag, (short) 3);
        if (bodyEnd < 0) {
            bodyEnd = withContainer.length();
        }

        String withClose = StringExtensions.insert(withContainer, bodyEnd, "</div>");

        TextMetrics metrics = measureTextSize(pageWidth, pageHeight);
        // Offsets are the text height as a percentage of page height, halved: a text 76.8 px high
        // gives 76.8 / 7.68 / 2 = 5, so {height-top} is 5 and {height-bottom} is 95.
        int topOffset = Operators.castToInt32(metrics.getHeight() / (pageHeight / 100.0) / 2.0, 14);
        int bottomOffset = Operators.castToInt32(100.0 - metrics.getHeight() / (pageHeight / 100.0) / 2.0, 14);

        // An empty or null font name yields no font-family declaration.
        String fontFamilyCss = StringExtensions.isNullOrEmpty(getWatermark().getFontName()) ? StringExtensions.Empty :
                StringExtensions.format("font-family: {0};", getWatermark().getFontName());
        // The CSS size is the relative size divided by 20 in vh, so 100 gives 5.0; it does not use
        // the font size measureTextSize fits.
        float fontSize = this.watermark.getSize().getRelativeSize() / 20.0f ;

        // {message-block} is replaced before the later placeholders so those inside the chosen
        // message template are filled too; {prefix} becomes "p" plus the page number, such as p3.
        return withClose
                .replace("{prefix}", "p" + pageNumber)
                .replace("{message-block}", selectMessageBlock())
                .replace("{color}", getColorHex())
                .replace("{opacity}", getOpacity())
        .replace("{message}", getWatermark().getText())
        .replace("{width}", Int32Extensions.toString(pageWidth))
        .replace("{height}", Int32Extensions.toString(pageHeight))
        .replace("{font-size}", SingleExtensions.toString(fontSize, FormatSettings.numberFormat) + "vh")
        .replace("{height-top}", Int32Extensions.toString(topOffset))
        .replace("{height-bottom}", Int32Extensions.toString(bottomOffset))
        .replace("{font-family}", fontFamilyCss);
    }

    /**
     * Offset just past the body open tag, or the text length when no body tag is found.
     */
    private int findBodyEnd(String html) {
        String bodyTag = findBodyTag(html);
        int bodyIndex = StringExtensions.indexOf(html, bodyTag, (short) 3);
        return bodyIndex < 0 ? html.length() : bodyIndex + bodyTag.length();
    }

    private boolean isRotated(int pageNumber) {
        return this.rotations.containsKey(pageNumber);
    }

    private String findBodyTag(String html) {
        Match match = new Regex("<body[^>]*>", 66).match(html);
        return match.getSuccess() ? match.getValue() : "<body>";
    }

    /**
     * Matches on the position's enum name; any name other than the six corner and edge cases gets
     * the diagonal template.
     */
    private String selectMessageBlock() {
        String positionName = (getWatermark().getPosition()).name();
        String message;
        switch (positionName) {
            case "TOP_LEFT":
                message = topLeftMessageTemplate.getValue();
                break;
            case "TOP_CENTER":
                message = topCenterMessageTemplate.getValue();
                break;
            case "TOP_RIGHT":
                message = topRightMessageTemplate.getValue();
                break;
            case "BOTTOM_LEFT":
                message = bottomLeftMessageTemplate.getValue();
                break;
            case "BOTTOM_CENTER":
                message = bottomCenterMessageTemplate.getValue();
                break;
            case "BOTTOM_RIGHT":
                message = bottomRightMessageTemplate.getValue();
                break;
            default:
                message = diagonalMessageTemplate.getValue();
                break;
        }
        return message;
    }

    /**
     * Builds #RRGGBB from two hex digits per channel and leaves alpha out; red 255, green 0, blue
     * 128 gives #FF0080.
     */
    private String getColorHex() {
        Color color = ArgbColor.fromAwtColor(getWatermark().getColor()).toSystemColor();
        return StringExtensions.concat(new String[]{"#", ByteExtensions.toString(color.getR(), "X2"),
                ByteExtensions.toString(color.getG(), "X2"),
                ByteExtensions.toString(color.getB(), "X2")});
    }

    /**
     * Alpha becomes a 0 to 1 fraction, so alpha 255 gives 1.0 and alpha 0 gives 0.0.
     */
    private String getOpacity() {
        return Double.toString(
                (ArgbColor.fromAwtColor(getWatermark().getColor()).toSystemColor()
                        .getA() & 255) / 255.0);
    }

    /**
     * Finds the font size at which the watermark text is at least as wide as a target width and
     * returns that size with the measured width and height; resolve reads only the height.
     */
    private TextMetrics measureTextSize(int pageWidth, int pageHeight) {
        TextMetrics result = new TextMetrics();
        Font font = null;

        // Masking keeps the relative size within 0 to 255, and anything above 100 is capped at
        // 100.
        float fontSize = (float) (this.getWatermark().getSize().getRelativeSize() & 255);

        if (fontSize < 0.0F || fontSize > 100.0F) {
            fontSize = 100.0F;
        }

        try {
            Image image = new Bitmap(pageWidth, pageHeight);

            try {
                Graphics graphics = Graphics.fromImage(image);

                try {
                    StringFormat genericTypographic = StringFormat.getGenericTypographic();
                    genericTypographic.setFormatFlags(genericTypographic.getFormatFlags() | 2048);
                    genericTypographic.setAlignment(0);

                    int width = image.getWidth();
                    FontFamily fontFamily = SystemFonts.getDefaultFont().getFontFamily();
                    // The target is half the bitmap width, 683 px for 1366; a size strictly
                    // between 0 and 100 scales it as a percentage, so 50 gives about 341, while 0
                    // and 100 keep 683.
                    int halfWidth = width / 2;
                    if (fontSize > 0.0F && fontSize < 100.0F) {
                        halfWidth = Operators.castToInt32(halfWidth * fontSize / 100.0F, 13);
                    }

                    float spareSize1 = 0.1F;
                    float spareSize2 = 0.1F;
                    float candidateSize = 0.1F;

                    // Grow the font until the text is no longer narrower than the target width
                    int fits;
                    do {
                        SizeF measured = new SizeF();
                        font = new Font(fontFamily, candidateSize, 1, 2);
                        Font measureFont = font;

                        try {
                            graphics.measureString(this.getWatermark().getText(), measureFont)
                                    .CloneTo(measured);
                        } finally {
                            measureFont.dispose();
                        }

                        fits = measured.getWidth() < halfWidth ? 1 : 0;
                        candidateSize += 0.1F;
                    } while (fits != 0);

                    // The loop exits after testing the first size s whose width reaches the
                    // target, leaving candidateSize at s + 0.1, so subtracting 0.1 recovers s; the
                    // floor keeps the size at least 0.1.
                    float finalFontSize = candidateSize - 0.1F;
                    if (finalFontSize < 0.1F) {
                        finalFontSize = 0.1F;
                    }

                    // This font stays in the font variable so the outer finally disposes it after
                    // the result is built, once graphics and then image have been disposed.
                    font = new Font(fontFamily, finalFontSize, 1, 2);
                    SizeF finalSize = graphics.measureString(this.getWatermark().getText(), font).Clone();
                    result.setFontSize(finalFontSize);
                    result.setHeight(finalSize.getHeight());
                    result.setWidth(finalSize.getWidth());
                    TextMetrics measuredMetrics = result;
                    return measuredMetrics;
                } finally {
                    graphics.dispose();
                }
            } finally {
                image.dispose();
            }
        } finally {
            if (font != null) {
                font.dispose();
            }
        }
    }
}
