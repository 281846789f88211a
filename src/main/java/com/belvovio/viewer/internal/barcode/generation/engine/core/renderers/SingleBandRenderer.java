/*
 * Renderer that draws the whole text as one band of bars, stretched horizontally by the nested
 * metrics' scale, and then the caption at normal scale. It takes its sizes from the nested metrics
 * and from the parent node of the render settings, not from the top-level ones.
 */
package com.belvovio.viewer.internal.barcode.generation.engine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.barcode.settings.TextPosition;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeLayoutCalculator;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.SvgCanvas;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;

class SingleBandRenderer extends BarcodeRenderer {
    public SingleBandRenderer(BarcodeSettings context, String expr, String optionalDescription, CaptionSettings captionSettings, FontProvider captionFontProvider, BarcodeType representationType) {
        super(context, expr, optionalDescription, captionSettings, captionFontProvider, representationType);
    }

    @Override
    public void paintRecord(Graphics2 graphics, PointInt upperLeftCorner, BarcodeRenderSettings settings) {
        // SVG output gets a group scaled only on the x axis, and other canvases get a uniform
        // scale. Both are undone after the bars so the caption is not stretched.
        if (CharFactory.isInstance(graphics, SvgCanvas.class)) {
            CharFactory.cast(graphics, SvgCanvas.class).scale(settings.getMetrics().getNext().getScale(), 1.0f);
        } else {
            graphics.setScale(settings.getMetrics().getNext().getScale());
        }
        int y = upperLeftCorner.getY();
        TextLayout2 textLayout = this.layout.measure(settings.getMetrics().getNext().getScaledHeight(), settings.getMetrics().getNext().getStyle());
        if (this.textPosition.getPosition() == TextPosition.ABOVE) {
            y += textLayout.getBounds().getHeight();
        }
        // The x position is divided by the scale so that it lands back at the original x once
        // scaled; x 50 with scale 2 is drawn at 25. The object returned by drawBarcode is disposed
        // at once.
        BarcodeLayoutCalculator.drawBarcode(graphics, new PointInt(CharFactory.convert(Double.valueOf(DoubleMath.round(upperLeftCorner.getX() / settings.getMetrics().getNext().getScale())), 14), y), this.text, settings.getEncoding(), settings.getNodes().getParent().getWidths()).dispose();
        if (CharFactory.isInstance(graphics, SvgCanvas.class)) {
            CharFactory.cast(graphics, SvgCanvas.class).endGroup();
        } else {
            graphics.setScale(1.0f);
        }
        drawText(graphics, upperLeftCorner.copyPoint(), settings);
    }

    /**
     * One band at 80% of the requested width, for example 80 for a width of 100, whatever the mode
     * and scaleWidth.
     */
    @Override
    protected int[] createBarWidths(int scaleWidth, int width, InterpolationMode mode) {
        return new int[]{CharFactory.convert(width * 0.8f, 13)};
    }

    /**
     * Lays out the caption with the nested metrics' style, inside a rectangle at the start point
     * sized by the nested scaled height and the parent node's maximum width.
     */
    @Override
    protected void drawText(Graphics2 graphics, PointInt startPoint, BarcodeRenderSettings settings) {
        this.layout.setStyle(settings.getMetrics().getNext().getStyle());
        this.layout.draw(graphics, new Rectangle2(startPoint.getX(), startPoint.getY(), settings.getMetrics().getNext().getScaledHeight(), settings.getNodes().getParent().getMaxWidth()));
    }
}
