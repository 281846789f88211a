/*
 * An AiSpec that, after the inherited inclusive length check, also requires the whole value to be
 * digits. One constructor also accepts a transform, which applyTransform applies to the full
 * value.
 */
package com.belvovio.viewer.internal.gs1;

import com.belvovio.viewer.internal.barcode2.CharUtil;

class NumericAiSpec extends AiSpec {

    public NumericAiSpec(String prefix, boolean isPrefixMatch, int minLength, int maxLength, boolean forceSeparator) {
        super(prefix, isPrefixMatch, minLength, maxLength, forceSeparator);
    }

    public NumericAiSpec(String prefix, int length, boolean forceSeparator) {
        this(prefix, false, length, length, forceSeparator);
    }

    public NumericAiSpec(String prefix, int minLength, int maxLength, boolean forceSeparator) {
        this(prefix, false, minLength, maxLength, forceSeparator);
    }

    public NumericAiSpec(String prefix, boolean isPrefixMatch, int length, boolean forceSeparator) {
        this(prefix, isPrefixMatch, length, length, forceSeparator);
    }

    public NumericAiSpec(String prefix, int length, boolean forceSeparator,
                         AntiDiagonalPaintContext transform) {
        this(prefix, length, forceSeparator);
        // Set after chaining because none of the other constructors accepts a transform.
        this.transform = transform;
    }

    @Override
    public boolean validate(ApplicationElement element, String[] errorMessage) {
        // The length check runs first, so a value that is both too long and non-numeric reports
        // the length error, not the content error.
        if (!super.validate(element, errorMessage)) {
            return false;
        }

        if (!CharUtil.isDigits(element.getValue())) {
            errorMessage[0] = "Incorrect content for AI " + element.getIdentifier() + ". Expected digits only.";
            return false;
        }

        return true;
    }
}
