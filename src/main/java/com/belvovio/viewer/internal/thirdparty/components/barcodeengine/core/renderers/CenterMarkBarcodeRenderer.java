/*
 * Paints a barcode through the base renderer and, when the context's render options are enabled,
 * paints a square mark over its middle: an outer square, an inner square in the other brush, and a
 * cross. It also overrides the per-segment width computation. Each non-empty text segment gets the
 * same width, and in interpolation mode the leftover width is handed out one unit at a time.
 */
package com.belvovio.viewer.internal.thirdparty.components.barcodeengine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Brush2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.RectangleF2;

public class CenterMarkBarcodeRenderer extends BarcodeRenderer {
    public CenterMarkBarcodeRenderer(BarcodeSettings context, String code, String displayCode, CaptionSettings captionSettings, FontProvider colorScheme) {
        super(context, code, displayCode, captionSettings, colorScheme);
    }

    @Override
    public void paintRecord(Graphics2 graphics, PointInt location, BarcodeRenderSettings settings) {
        super.paintRecord(graphics, location.copyPoint(), settings);
        if (context.getRenderOptions().isEnabled()) {
            // The mark is painted after the base pass, so it lies on top of the bars already
            // drawn.
            drawCenterMark(graphics, location.copyPoint(), settings);
        }
    }

    private void drawCenterMark(Graphics2 graphics, PointInt location, BarcodeRenderSettings settings) {
        int totalScaledHeight = settings.getMetrics().getScaledHeight();
        int maxWidth = settings.getNodes().getWidth();

        // eyeWing is the unit of the 27-unit mark, so the mark covers about 15.2% of the smaller
        // of node width and scaled height. For example, width 400 and height 300 give min(60.8,
        // 45.6) / 27 = 1.69, which rounds to 2, so masterSize is 54 and eyePupil is 10. If the
        // smaller side is below about 89, eyeWing rounds to 0 and every rectangle has zero size.
        int eyeWing = Math.round(Math.min(settings.getNodes().getWidth() * 0.152f, settings.getMetrics().getScaledHeight() * 0.152f) / 27f);
        float masterSize = 27 * eyeWing;
        int eyePupil = 5 * eyeWing;

        // Half the scaled height minus half the mark gives x, and half the node width minus half
        // the mark gives y, each half rounded up. With height 300, width 400 and mark 54, the
        // offsets are 150 - 27 = 123 and 200 - 27 = 173.
        PointInt centerLocation = new PointInt(location.getX() + (int) DoubleMath.ceil(totalScaledHeight / 2f) - (int) DoubleMath.ceil(masterSize / 2),
                location.getY() + (int) DoubleMath.ceil(maxWidth / 2f) - (int) DoubleMath.ceil(masterSize / 2));

        Brush2 firstPixels = graphics.createBrush(settings.getEncoding().getPageOffset());
        Brush2 secondPixels = graphics.createBrush(settings.getEncoding().getTileOffset());

        // outer square, inner square, then a cross in the middle
        graphics.fillRectangle(secondPixels, new RectangleF2(centerLocation.getX(), centerLocation.getY(), masterSize, masterSize));
        // Inset by 2 units on every side, this 23-unit square in the first brush leaves a 2-unit
        // ring of the outer color.
        graphics.fillRectangle(firstPixels, new RectangleF2(centerLocation.getX() + 2 * eyeWing, centerLocation.getY() + 2 * eyeWing, masterSize - 4 * eyeWing, masterSize - 4 * eyeWing));
        // The vertical bar of the cross is 5 units wide and 15 tall and starts at (11, 6), so its
        // center falls at 13.5 units, the middle of the 27-unit square.
        graphics.fillRectangle(secondPixels, new RectangleF2(centerLocation.getX() + 11 * eyeWing, centerLocation.getY() + 6 * eyeWing, eyePupil, 15 * eyeWing));
        // The horizontal bar mirrors the vertical one, and the two overlap in a 5 by 5 block at
        // the center.
        graphics.fillRectangle(secondPixels, new RectangleF2(centerLocation.getX() + 6 * eyeWing, centerLocation.getY() + 11 * eyeWing, 15 * eyeWing, eyePupil));
    }

    @Override
    protected int[] createBarWidths(int barHeight, int width, InterpolationMode aspectRatioFactor) {
        // The default entry is barHeight times the legacy aspect ratio, rounded up and passed
        // through CharFactory.fixedPoint with 14. Outside interpolation mode it is used as is.
        int widthWasCalculated = (CharFactory.fixedPoint(DoubleMath.ceil(barHeight * context.getLegacyAspectRatio()), 14));
        String[] was = StringUtils.getSegments(text);

        // When getSegments yields a single piece, the text is split on ';' instead.
        if (was.length == 1) {
            was = StringUtils.split(text, ';');
        }

        // Empty segments are not counted, so they get no entry in the result.
        int length = was.length;
        for (int i = 0; i < was.length; i++) {
            if (StringUtils.isEmpty(was[i])) {
                length -= 1;
            }
        }

        // In interpolation mode each entry starts from floor(width / count). For example, width
        // 100 over 3 segments gives 33 before fixedPoint.
        if (aspectRatioFactor == InterpolationMode.INTERPOLATION) {
            float preliminaryActualWidth = (float) width / length;
            widthWasCalculated = (CharFactory.fixedPoint(DoubleMath.floor(preliminaryActualWidth), 14));
        }

        int[] widths = new int[length];
        for (int i = 0; i < length; i++) {
            widths[i] = widthWasCalculated;
        }

        if (aspectRatioFactor == InterpolationMode.INTERPOLATION) {
            int sumOfWidths = 0;
            for (int i = 0; i < length; i++) {
                sumOfWidths = sumOfWidths + widths[i];
            }

            // spread the remaining width one unit at a time over the rows
            int indicator = 0;
            // If the base entries hold 33 each for width 100, the sum is 99 and one unit goes to
            // index 0, giving 34, 33, 33. If the sum already reaches or exceeds width, the loop
            // does not run.
            int hollWidth = width - sumOfWidths;
            for (int i = 0; i < hollWidth; i++) {
                widths[indicator % length] += 1;
                indicator++;
            }
        }

        return widths;
    }
}
