/*
 * Holds a number with a display format and a divisor and renders it to text on demand, caching the
 * first non-empty result. formatNumber returns "#N/A" for NaN, uses general formatting of value /
 * divisor for a blank or general format, formats date formats from the undivided value, and
 * otherwise applies the format to the divided value. Setting the format normalizes it and clears
 * the cached date test.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

class FormattedNumber extends ComparableValue {
    private String cachedText;
    private String normalizedFormat;
    private String rawFormat;
    private double value;
    private double divisor;
    private byte formatKind;

    FormattedNumber(int prefix, double value, String format) {
        this(prefix, value, format, 1.0d);
    }

    FormattedNumber(int prefix, double value, String format, double divisor) {
        super(prefix, 2);
        this.cachedText = "";
        // -1 marks the date-format test as not yet computed.
        this.formatKind = (byte) -1;
        this.value = value;
        setRawFormat(format);
        this.divisor = divisor;
    }

    final void setDivisor(double value) {
        this.divisor = value;
    }

    static String formatNumber(double value, double divisor, String format) {
        if (Double.isNaN(value)) {
            return "#N/A";
        }
        // For example value 1500 with divisor 1000 and a non-date format formats 1.5.
        double adjusted = value / divisor;
        if (NumberFormatHelper.isBlankOrGeneral(format)) {
            return LayoutUtils.formatGeneral(adjusted);
        }
        if (NumberFormatHelper.isDateFormat(format)) {
            // Dates use the undivided value, so the divisor never shifts a date.
            return formatDate(value, format);
        }
        return LayoutUtils.formatNumber(adjusted, format);
    }

    private static String formatDate(double value, String format) {
        // Negative serials produce an empty string instead of a date.
        if (value < 0.0d) {
            return "";
        }
        FixedDecimal date = NodeHelper.toDate(value);
        if (NumberFormatHelper.isBlankOrGeneral(format)) {
            format = IntFormatter.getDefaultDateFormat();
        }
        return LayoutUtils.formatDate(date, format);
    }

    @Override // com.belvovio.viewer.internal.layout7.ComparableValue
    final String getStringValue() {
        // An empty result, such as from a negative date, is never cached and is recomputed on each
        // call; once text is cached, later setFormat or setDivisor calls do not change it.
        if (StringUtil.isNullOrEmpty(this.cachedText)) {
            this.cachedText = formatNumber(this.value, this.divisor, this.normalizedFormat);
            return this.cachedText;
        }
        return this.cachedText;
    }

    @Override // com.belvovio.viewer.internal.layout7.ComparableValue
    final boolean isEmptyValue() {
        // The date test is computed once per format and reset by setFormat.
        if (this.formatKind == -1) {
            this.formatKind = NumberFormatHelper.isDateFormat(this.normalizedFormat) ? (byte) 1 : (byte) 0;
        }
        // True exactly when the normalized format is a date format.
        if (this.formatKind == 1) {
            return true;
        }
        return false;
    }

    @Override // com.belvovio.viewer.internal.layout7.ComparableValue
    final double getValue() {
        return this.value;
    }

    final String getFormat() {
        return this.normalizedFormat;
    }

    final void setFormat(String format) {
        this.normalizedFormat = NumberFormatHelper.normalizeNumberFormat(format);
        this.formatKind = (byte) -1;
    }

    final String getRawFormat() {
        return this.rawFormat;
    }

    private void setRawFormat(String format) {
        this.rawFormat = format;
        setFormat(this.rawFormat);
    }

    /**
     * A divisor of 0 follows double division, giving an infinity or NaN.
     */
    final double getScaledValue() {
        return this.value / this.divisor;
    }
}
