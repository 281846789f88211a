/*
 * Stamps the configured watermark text onto each page of the document as a text stamp. For every
 * page it takes the crop box size, swapping width and height for rotation codes 1 and 3, and finds
 * a font size by growing the size in 0.1 steps until the text no longer fits. It then places the
 * text at a corner, an edge centre or along the diagonal and adds one stamp per page to a single
 * TextStamper. Measured sizes are cached per page size for the lifetime of the instance.
 */
package com.belvovio.viewer.domain.documents.processing.impl;

import com.belvovio.viewer.domain.documents.processing.TextMetrics;
import com.belvovio.viewer.domain.documents.processing.contracts.DocumentProcessor;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.ApplicationException;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.internal.pdf.converter.StandardFontNames;
import com.belvovio.viewer.internal.pdf.converter.StampText;
import com.belvovio.viewer.internal.pdf.converter.TextStamper;
import com.belvovio.viewer.internal.pdf.converter.TextStampOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.Position;
import com.belvovio.viewer.options.Watermark;
import com.belvovio.viewer.utils.Geometry2;

import java.awt.Color;

/**
 * The watermark processor.
 */
public final class WatermarkProcessor implements DocumentProcessor {
    /**
     * Keyed by "widthxheight", for example "612x792". Because the watermark never changes within
     * an instance, pages of equal size reuse one measurement.
     */
    private final Dictionary<String, TextMetrics> sizeCache = new Dictionary<String, TextMetrics>();
    private final Watermark watermark;

    /**
     * Initializes a new instance of the WatermarkProcessor class.
     *
     * @param watermark The watermark.
     */
    public WatermarkProcessor(Watermark watermark) {
        this.watermark = watermark;
    }

    /**
     * Applies watermark to the pages of specified document.
     *
     * @param pages The pages to watermark.
     * @param document The document.
     */
    @Override
    public final void apply(int[] pages, aF document) {
        // One stamper is shared by all pages; the loop runs from 1 up to and including the page
        // count, whatever page numbers are passed in.
        TextStamper output = new TextStamper(document);
        for (int pageIndex = 1; pageIndex <= document.hsR().size(); pageIndex++) {
            PdfPage page = document.hsR().auj(pageIndex);
            drawWatermark(page, output);
            page.htk();
        }
    }

    private void drawWatermark(PdfPage page, TextStamper output) {
        int pageWidth;
        int pageHeight;
        // Codes 1 and 3 are the values RotationProcessor writes for 90 and 270 degrees, so the
        // visible width is the crop box height on those pages.
        if (page.getRotation() == 1 || page.getRotation() == 3) {
            pageWidth = Operators.castToInt32(page.getCropBox().getHeight(), 14);
            pageHeight = Operators.castToInt32(page.getCropBox().getWidth(), 14);
        } else {
            pageWidth = Operators.castToInt32(page.getCropBox().getWidth(), 14);
            pageHeight = Operators.castToInt32(page.getCropBox().getHeight(), 14);
        }

        TextMetrics metrics = measureWatermark(pageWidth, pageHeight);
        Point position = computePosition(pageWidth, pageHeight, metrics.getWidth(), metrics.getHeight());

        TextStampOptions options = new TextStampOptions();
        if (watermark.getPosition() == Position.DIAGONAL) {
            options.setRotation(computeDiagonalRotation(pageWidth, pageHeight));
        }
        options.setOrigin((float) position.getX(), (float) position.getY());
        // Alpha is scaled to the range 0 to 1; for example, an alpha of 128 gives about 0.502.
        options.setOpacity((float) ((getColor().getAlpha() & 255) / 255.0));
        options.setLayer(2);
        options.setPageNumber(page.getNumber());
        options.setText(createTextFont(metrics.getFontSize()));

        output.addStamp(options);
    }

    private TextMetrics measureWatermark(int pageWidth, int pageHeight) {
        // The cache check comes before any font measuring, so the repeated 0.1-step search runs
        // once per distinct page size.
        String key = StringExtensions.concat(new String[]{Int32Extensions.toString(pageWidth), "x", Int32Extensions.toString(pageHeight)});

        if (this.sizeCache.containsKey(key)) {
            return this.sizeCache.get_Item(key);
        }

        // fitSize is only used by the horizontal measurement; the diagonal branch works from the
        // raw page size.
        int fitSize = computeFitSize(pageWidth, pageHeight);
        TextMetrics metrics =
                watermark.getPosition() == Position.DIAGONAL ?
                        measureDiagonal(pageWidth, pageHeight) :
                        measureHorizontal(fitSize, pageHeight);

        this.sizeCache.set_Item(key, metrics);
        return metrics;
    }

    private TextMetrics measureDiagonal(int pageWidth, int pageHeight) {
        float fontSize = 0.1f;
        TextMetrics metrics = new TextMetrics();
        double diagonalSize = Geometry2.hypot(pageWidth, pageHeight);
        // cosAngle, tanAngle and sinAngle describe the angle of the page diagonal; a 300 by 400
        // page gives a diagonal of 500 and cosAngle 0.6.
        double cosAngle = pageWidth / diagonalSize;
        double angleRad = msMath.acos(cosAngle);
        double tanAngle = msMath.tan(angleRad);
        double sinAngle = msMath.sin(angleRad);
        StampText textFont;

        boolean fits;
        do {
            textFont = createTextFont(fontSize);
            double consideredHeight = textFont.getTextHeight();
            double consideredWidth = consideredHeight * cosAngle;
            double consideredWidth2 = consideredWidth + Geometry2.pythagoreanDifference(consideredHeight, consideredWidth) * tanAngle;
            // The loop keeps growing while the text width stays under 90% of the diagonal and
            // under the space left along the slope above the text height, and the height stays
            // under both the height-derived bound and the page height.
            fits = textFont.getTextWidth() < diagonalSize * 0.9d
                        && textFont.getTextHeight() < consideredWidth2
                        && textFont.getTextWidth() < (pageHeight - consideredHeight) / sinAngle
                        && (textFont.getTextHeight() < pageHeight);
            fontSize += 0.1f;
        } while (fits);

        // After the loop fontSize is one step past the last size tested, so one step is taken back
        // and the result is never allowed below 0.1.
        fontSize -= 0.1f;
        if (fontSize < 0.1f) {
            fontSize = 0.1f;
        }

        // A positive relative size scales the found font size, for example relative size 50 gives
        // half of it; zero or a negative value keeps it as found.
        double relativeScale = getRelativeScale();
        if (relativeScale > 0) {
            fontSize = (float) (fontSize * relativeScale);
        }

        textFont = createTextFont(fontSize);
        metrics.setWidth(textFont.getTextWidth());
        metrics.setHeight(textFont.getTextHeight());
        metrics.setFontSize(fontSize);

        return metrics;
    }

    /**
     * Metrics are written only while a size still fits, so they hold the last fitting size; if
     * even 0.1 does not fit, this method sets nothing on them.
     */
    private TextMetrics measureHorizontal(int fitSize, int pageHeight) {
        float fontSize = 0.1f;
        TextMetrics metrics = new TextMetrics();
        StampText textFont;
        boolean fits;

        do {
            textFont = createTextFont(fontSize);

            fits = textFont.getTextWidth() < fitSize && textFont.getTextHeight() < pageHeight;
            if (fits) {
                metrics.setWidth(textFont.getTextWidth());
                metrics.setHeight(textFont.getTextHeight());
                metrics.setFontSize(fontSize);
                fontSize += 0.1f;
            }
        } while (fits);

        return metrics;
    }

    private Point computePosition(int pageWidth, int pageHeight, float watermarkWidth, float watermarkHeight) {
        // The width is cast to an integer before halving; for a 600-wide page and a 200-wide text,
        // centerX is 300 - 100 = 200.
        double centerX = pageWidth / 2d - Operators.castToInt32(watermarkWidth, 13) / 2d;
        double rightX = pageWidth - watermarkWidth;
        // Example: an 792-high page with 20-high text gives topY 792 - 20 + 1 = 773.
        double topY = pageHeight - watermarkHeight + 1f;

        Point point;
        switch (watermark.getPosition()) {
            case TOP_LEFT:
                point = new Point(0, topY);
                break;
            case TOP_CENTER:
                point = new Point(centerX, topY);
                break;
            case TOP_RIGHT:
                point = new Point(rightX, topY);
                break;
            case BOTTOM_LEFT:
                point = new Point(0, 0);
                break;
            case BOTTOM_CENTER:
                point = new Point(centerX, 0);
                break;
            case BOTTOM_RIGHT:
                point = new Point(rightX, 0);
                break;
            case DIAGONAL:
                point = computeDiagonalPosition(pageWidth, pageHeight, watermarkWidth, watermarkHeight);
                break;
            // Any Position value not listed above ends here with an exception.
            default:
                throw new InvalidOperationException();
        }

        return point;
    }

    private Point computeDiagonalPosition(
            int pageWidth, int pageHeight, float watermarkWidth, float watermarkHeight) {
        // Outside the range (0, 0.95] for the relative scale, the diagonal text starts at the page
        // origin.
        double relativeScale = getRelativeScale();
        if (relativeScale <= 0 || relativeScale > 0.95) {
            return new Point(0, 0);
        }

        double hypot1 = Geometry2.hypot(pageWidth, pageHeight);
        double hypot2 = Geometry2.hypot(watermarkWidth, watermarkHeight);
        double cos = pageWidth / hypot1;
        double sin = pageHeight / hypot1;
        // The middle term reduces to cos * sin * watermarkHeight. Example: a 300x400 page
        // (diagonal 500, cos 0.6, sin 0.8) with a 240x70 text (diagonal 250) gives x = (500 -
        // 283.6) / 2 = 108.2, so the point is (64.92, 86.56).
        double x = (hypot1 - (hypot2 + cos * watermarkHeight * (sin * watermarkHeight) / watermarkHeight)) / 2;
        return new Point(cos * x, sin * x);
    }

    /**
     * Returns 0 for every position except DIAGONAL, where the angle comes from
     * Geometry2.angleDegrees with the page height and width.
     */
    private float computeDiagonalRotation(int pageWidth, int pageHeight) {

        if (watermark.getPosition() == Position.DIAGONAL) {
            return (float) Geometry2.angleDegrees(pageHeight, pageWidth);
        }

        return 0f;
    }

    private int computeFitSize(int pageWidth, int pageHeight) {
        // For DIAGONAL the shorter page side is used, otherwise the page width; a positive
        // relative scale then shrinks or grows it.
        int result = watermark.getPosition() == Position.DIAGONAL ? msMath.min(pageWidth, pageHeight) : pageWidth;
        double relativeScale = getRelativeScale();
        if (relativeScale > 0) {
            result = Operators.castToInt32(result * relativeScale, 14);
        }

        return result;
    }

    private double getRelativeScale() {
        // The cast to double happens before dividing, so a relative size of 75 gives 0.75 rather
        // than 0.
        return (double) watermark.getSize().getRelativeSize() / 100;
    }

    private Color getColor() {
        return watermark.getColor();
    }

    private StampText createTextFont(float fontSize) {
        StampText fontSettings;
        // A null or empty font name falls back to StandardFontNames.TimesRoman; every other
        // setting stays the same in both branches.
        if (StringExtensions.isNullOrEmpty(watermark.getFontName())) {
            fontSettings = new StampText(
                    watermark.getText(), getColor(), StandardFontNames.TimesRoman, 2, true, fontSize);
        } else {
            try {
                fontSettings = new StampText(
                        watermark.getText(), getColor(), watermark.getFontName(), 2, true, fontSize);
            } catch (ApplicationException exception) {
                ViewerLogger.error(exception, "8602b9d6d824 - {}", exception.getMessage());
                throw new BelvoVioViewerException(
                        StringExtensions.format(
                                StringExtensions.concat(new String[]{
                                        "Specified watermark font '{0}' not found. ",
                                        "Please add path to the directory which contains font file(s) ",
                                        "to FontRepository."}),
                                watermark.getFontName())
                );
            }
        }

        return fontSettings;
    }

    /**
     * The point.
     */
    private static class Point {
        private double x;
        private double y;

        /**
         * Initializes a new instance of the Point class.
         *
         * @param x The x.
         * @param y The y.
         */
        public Point(double x, double y) {
            this.setX(x);
            this.setY(y);
        }

        public final double getX() {
            return x;
        }

        private void setX(double value) {
            x = value;
        }

        public final double getY() {
            return y;
        }

        private void setY(double value) {
            y = value;
        }
    }
}
