/*
 * Renders up to six text strings as PDF text on a page shape, in two rows of left, centre and
 * right positions. The constructor must pick a TextFont from the settings' font state, with
 * fallbacks, before render can use it. Render places each non-empty string, resolving the "&p" and
 * "&n" placeholders through resolveText, and drawText adds each one as a TextElement2 to the
 * transform's first child. Nothing is drawn when the settings report isDefault.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.lang.CloneUtil;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.pdf.objects3.FontCatalog;
import com.belvovio.viewer.internal.pdf.objects3.Matrix2;
import com.belvovio.viewer.internal.pdf.objects3.PaintedShape;
import com.belvovio.viewer.internal.pdf.objects3.PdfColor;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.pdf.objects3.TextElement2;
import com.belvovio.viewer.internal.pdf.objects3.TextFont;
import com.belvovio.viewer.internal.pdf.objects3.Transform2;

class HeaderFooterRenderer extends RendererBase {
    private HeaderFooter settings;
    /**
     * Size used when the settings give no usable height, and in both fallback font lookups.
     */
    private float fallbackSize;
    private TextFont font;
    private Page2 page;

    /**
     * vectorValue and pageIndex go only to the base class. loadFont reads settings, so the
     * assignment to settings must stay before the call.
     */
    public HeaderFooterRenderer(Page2 page, float vectorValue, double pageIndex, HeaderFooter settings, String fontName) throws Exception {
        super(vectorValue, pageIndex);
        this.page = page;
        this.settings = settings;
        this.loadFont(fontName);
    }

    public void render(Transform2 transform) {
        if (settings.isDefault())
            return;

        // Page extent converted by the inherited toUnits. targetX serves as the width for centring
        // and right alignment.
        float targetX = toUnits(transform.getX());
        float targetY = toUnits(transform.getY());

        String text = "";
        float textWidth = 0;
        float textHeight = 0;

        // First row: y is the top margin minus targetY plus 0.3, and the left text uses the top
        // margin as its x offset.
        if (settings.getLeftText().length() > 0) {
            float x = (float) settings.getTopMargin().getValue();
            float y = (float) settings.getTopMargin().getValue() - targetY + 0.3f;
            drawText(
                    transform,
                    new PointF2(x, y),
                    resolveText(settings.getLeftText()));
        }

        if (settings.getCenterText().length() > 0) {
            // Centred by subtracting half the text width from half the page width: a width of 8
            // and a text width of 2 give x = 3.
            float x = targetX / 2 - font.getTextWidth(resolveText(settings.getCenterText())) / 2;
            float y = (float) settings.getTopMargin().getValue() - targetY + 0.3f;
            drawText(
                    transform,
                    new PointF2(x, y),
                    resolveText(settings.getCenterText()));
        }

        if (settings.getRightText().length() > 0) {
            // Right-aligned so the text ends one top margin short of the right edge: a width of 8,
            // a text width of 2 and a margin of 0.5 give x = 5.5.
            float x = targetX - font.getTextWidth(resolveText(settings.getRightText())) - (float) settings.getTopMargin().getValue();
            float y = (float) settings.getTopMargin().getValue() - targetY + 0.3f;
            drawText(
                    transform,
                    new PointF2(x, y),
                    resolveText(settings.getRightText()));
        }

        // The second row uses the bottom margin for both x and y, without the targetY shift
        // applied to the first row.
        if (settings.getSecondLeftText().length() > 0) {
            float x = (float) settings.getBottomMargin().getValue();
            float y = (float) settings.getBottomMargin().getValue();
            drawText(
                    transform,
                    new PointF2(x, y),
                    resolveText(settings.getSecondLeftText()));
        }

        if (settings.getSecondCenterText().length() > 0) {
            float x = targetX / 2 - font.getTextWidth(resolveText(settings.getSecondCenterText())) / 2;
            float y = (float) settings.getBottomMargin().getValue();
            drawText(
                    transform,
                    new PointF2(x, y),
                    resolveText(settings.getSecondCenterText()));
        }

        if (settings.getSecondRightText().length() > 0) {
            float x = targetX - font.getTextWidth(resolveText(settings.getSecondRightText())) - (float) settings.getBottomMargin().getValue();
            float y = (float) settings.getBottomMargin().getValue();
            drawText(
                    transform,
                    new PointF2(x, y),
                    resolveText(settings.getSecondRightText()));
        }
    }

    private void drawText(Transform2 transform, PointF2 points, String text) {
        // If no PaintedShape comes back for the first child, the text is dropped without an error.
        PaintedShape shape = CloneUtil.castOrNull(transform.getChild(0), PaintedShape.class);
        if (shape == null)
            return;
        TextElement2 elementText = new TextElement2(
                font,
                PdfColor.black,
                PdfColor.transparent,
                points,
                text,
                new SizeF2(),
                0);
        // Comes from the same transform value as targetY in render, so the matrix below maps y to
        // height - y.
        float height = toUnits(transform.getY());
        // Flips the y axis so the text is drawn upright.
        Matrix2 matrix = new Matrix2(1, 0, 0, -1, 0, height);
        elementText.setBackground(matrix);
        shape.add(elementText);
    }

    private String resolveText(String text) {
        // Only an exact match is replaced. "&p" becomes the 1-based page number (index 0 gives
        // "1"), while text such as "Page &p" is returned unchanged.
        if ("&p".equals(text)) {
            return PdfHelper.intToString(page.getPageIndex() + 1);
        }
        if ("&n".equals(text)) {
            // Falls back to getNameU when getName is null.
            return page.getName() != null ? page.getName() : page.getNameU();
        }
        return text;
    }

    private void loadFont(String fontName) throws Exception {
        // The fallback size is a fixed value divided by the inherited scale.
        fallbackSize = (float) (0.08333333333333333 / scale);
        // The 72 factors cancel, so size is |height| / resolution / scale. For example, a height
        // of -16 at resolution 96 and scale 1 gives 16 * 72 / 96 = 12, then 12 / 72 ≈ 0.167.
        float size = (float) ((float) Math.abs(settings.getState().getHeight() * 72.0 / getResolution()) / 72.0 / scale);
        // Integer.MIN_VALUE marks an unset height and forces the fallback size.
        if (settings.getState().getHeight() == Integer.MIN_VALUE) {
            size = fallbackSize;
        }

        // A height of 0 gives size 0, which this check catches along with any size under 0.001.
        size = size < 0.001f ? fallbackSize : size;
        // Style flags are 1 for a weight of 700 or more, 2 for italic, 4 for underline and 8 for
        // strikeout. Each of the last three is set only when its state value is 2, so bold italic
        // gives 3.
        int fontStyle = 0;

        if (settings.getState().getWeight() >= 700) {
            fontStyle |= 1;
        }

        if (settings.getState().getStrikeout() == 2) {
            fontStyle |= 8;
        }

        if (settings.getState().getUnderline() == 2) {
            fontStyle |= 4;
        }

        if (settings.getState().getItalic() == 2) {
            fontStyle |= 2;
        }

        font = FontCatalog.getInstance().findFont(settings.getState().getFaceName(), size, fontStyle);
        // The next two lookups use fallbackSize and style 0, so they drop both the computed size
        // and the style flags.
        if (font == null && fontName != null && fontName.length() > 0) {
            font = FontCatalog.getInstance().findFont(fontName, fallbackSize, 0);
        }
        if (font == null) {
            font = FontCatalog.getInstance().findFont("Arial", fallbackSize, 0);
        }
    }
}
