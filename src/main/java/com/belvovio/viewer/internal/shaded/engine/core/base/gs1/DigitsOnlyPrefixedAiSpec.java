/*
 * Adds a digits-only rule to PrefixedAiSpec validation. validate first runs the parent's checks
 * and returns false at once if they fail, and only then rejects an application value containing
 * any non-digit.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.gs1;

import com.belvovio.viewer.internal.barcode2.CharUtil;

class DigitsOnlyPrefixedAiSpec extends PrefixedAiSpec {
    public DigitsOnlyPrefixedAiSpec(String prefix, int minimumLength, int maximumLength, boolean variableLengthAttribute, int minimumPrefixLength, CheckDigitTransform checkDigitTransform) {
        super(prefix, minimumLength, maximumLength, variableLengthAttribute, minimumPrefixLength, checkDigitTransform);
    }

    @Override
    public boolean validate(ApplicationElement applicationElement, String[] message) {
        if (!super.validate(applicationElement, message)) {
            return false;
        }
        // message needs at least one slot. On false the reason goes into message[0] and names the
        // identifier taken from getIdentifier.
        if (!CharUtil.isDigits(applicationElement.getApplicationValue())) {
            message[0] = "Incorrect content for AI " + applicationElement.getIdentifier() + ". Expected digits only.";
            return false;
        }
        return true;
    }
}
