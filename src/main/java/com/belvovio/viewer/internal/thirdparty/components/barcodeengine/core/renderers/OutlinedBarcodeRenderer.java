/*
 * Draws a barcode shifted inside a border and then paints that border. BAR and BAR_OUT give
 * strokes above and below; FRAME and FRAME_OUT give a full frame. The constructor turns the border
 * width into horizontal and vertical insets, and the layout overrides grow the metrics and node to
 * make room. paintRecord stores the caller's location in savedPoint first, and drawText relies on
 * that to draw the caption from the unshifted origin.
 */
package com.belvovio.viewer.internal.thirdparty.components.barcodeengine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BorderType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.barcode.settings.TextPosition;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeMetrics;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeNode;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Brush2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.RectangleF2;

public class OutlinedBarcodeRenderer extends BarcodeRenderer {
    private final int xDimension;
    private int horizontalInset = 0;
    private int verticalInset = 0;

    private PointInt savedPoint = new PointInt();

    public OutlinedBarcodeRenderer(BarcodeSettings context, String primary, String representation, CaptionSettings captionSettings, FontProvider colorScheme) {
        super(context, primary, representation, captionSettings, colorScheme);
        // xDimension sets the extra horizontal space added on each side, scaled by the encoding
        // length.
        xDimension = context.getSettings().getXDimension();
        // reserve room around the bars for the configured border
        if (this.context.getSettings().getBorderType() != BorderType.NONE) {
            if (this.context.getSettings().getBorder().getWidth() != 0) {
                // Horizontal room is reserved only for frame types, vertical room only for the
                // _OUT types. A border width of 3 gives insets of 6 and 6 for FRAME_OUT, 6 and 0
                // for FRAME, 0 and 6 for BAR_OUT, and 0 and 0 for BAR.
                horizontalInset += this.context.getSettings().getBorderType() == BorderType.FRAME || this.context.getSettings().getBorderType() == BorderType.FRAME_OUT ? this.context.getSettings().getBorder().getWidth() * 2 : 0;
                verticalInset = this.context.getSettings().getBorderType() == BorderType.BAR_OUT || this.context.getSettings().getBorderType() == BorderType.FRAME_OUT ? this.context.getSettings().getBorder().getWidth() * 2 : 0;
            }
        }
    }

    @Override
    public void paintRecord(Graphics2 graphics, PointInt location, BarcodeRenderSettings settings) {
        // This must run before the base paint, because drawText reads savedPoint.
        location.copyTo(savedPoint);
        // Bars start half the horizontal inset plus the scaled side space to the right. For
        // example, x 10, inset 6, encoding length 2, xDimension 3 and scale 1.5 give 10 + 3 + 9 =
        // 22.
        int left = location.getX() + horizontalInset / 2 + (CharFactory.fixedPoint(DoubleMath.ceil(settings.getEncoding().getLength() * xDimension * settings.getMetrics().getScale()), 14));
        super.paintRecord(graphics, new PointInt(left, location.getY() + verticalInset / 2), settings);
        // The frame is drawn after the bars, from the unshifted location, so it overlays them.
        drawFrame(graphics, location.copyPoint(), settings);
    }

    @Override
    public BarcodeMetrics createRasterLayer(PageLayout layout, InterpolationMode mode, int width) {
        BarcodeMetrics metrics = super.createRasterLayer(layout, mode, width);
        // Height grows by the encoding length times xDimension on each side, matching the offset
        // applied in paintRecord.
        metrics.setHeight(metrics.getHeight() + layout.getLength() * xDimension * 2);
        if (context.getSettings().getBorderType() != BorderType.NONE) {
            if (context.getSettings().getBorder().getWidth() > 0) {
                // The inset is split evenly into left and right padding.
                metrics.setLeftPadding(horizontalInset / 2);
                metrics.setRightPadding(horizontalInset / 2);
            }
        }
        return metrics;
    }

    @Override
    public BarcodeNode createRasterLayerFromParent(PageLayout pageLayout, InterpolationMode aspectRatioFactor, BarcodeMetrics clipMetrics, int textSize) {
        // The parent lays out the node for the size minus the vertical inset, and the inset is
        // then added back to its width to hold the border.
        BarcodeNode result = super.createRasterLayerFromParent(pageLayout, aspectRatioFactor, clipMetrics, textSize - verticalInset);
        result.setWidth(result.getWidth() + verticalInset);
        return result;
    }

    @Override
    protected void drawText(Graphics2 graphics, PointInt location, BarcodeRenderSettings settings) {
        // The passed location is ignored in favor of the point saved by paintRecord.
        super.drawText(graphics, (savedPoint.copyPoint()), settings);
    }

    private void drawFrame(Graphics2 graphics, PointInt location, BarcodeRenderSettings settings) {
        if (context.getSettings().getBorderType() == BorderType.NONE) return;
        if (context.getSettings().getBorder().getWidth() == 0) return;
        int startX = location.getX();
        int startY = location.getY();

        BarcodeMetrics metrics = settings.getMetrics();
        // The caption is measured so its height can be kept out of the frame.
        TextLayout2 caption = layout.measure(metrics.getScaledHeight(), metrics.getStyle());

        // With the caption above, the border starts below it.
        if (textPosition.getPosition() == TextPosition.ABOVE) startY += caption.getBounds().getHeight();

        // For example, startY 0, node width 120, vertical inset 6 and caption 20 give endY = 120 -
        // 3 - 20 = 97.
        int endY = startY + settings.getNodes().getWidth() - verticalInset / 2 - caption.getBounds().getHeight();

        // For BAR and FRAME the bottom stroke is moved up one border width so it ends inside the
        // area; a width of 3 turns 97 into 94.
        if (context.getSettings().getBorderType() == BorderType.BAR || context.getSettings().getBorderType() == BorderType.FRAME)
            endY -= context.getSettings().getBorder().getWidth();

        // The brush is disposed in the finally block, even when a fill throws.
        Brush2 brush = graphics.createBrush(settings.getEncoding().getPageOffset().getColor());
        try {
            if (context.getSettings().getBorderType() == BorderType.BAR || context.getSettings().getBorderType() == BorderType.BAR_OUT) {
                int startXTxt = startX;
                // The top and bottom strokes span the scaled height and are one border width
                // thick.
                graphics.fillRectangle(brush, new RectangleF2(startXTxt, startY, metrics.getScaledHeight(), context.getSettings().getBorder().getWidth()));
                graphics.fillRectangle(brush, new RectangleF2(startXTxt, endY, metrics.getScaledHeight(), context.getSettings().getBorder().getWidth()));
            }
            if (context.getSettings().getBorderType() == BorderType.FRAME || context.getSettings().getBorderType() == BorderType.FRAME_OUT) {
                int startXTxt = startX;
                // The side strokes run from startY down through the bottom stroke.
                int height = endY - startY + context.getSettings().getBorder().getWidth();
                graphics.fillRectangle(brush, new RectangleF2(startXTxt, startY, context.getSettings().getBorder().getWidth(), height));
                // The right stroke is placed one border width in from the far edge so it ends
                // flush with it.
                graphics.fillRectangle(brush, new RectangleF2(startXTxt + metrics.getScaledHeight() - context.getSettings().getBorder().getWidth(), startY, context.getSettings().getBorder().getWidth(), height));
                graphics.fillRectangle(brush, new RectangleF2(startXTxt, startY, metrics.getScaledHeight(), context.getSettings().getBorder().getWidth()));
                graphics.fillRectangle(brush, new RectangleF2(startXTxt, endY, metrics.getScaledHeight(), context.getSettings().getBorder().getWidth()));
            }
        } finally {
            if (brush != null)
                brush.dispose();
        }
    }
}
