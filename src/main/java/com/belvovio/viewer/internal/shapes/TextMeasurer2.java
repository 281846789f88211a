/*
 * Counts how many characters or strings still fit into a width budget, using font metrics that
 * subclasses build through initNormalMetrics and initBoldMetrics on first use. isBoldLayout
 * decides which metrics apply: true picks normalMetrics and false picks boldMetrics. The budget is
 * getAvailableWidth() when fitToWidth is set, and otherwise getAvailableWidth()*normalWidth.
 * normalWidth and boldWidth are fields that computeNormalWidth and computeBoldWidth fill from
 * measureAdvance.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.modules.core.shapes.support.utils.StringUtils;

abstract class TextMeasurer2 extends FontWeightResolver {

    /**
     * Chooses between the raw available width and the available width scaled by normalWidth, as
     * the budget for every count below.
     */
    private final boolean fitToWidth;
    protected FontSpec2 normalMetrics;
    protected FontSpec2 boldMetrics;
    protected double normalWidth;
    protected double boldWidth;

    TextMeasurer2(boolean fitToWidth) {
        this.fitToWidth = fitToWidth;
    }

    protected abstract void initBoldMetrics();

    protected abstract void initNormalMetrics();

    public abstract double getAvailableWidth();

    protected abstract boolean isBoldLayout();

    protected void computeNormalWidth(){
        normalWidth = measureAdvance(normalMetrics);
    }

    protected void computeBoldWidth() {
        boldWidth = measureAdvance(boldMetrics);
    }

    /**
     * Computes (budget minus text width) divided by the width of one value char, truncated. For
     * budget 100, text 40 and char 6 this gives 10. Text wider than the budget can give a negative
     * count, and a non-positive char width gives 0.
     */
    @Override
    public int countFittingChars(String text, char value) {
        FontSpec2 metrics = selectMetrics();

        double measuredWidth = metrics.measureChar(value);
        if (measuredWidth <= 0.0) {
            return 0;
        }

        if (StringUtils.isNullOrEmpty(text)) {
            return (int) ((fitToWidth ? getAvailableWidth() : getAvailableWidth() * normalWidth) / measuredWidth);
        }
        return (int) (((fitToWidth ? getAvailableWidth() : getAvailableWidth() * normalWidth) - metrics.measureString(text)) / measuredWidth);
    }

    /**
     * Same formula as countFittingChars, but divides by the measured width of the value string.
     */
    @Override
    public int countFittingStrings(String text, String value) {
        FontSpec2 metrics = selectMetrics();

        double measuredWidth = metrics.measureString(value);
        if (measuredWidth <= 0.0) {
            return 0;
        }

        if (StringUtils.isNullOrEmpty(text)) {
            return (int) ((fitToWidth ? getAvailableWidth() : getAvailableWidth() * normalWidth) / measuredWidth);
        }
        return (int) (((fitToWidth ? getAvailableWidth() : getAvailableWidth() * normalWidth) - metrics.measureString(text)) / measuredWidth);
    }

    /**
     * The comparison is strict, so text exactly as wide as the budget does not fit; null or empty
     * text always fits.
     */
    @Override
    public boolean fits(String text) {
        if (StringUtils.isNullOrEmpty(text)) {
            return true;
        }
        FontSpec2 metrics = selectMetrics();
        return (fitToWidth ? getAvailableWidth() : getAvailableWidth() * normalWidth) > metrics.measureString(text);
    }

    /**
     * Passes the budget to the chosen metrics' fitCharCount with fixed arguments false, false and
     * 1.0.
     */
    @Override
    public int countFittingPrefix(char[] chars) {
        return selectMetrics().fitCharCount(fitToWidth ? getAvailableWidth() : getAvailableWidth() * normalWidth, chars, false, false, 1.0);
    }

    /**
     * Unlike the methods above, it divides by the stored advance widths (normalWidth or boldWidth)
     * instead of measuring a particular character.
     */
    @Override
    protected int countRemaining(String text) {
        if (isBoldLayout()) {
            // Returns before any metrics are initialised: the truncated available width itself.
            if (!fitToWidth && StringUtils.isNullOrEmpty(text)) {
                return (int) getAvailableWidth();
            }

            if (normalMetrics == null) {
                initNormalMetrics();
            }

            if (normalWidth <= 0.0) {
                return 0;
            }

            if (StringUtils.isNullOrEmpty(text)) {
                return fitToWidth
                        ? (int) (getAvailableWidth() / normalWidth)
                        : (int) getAvailableWidth();
            } else if (fitToWidth) {
                return (int) ((getAvailableWidth() - normalMetrics.measureString(text)) / normalWidth);
            } else {
                // Only the measured text is divided here, so avail 50, text 20 and normalWidth 4
                // give 50 - 5 = 45.
                return (int) (getAvailableWidth() - normalMetrics.measureString(text) / normalWidth);
            }
        } else {
            if (boldMetrics == null) {
                initBoldMetrics();
            }

            if (boldWidth <= 0.0) {
                return 0;
            }

            // With fitToWidth, avail 100, text 30 and boldWidth 7 give (100-30)/7 = 10.
            if (fitToWidth) {
                return (int) ((StringUtils.isNullOrEmpty(text) ? getAvailableWidth() : getAvailableWidth() - boldMetrics.measureString(text)) / boldWidth);
            }
            else {
                if (normalMetrics == null) {
                    initNormalMetrics();
                }

                if (StringUtils.isNullOrEmpty(text)) {
                    return (int) (getAvailableWidth() * normalWidth / boldWidth);
                }
                return (int) ((getAvailableWidth() * normalWidth - boldMetrics.measureString(text)) / boldWidth);
            }
        }
    }

    /**
     * Initialises the chosen metrics lazily. The non-bold-layout branch without fitToWidth also
     * initialises normalMetrics before the budget reads normalWidth.
     */
    private FontSpec2 selectMetrics() {
        FontSpec2 metrics;
        if (isBoldLayout()) {
            if (normalMetrics == null) {
                initNormalMetrics();
            }
            metrics = normalMetrics;
        } else {
            if (boldMetrics == null) {
                initBoldMetrics();
            }
            if (!fitToWidth && normalMetrics == null) {
                initNormalMetrics();
            }
            metrics = boldMetrics;
        }
        return metrics;
    }
}
