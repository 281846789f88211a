/*
 * Renders text rows as a stack of bands framed by horizontal rules. createBarWidths splits the
 * available height into one band per line of text. createRasterLayer makes the layer taller to
 * hold the left and right padding. paintRecord lets the base renderer paint, shifted right by the
 * left padding, then draws a rule above the bands, one between each pair and one below.
 * paintRecord keeps the origin it was given, and drawText uses that stored origin, so drawing text
 * depends on paintRecord having run first.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.barcode.settings.TextPosition;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeMetrics;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Brush2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.RectangleF2;

public class SpacedTextLayout extends BarcodeRenderer {
    private final int leftPadding;
    private final int rightPadding;
    /**
     * Set on every paintRecord call and null before the first one; drawText reads it in place of
     * its own point.
     */
    private PointInt origin;

    public SpacedTextLayout(
            final BarcodeSettings context,
            final String text,
            final String text2,
            final CaptionSettings captionStyle,
            final FontProvider textFormat) {
        super(context, text, text2, captionStyle, textFormat);
        leftPadding = context.getPadding().getLeft();
        rightPadding = context.getPadding().getRight();
    }

    @Override
    public BarcodeMetrics createRasterLayer(
            final PageLayout layout,
            final InterpolationMode resizeMode,
            final int maxSize) {
        // Adds depth times scale times the summed padding, rounded, to the base height; depth 2,
        // scale 1.5 and padding 3 + 3 add round(18.0) = 18.
        final BarcodeMetrics metrics = super.createRasterLayer(layout, resizeMode, maxSize);
        metrics
                .setHeight(metrics.getHeight() + Math.round(layout.getDepth() * metrics.getScale() *
                        (leftPadding + rightPadding)));
        return metrics;
    }

    @Override
    public void paintRecord(
            final Graphics2 graphics,
            final PointInt origin,
            final BarcodeRenderSettings settings) {
        this.origin = origin;
        // The base paint starts round(xDimension * leftPadding * scale) to the right of the
        // origin; with xDimension 2, padding 3 and scale 1 that is 6 pixels.
        super.paintRecord(graphics,
                new PointInt(origin.getX() +
                        Math.round(settings.getEncoding().getXDimension() * leftPadding *
                                settings.getMetrics().getScale()),
                        origin.getY()), settings);
        int lastBarEndsAt = origin.getY();
        // With the caption above, the rules start below the measured caption height instead of at
        // the origin.
        if (textPosition.getPosition() == TextPosition.ABOVE) {
            lastBarEndsAt +=
                    layout.measure(settings.getMetrics().getScaledHeight(), settings.getMetrics().getStyle())
                            .getBounds().getHeight();
        }
        final Brush2 backgroundBrush = graphics.createBrush(settings.getEncoding().getForeground());
        // Width inside the padding; the full-width top and bottom rules add the padding back
        // without rounding.
        final int scaledHeight = settings.getMetrics().getScaledHeight() -
                Math.round(settings.getEncoding().getXDimension() * settings.getMetrics().getScale() *
                        (leftPadding + rightPadding));
        graphics.fillRectangle(backgroundBrush, new RectangleF2(origin.getX(), lastBarEndsAt,
                scaledHeight +
                        settings.getEncoding().getXDimension() * settings.getMetrics().getScale() *
                                (leftPadding + rightPadding),
                settings.getEncoding().getXDimension()));
        final int[] barWidths = settings.getNodes().getBarWidths();
        // After every band except the last, a rule one module thick fills that band's final
        // xDimension pixels. It is indented by the left padding plus half a module and stops one
        // module and one pixel short of the inner width.
        for (int index = 0; index + 1 < barWidths.length; index++) {
            lastBarEndsAt += barWidths[index];
            graphics.fillRectangle(backgroundBrush, new RectangleF2(
                    origin.getX() + settings.getEncoding().getXDimension() * settings.getMetrics().getScale() *
                            leftPadding + Math.round(settings.getEncoding().getXDimension() / 2.0F),
                    lastBarEndsAt - settings.getEncoding().getXDimension(),
                    scaledHeight - settings.getEncoding().getXDimension() - 1,
                    settings.getEncoding().getXDimension()));
        }
        lastBarEndsAt += barWidths[barWidths.length - 1];
        graphics.fillRectangle(backgroundBrush, new RectangleF2(origin.getX(),
                lastBarEndsAt - settings.getEncoding().getXDimension(),
                scaledHeight +
                        settings.getEncoding().getXDimension() * settings.getMetrics().getScale() *
                                (leftPadding + rightPadding),
                settings.getEncoding().getXDimension()));
    }

    @Override
    protected void drawText(
            final Graphics2 target,
            final PointInt point,
            final BarcodeRenderSettings settings) {
        // Passes the unshifted origin stored by paintRecord, so the caption is not moved by the
        // left padding applied to the bands.
        super.drawText(target, origin, settings);
    }

    @Override
    protected int[] createBarWidths(
            final int xDimension,
            final int layoutHeight,
            final InterpolationMode interpolationMode) {
        // rows is the rule thickness of one module. columns counts the bands, so text without a
        // newline, empty text included, gives one band.
        final int rows = xDimension;
        int columns = 1;
        // one entry per text line
        for (char c : text.toCharArray()) {
            if (c == '\n') {
                columns++;
            }
        }
        // Without interpolation, a band is xDimension times the aspect ratio, rounded. Otherwise
        // the height left after one rule per band plus one more is shared out; height 50,
        // xDimension 2 and two lines give (50 - 3 * 2) / 2 = 22.
        int heightPerRow = Math.round(xDimension * context.getPadding().getLegacyAspectRatio());
        if (interpolationMode != InterpolationMode.NONE) {
            heightPerRow = (layoutHeight - (1 + columns) * rows) / columns;
        }
        int[] barWidths = new int[columns];
        // The first band holds two rule thicknesses and each later band holds one, so the example
        // gives 26 and 24, which sum to 50.
        barWidths[0] = heightPerRow + rows * 2;
        for (int index = 1; index < columns; index++) {
            barWidths[index] = heightPerRow + rows;
        }
        // Integer division can leave the total short of layoutHeight, and INTERPOLATION hands the
        // difference out one pixel per band, starting at the first. With height 51 each row is
        // still 22, the widths 26 and 24 total 50, and the missing pixel makes the first 27. A
        // total at or above layoutHeight stays as it is.
        if (interpolationMode == InterpolationMode.INTERPOLATION) {
            int totalWidth = 0;
            for (int index = 0; index < columns; index++) {
                totalWidth += barWidths[index];
            }
            int increaseIndex = 0;
            int increaseTotal = layoutHeight - totalWidth;
            while (increaseTotal > 0) {
                barWidths[increaseIndex % columns]++;
                increaseIndex++;
                increaseTotal--;
            }
        }
        return barWidths;
    }
}
