/*
 * Renderer for row-based multi-line symbols that splits the height into one band per line of the
 * text. After the base class has painted, it draws horizontal rules: a full-length one at the top,
 * inset separators between rows and a full-length one at the bottom. The row sizes from
 * createBarWidths become the node widths that paintRecord later walks to place the separators.
 */
package com.belvovio.viewer.internal.barcode.generation.engine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.barcode.settings.TextPosition;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Brush2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.RectangleF2;

public class MultilineTextRenderer extends BarcodeRenderer {

    /**
     * Multiplier on the module depth, further scaled by the metrics scale, giving how far the
     * separators are inset from each side.
     */
    private int spacingFactor = 12;

    public MultilineTextRenderer(BarcodeSettings context, String expr, String optionalDescription, CaptionSettings captionSettings, FontProvider captionFontProvider) {
        super(context, expr, optionalDescription, captionSettings, captionFontProvider);
    }

    @Override
    public void paintRecord(Graphics2 graphics, PointInt upperLeftCorner, BarcodeRenderSettings settings) {
        // The base class paints first, so the rules are drawn on top of its output.
        super.paintRecord(graphics, upperLeftCorner.copyPoint(), settings);
        int y = upperLeftCorner.getY();
        TextLayout2 textLayout = this.layout.measure(settings.getMetrics().getScaledHeight(), settings.getMetrics().getStyle());
        // With the caption above, the rules start below the caption's measured height.
        if (this.textPosition.getPosition() == TextPosition.ABOVE) {
            y += textLayout.getBounds().getHeight();
        }
        Brush2 brush = graphics.createBrush(settings.getEncoding().getPageOffset().toColor());
        try {
            // Rule length is the scaled height minus the horizontal padding; the top and bottom
            // rules start one unit in and are one unit shorter.
            int horizontalPadding = settings.getMetrics().getScaledHeight() - settings.getMetrics().getHorizontalPadding();
            graphics.fillRectangle(brush, new RectangleF2(upperLeftCorner.getX() + 1, y, horizontalPadding - 1, settings.getEncoding().getDepth()));
            // With depth 1 and scale 1 the inset is 12, so each separator starts 12 units in and
            // is 24 units shorter than the outer rules.
            int inset = CharFactory.convert(DoubleMath.floor((settings.getEncoding().getDepth() * this.spacingFactor) * settings.getMetrics().getScale()), 14);
            // separator lines between the rows, inset from both sides
            for (int i = 0; i + 1 < settings.getNodes().getWidths().length; i++) {
                y += settings.getNodes().getWidths()[i];
                graphics.fillRectangle(brush, new RectangleF2(upperLeftCorner.getX() + inset, y - settings.getEncoding().getDepth(), horizontalPadding - (inset * 2), settings.getEncoding().getDepth()));
            }
            // The bottom rule sits flush with the bottom edge of the last row and is one depth
            // thick.
            graphics.fillRectangle(brush, new RectangleF2(upperLeftCorner.getX() + 1, (y + settings.getNodes().getWidths()[settings.getNodes().getWidths().length - 1]) - settings.getEncoding().getDepth(), horizontalPadding - 1, settings.getEncoding().getDepth()));
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    /**
     * The row count is one plus the number of '\n' in the text. Without interpolation each row is
     * the legacy aspect ratio times scaleWidth. Otherwise the height left after rowCount + 1 rule
     * gaps is divided evenly with integer division, and the first row gets two scale units extra
     * while the others get one. Width 100, scaleWidth 2 and three rows give (100 - 8) / 3 = 30 and
     * heights 34, 32 and 32; with INTERPOLATION the 2 leftover units make them 35, 33 and 32.
     */
    @Override
    protected int[] createBarWidths(int scaleWidth, int width, InterpolationMode mode) {
        int rowHeight = CharFactory.convert(DoubleMath.round(scaleWidth * this.context.getMultiRowParameters().getLegacyAspectRatio()), 14);
        int rowCount = 1;
        for (char c : StringUtils.toCharArray(this.text)) {
            if (c == '\n') {
                rowCount++;
            }
        }
        if (mode != InterpolationMode.NONE) {
            rowHeight = (width - ((1 + rowCount) * scaleWidth)) / rowCount;
        }
        int[] heights = new int[rowCount];
        heights[0] = rowHeight + (scaleWidth * 2);
        for (int i2 = 1; i2 < rowCount; i2++) {
            heights[i2] = rowHeight + scaleWidth;
        }
        if (mode == InterpolationMode.INTERPOLATION) {
            int i3 = 0;
            for (int i4 = 0; i4 < rowCount; i4++) {
                i3 += heights[i4];
            }
            // spread the remaining pixels over the rows one by one
            int i5 = 0;
            for (int i6 = width - i3; i6 > 0; i6--) {
                heights[i5 % rowCount]++;
                i5++;
            }
        }
        return heights;
    }

}
