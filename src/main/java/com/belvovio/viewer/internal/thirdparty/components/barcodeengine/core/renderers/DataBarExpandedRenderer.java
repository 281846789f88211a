/*
 * Renders the expanded stacked DataBar symbology through the stacked renderer. It computes
 * per-segment heights in which the first entry and every fourth entry after it use a finder height
 * and the others use barHeight. Its caption is drawn with the style of the next metrics, inside a
 * rectangle taken from those metrics and the parent node.
 */
package com.belvovio.viewer.internal.thirdparty.components.barcodeengine.core.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;

class DataBarExpandedRenderer extends StackedBarcodeRenderer {
    public DataBarExpandedRenderer(BarcodeSettings context, String header, String sourceCode, CaptionSettings captionSettings, FontProvider colorScheme) {
        super(context, header, sourceCode, captionSettings, colorScheme, Symbologies.DATABAR_EXPANDED_STACKED);
    }

    @Override
    protected int[] createBarWidths(int barHeight, int exactLength, InterpolationMode aspectRatioFactor) {
        // Ordinary rows take barHeight unchanged.
        int width = barHeight;
        int textLengthOriginal = StringUtils.getSegments(text).length;
        int textLength = textLengthOriginal;
        // The default finder height is barHeight times the barcode's legacy aspect ratio, rounded
        // up; it stays in use only when aspectRatioFactor is NONE.
        int finderLength = (CharFactory.fixedPoint(DoubleMath.ceil(barHeight * context.getBarcode().getLegacyAspectRatio()), 14));
        if (aspectRatioFactor != InterpolationMode.NONE) {
            // One finder leads each group of up to four segments. Counts 1 to 4 give 1 finder, 5
            // to 8 give 2, and so on.
            int finderCount = 1 + (textLength - 1) / 4;
            // The finders share 80% of exactLength minus the space of the ordinary rows. For
            // example, with exactLength 100, 5 segments and barHeight 10, there are 2 finders, so
            // each gets (80 - 30) / 2 = 25, if fixedPoint yields 80.
            finderLength = (CharFactory.fixedPoint(exactLength * 0.8f, 13) - (textLength - finderCount) * width) / finderCount;
        }

        // first row and every fourth row after it take the finder height
        int[] result = new int[textLength];
        // Writing result[0] requires getSegments to return at least one segment.
        result[0] = finderLength;
        // When the segment count is not 1 plus a multiple of 4, the last group is cut short at
        // the end of the array.
        for (int x = 1; x < textLength; x += 4) {
            result[x] = width;
            if (x + 1 < textLength) result[x + 1] = width;
            if (x + 2 < textLength) result[x + 2] = width;
            // Index x + 3 holds the finder that opens the next group of four.
            if (x + 3 < textLength) result[x + 3] = finderLength;
        }

        return result;
    }

    @Override
    protected void drawText(Graphics2 graphics, PointInt location, BarcodeRenderSettings settings) {
        layout.setStyle(settings.getMetrics().getNext().getStyle());
        // The rectangle's third value comes from the next metrics' scaled height and its fourth
        // from the parent node's max width.
        layout.draw(graphics, new Rectangle2(location.getX(), location.getY(), settings.getMetrics().getNext().getScaledHeight(), settings.getNodes().getParent().getMaxWidth()));
    }
}
