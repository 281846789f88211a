/*
 * An AiSpec whose value begins with a fixed count of digits followed by free text. Validation
 * checks only that leading part for digits. The transform rewrites the leading part and keeps the
 * rest as is.
 */
package com.belvovio.viewer.internal.gs1;

import com.belvovio.viewer.internal.barcode2.CharUtil;

class PrefixedAiSpec extends AiSpec {

    /**
     * Number of leading value characters that must be digits and that the transform rewrites.
     */
    protected final int prefixLength;

    public PrefixedAiSpec(String prefix, int minLength, int maxLength, boolean forceSeparator,
                          int prefixLength) {
        this(prefix, false, minLength, maxLength, forceSeparator, prefixLength);
    }

    public PrefixedAiSpec(String prefix, int minLength, int maxLength, boolean forceSeparator,
                          int prefixLength, AntiDiagonalPaintContext transform) {
        this(prefix, minLength, maxLength, forceSeparator, prefixLength);
        this.transform = transform;
    }

    public PrefixedAiSpec(String prefix, boolean isPrefixMatch, int minLength, int maxLength, boolean forceSeparator,
                          int prefixLength) {
        super(prefix, isPrefixMatch, minLength, maxLength, forceSeparator);
        this.prefixLength = prefixLength;
    }

    @Override
    public boolean validate(ApplicationElement element, String[] errorMessage) {
        if (!super.validate(element, errorMessage)) {
            return false;
        }

        // Needs a value at least prefixLength long. A shorter value that still passed the length
        // check makes substring throw.
        String prefix = element.getValue().substring(0, prefixLength);
        String suffix = element.getValue().substring(this.prefixLength);

        if (!CharUtil.isDigits(prefix)) {
            errorMessage[0] = "Incorrect content for AI " + element.getIdentifier()
                    + ". Expected digits only for first " + this.prefixLength + " symbols.";
            return false;
        }

        return true;
    }

    @Override
    public void applyTransform(ApplicationElement element) {
        if (transform == null) return;

        String prefix = element.getValue().substring(0, prefixLength);
        String suffix = element.getValue().substring(prefixLength);

        // For example, with prefixLength 3 the value "123ABC" becomes transform("123") + "ABC".
        element.setValue(transform.transform(prefix) + suffix);
    }
}
