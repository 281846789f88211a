package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.FontMetricsInfo;

/**
 * Calculates and holds information about underline positions and sizes.
 */
final class UnderlineMetrics {
    /**
     * All sums are weighted by character count, so every average divides by the total weight, not
     * by the number of spans.
     */
    private float[] sumPair = new float[2];
    private float sumOffset;
    private float sumThickness;
    private int spanCount;
    private int underlineType;

    /**
     * Initializes a new instance of the UnderlineMetrics class.
     *
     * @param first The first span from which to construct the object.
     */
    UnderlineMetrics(TextSpan2 first) {
        // Only fixes the expected underline type; the first span must still be passed to
        // accumulate.
        underlineType = first.getFormatting().getUnderlineType();
    }

    /**
     * Adds the data for the span to the statistical data in this object.
     *
     * @param span The span from which to gather statistical data.
     * @throws Exception
     */
    final void accumulate(TextSpan2 span) throws Exception {
        // Spans with blank formatting skip the type check, so they may carry any underline type.
        if (!span.getFormatting().isBlank()) {
            if (span.getFormatting().getUnderlineType() != underlineType)
                throw new IllegalArgumentException("Wrong underline type.\r\nParameter name: span");
        }
        // Weight is the text length, with null text counting as 1. Empty text has weight 0 and
        // adds nothing.
        int weight = null == span.getText() ? 1 : span.getText().length();
        ClipPath segmentCP = span.getSegment().getTextStyle().getClipPath();
        float cachedEmSize = span.getFormatting().getEmSize(true);
        // The segment's clip path is resized to the span's em size so the metrics match the span.
        // A differing size yields a new path instead of changing the segment's.
        if (cachedEmSize != segmentCP.getSize())
            segmentCP = segmentCP.withSize(cachedEmSize);
        FontMetricsInfo metrics = segmentCP.getMetrics();

        int underlineType = span.getFormatting().getUnderlineType();
        boolean underlineBlank = span.getFormatting().isBlank();

        // Example: offsets 2.0 over 3 chars and 4.0 over 1 char give (6 + 4) / 4 = 2.5.
        sumOffset += pickMetric(metrics, underlineType, underlineBlank) * weight;
        // Double lines add to the weight pair instead of the thickness, yet spanCount grows either
        // way. A mix of kinds therefore lowers both averages.
        if (!ParagraphBorderTracker.isDoubleLine(span.getFormatting().getUnderlineType()))
            sumThickness += pickThickness(metrics, underlineType, underlineBlank) * weight;
        else {
            float[] pair = pickPair(metrics, underlineType);
            sumPair[0] += pair[0] * weight;
            sumPair[1] += pair[1] * weight;
        }
        spanCount += weight;
    }

    /**
     * Picks the metric.
     *
     * @param metrics         The metrics.
     * @param underlineType   Type of the underline.
     * @param underlineIsBlank if set to <c>true</c> underline is blank.
     * @return Picked value of metric.
     */
    private static float pickMetric(FontMetricsInfo metrics, int underlineType, boolean underlineIsBlank) {
        float picked;
        if (underlineIsBlank) {
            picked = metrics.getUnderlinePosition();
        } else {
            switch (underlineType) {
                case 1:
                case 10:
                case 4:
                case 2:
                case 9:
                case 7:
                case 39:
                    picked = metrics.getUnderlinePosition();
                    break;
                case 6:
                case 20:
                case 23:
                case 25:
                case 26:
                case 55:
                    picked = metrics.getThickUnderlinePosition();
                    break;
                case 3:
                    picked = metrics.getDoubleUnderlinePosition();
                    break;
                case 11:
                case 27:
                    picked = metrics.getWideUnderlinePosition();
                    break;
                case 43:
                    picked = metrics.getAltDoubleUnderlinePosition();
                    break;
                default:
                    throw new IllegalStateException("Unexpected underline type.");
            }
        }

        return picked;
    }

    /**
     * Picks the thickness.
     *
     * @param metrics         The metrics.
     * @param underlineType   Type of the underline.
     * @param underlineIsBlank if set to <c>true</c> underline is blank.
     * @return Picked value of thickness.
     */
    private static float pickThickness(FontMetricsInfo metrics, int underlineType, boolean underlineIsBlank) {
        float picked;
        if (underlineIsBlank) {
            picked = metrics.getUnderlineThickness();
        } else {
            // Types 3 and 43 have no case here; accumulate must send them to pickPair, or this
            // throws.
            switch (underlineType) {
                case 1:
                case 10:
                case 4:
                case 2:
                case 9:
                case 7:
                case 39:
                    picked = metrics.getUnderlineThickness();
                    break;
                case 6:
                case 20:
                case 23:
                case 25:
                case 26:
                case 55:
                    picked = metrics.getThickUnderlineThickness();
                    break;

                case 11:
                case 27:
                    picked = metrics.getWideUnderlineThickness();
                    break;
                default:
                    throw new IllegalStateException("Unexpected underline type.");
            }
        }

        return picked;
    }

    /**
     * Picks the pair.
     *
     * @param metrics       The metrics.
     * @param underlineType Type of the underline.
     * @return Picked value of pair.
     */
    private static float[] pickPair(FontMetricsInfo metrics, int underlineType) {
        float[] pair;
        switch (underlineType) {
            case 3:
                pair = metrics.getDoubleUnderlineWeights();
                break;
            case 43:
                pair = metrics.getAltDoubleUnderlineWeights();
                break;
            default:
                throw new IllegalStateException("Unexpected underline type.");
        }

        return pair;
    }

    /**
     * Gets the average offset of the underline.
     *
     * @return The average offset of the underline.
     */
    final float getAverageOffset() {
        // Before any accumulate spanCount is 0, and float division gives NaN, not an exception.
        return sumOffset / spanCount;
    }

    /**
     * Gets the average thickness of the underline.
     *
     * @return The average thickness of the underline.
     */
    final float getAverageThickness() {
        return sumThickness / spanCount;
    }

    /**
     * Gets the average pair of double underline weights.
     *
     * @return The average pair of double underline weights.
     */
    final float[] getAveragePair() {
        // Works on a copy so reading the average leaves the running sums intact.
        float[] pair = new float[sumPair.length];
        System.arraycopy(sumPair, 0, pair, 0, sumPair.length);
        pair[0] /= (float) spanCount;
        pair[1] /= (float) spanCount;
        return pair;
    }
}
