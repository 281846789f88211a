/*
 * Paints a matrix symbol as four plain barcode strips plus an optional center label. A first strip
 * is drawn unrotated and again rotated 180 degrees, and a second strip is drawn rotated 90 and -90
 * degrees, each rotation made about the center of the graphics surface and undone straight after.
 * The caption position is forced to NONE while the strips are drawn. When the source value is
 * non-empty, the position is restored and the encoded source is drawn as a centered center-mark
 * symbol. The raster surface override only stores the given height and width, with both scales at
 * 0.
 */
package com.belvovio.viewer.internal.thirdparty.components.barcodeengine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.barcode.settings.TextPosition;
import com.belvovio.viewer.internal.thirdparty.components.barcodeengine.BarcodeException;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeLayoutCalculator;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeMetrics;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeNode;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.engine.core.render.common.options.LoadOptions2;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.barcode.symbology2.MatrixSymbology;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.drawing.PointInt;

public class MatrixBarcodeRenderer extends BarcodeRenderer {
    public MatrixBarcodeRenderer(BarcodeSettings context, String code, String displayText, CaptionSettings captionSettings, FontProvider colorScheme) {
        super(context, code, displayText, captionSettings, colorScheme);
    }

    @Override
    public void paintRecord(Graphics2 graphics, PointInt location, BarcodeRenderSettings settings) {
        int scaledHeight = settings.getMetrics().getTotalScaledHeight();
        int barWidth = settings.getNodes().getMaxWidth();
        // width is the strip thickness computed from the text and encoding.
        int width = BarcodeLayoutCalculator.calculateWidth(text, settings.getEncoding());
        int diffWidth = settings.getEncoding().getLength() * 3;
        // Each strip's length is the symbol's side minus the strip thickness and three times the
        // encoding length. For example, max width 300, thickness 20 and length 4 give 300 - 20 -
        // 12 = 268. The right strip uses the scaled height as its side instead.
        int widthLeft = settings.getNodes().getMaxWidth() - width - diffWidth;
        int widthRight = scaledHeight - width - diffWidth;

        TextPosition textPosition = context.getCaption().getPosition();
        // The strip renderers share context, so they are created and painted while its caption
        // position is NONE; the original is kept to be put back before the label is drawn.
        context.getCaption().setPosition(TextPosition.NONE);

        PlainBarcodeRenderer barcodeRenderer = new PlainBarcodeRenderer(context, text, this.data, this.textPosition, colorScheme);
        // The same settings object serves both paints of the first strip. Its height is the
        // thickness plus one.
        BarcodeRenderSettings substrateSettingsLeft = barcodeRenderer.createRasterSurface(settings.getEncoding(), width + 1, widthLeft, InterpolationMode.NEAREST);

        PlainBarcodeRenderer barcodeRenderer2 = new PlainBarcodeRenderer(context, text, this.data, this.textPosition, colorScheme);
        BarcodeRenderSettings substrateSettingsRight = (barcodeRenderer2).createRasterSurface(settings.getEncoding(), width + 1, widthRight, InterpolationMode.NEAREST);

        barcodeRenderer.paintRecord(graphics, location, substrateSettingsLeft);
        // Translating to the center, rotating, then translating back turns the surface about its
        // middle. The matching three steps with -180 restore the frame, so later draws use
        // unrotated coordinates.
        graphics.translate(graphics.getSize().getWidth() / 2f, graphics.getSize().getHeight() / 2f);
        graphics.rotate(180);
        graphics.translate(-graphics.getSize().getWidth() / 2f, -graphics.getSize().getHeight() / 2f);
        // In the flipped frame, (surface width - x - scaledHeight, surface height - y - barWidth)
        // lands the strip on the opposite side of the same box. For a 500 by 500 surface, location
        // (50, 50) and sides of 300, the point is (150, 150), which maps back to the box from 50
        // to 350.
        barcodeRenderer.paintRecord(graphics, new PointInt(graphics.getSize().getWidth() - location.getX() - scaledHeight, graphics.getSize().getHeight() - location.getY() - barWidth), substrateSettingsLeft);
        graphics.translate(graphics.getSize().getWidth() / 2f, graphics.getSize().getHeight() / 2f);
        graphics.rotate(-180);
        graphics.translate(-graphics.getSize().getWidth() / 2f, -graphics.getSize().getHeight() / 2f);

        // Rotating by 90 degrees about the center swaps the axes. On a non-square surface the
        // strip points are corrected by half the height-width difference, which is 0 on a square
        // surface.
        int differ = (graphics.getSize().getHeight() - graphics.getSize().getWidth()) / 2;
        graphics.translate(graphics.getSize().getWidth() / 2f, graphics.getSize().getHeight() / 2f);
        graphics.rotate(90);
        graphics.translate(-graphics.getSize().getWidth() / 2f, -graphics.getSize().getHeight() / 2f);
        barcodeRenderer2.paintRecord(graphics, new PointInt(location.getY() - differ, graphics.getSize().getWidth() - location.getX() - scaledHeight + differ), substrateSettingsRight);
        graphics.translate(graphics.getSize().getWidth() / 2f, graphics.getSize().getHeight() / 2f);
        graphics.rotate(-90);
        graphics.translate(-graphics.getSize().getWidth() / 2f, -graphics.getSize().getHeight() / 2f);

        // The fourth strip reuses the second renderer and its settings, turned the other way and
        // then turned back.
        graphics.translate(graphics.getSize().getWidth() / 2f, graphics.getSize().getHeight() / 2f);
        graphics.rotate(-90);
        graphics.translate(-graphics.getSize().getWidth() / 2f, -graphics.getSize().getHeight() / 2f);
        barcodeRenderer2.paintRecord(graphics, new PointInt(graphics.getSize().getHeight() - location.getY() - barWidth - differ, location.getX() + differ), substrateSettingsRight);
        graphics.translate(graphics.getSize().getWidth() / 2f, graphics.getSize().getHeight() / 2f);
        graphics.rotate(90);
        graphics.translate(-graphics.getSize().getWidth() / 2f, -graphics.getSize().getHeight() / 2f);

        // The label is drawn only when the source has a value.
        if (!StringUtils.isEmpty(context.getSource().getValue())) {
            context.getCaption().setPosition(textPosition);
            drawLabel(graphics, location, settings);
        }
    }

    private void drawLabel(Graphics2 graphics, PointInt location, BarcodeRenderSettings settings) {
        // The options are gathered from context so that the MatrixSymbology can encode the source
        // value for the label.
        LoadOptions2 loadOptions = new LoadOptions2(context.getSymbology(), context.getCharset(), context.getMargin(),
                context.getOptions().getTimeout(),
                context.getTextAlignment(),
                context.getOptions().getCacheMode(),
                context.getOptions().getFontSource(), context.getOptions().getLoadFormat(),
                context.getOptions().getResourceLoader(), context.getOptions().getProgressHandler(), context.getOptions().getContext());

        MatrixSymbology matrixSymbology = new MatrixSymbology(loadOptions);
        String code = matrixSymbology.encode(context.getSource().getValue());
        // If the symbology gives no display text, the raw source value is shown.
        String dataToDisplay = !StringUtils.isEmpty(matrixSymbology.getDisplayText()) ? matrixSymbology.getDisplayText() : context.getSource().getValue();

        CenterMarkBarcodeRenderer barcodeRenderer = new CenterMarkBarcodeRenderer(context, code, dataToDisplay, textPosition, colorScheme);
        BarcodeRenderSettings substrateSettings = barcodeRenderer.createSurface(new PageLayout(context, 7));
        // The label is centered by adding half the outer size and subtracting half the label's
        // size on each axis. An outer size of 300 and a label of 100 place it 100 in from
        // location.
        barcodeRenderer.paintRecord(graphics, new PointInt(location.getX() + settings.getMetrics().getTotalScaledHeight() / 2 - substrateSettings.getMetrics().getTotalScaledHeight() / 2, location.getY() + settings.getNodes().getMaxWidth() / 2 - substrateSettings.getNodes().getMaxWidth() / 2), substrateSettings);
    }

    @Override
    public BarcodeRenderSettings createRasterSurface(PageLayout encoding, int scaledHeight, int width, InterpolationMode aspectRatioFactor) {
        // Non-positive sizes are rejected before any settings are built.
        if (scaledHeight <= 0 || width <= 0) {
            throw new BarcodeException("Can't render barcode: not enough space");
        }

        BarcodeRenderSettings settings = new BarcodeRenderSettings(encoding, aspectRatioFactor);
        settings.setVerticalScale(0);
        settings.setHorizontalScale(0);
        settings.setMetrics(new BarcodeMetrics(scaledHeight));
        settings.setNodes(new BarcodeNode(width));

        return settings;
    }
}
