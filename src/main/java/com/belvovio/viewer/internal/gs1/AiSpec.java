/*
 * Describes one application identifier rule: which identifier text it matches, the allowed value
 * length, and whether a group separator must follow the value. The parser picks the first spec
 * whose matchesPrefix accepts an element's identifier. It then calls validate, and applyTransform
 * only if validation passes. Subclasses add content checks and set the transform.
 */
package com.belvovio.viewer.internal.gs1;

import com.belvovio.viewer.internal.barcode2.CharUtil;

public class AiSpec {
    /**
     * When null, applyTransform leaves the element's value untouched.
     */
    protected AntiDiagonalPaintContext transform;
    public String prefix;
    public boolean isPrefixMatch;
    public int minLength;
    public int maxLength;
    public boolean forceSeparator;

    public AiSpec(String prefix, boolean isPrefixMatch, int minLength, int maxLength, boolean forceSeparator) {
        this.prefix = prefix;
        this.isPrefixMatch = isPrefixMatch;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.forceSeparator = forceSeparator;
    }

    public AiSpec(String prefix, int minLength, int maxLength, boolean forceSeparator) {
        this(prefix, false, minLength, maxLength, forceSeparator);
    }

    public AiSpec(String prefix, boolean isPrefixMatch, int length, boolean forceSeparator) {
        this(prefix, isPrefixMatch, length, length, forceSeparator);
    }

    public int getPrefixLength() {
        // In prefix mode the result is always 4 whatever the prefix, e.g. prefix "31" gives 2 + (4
        // - 2) = 4; otherwise it is the prefix's own length.
        return this.prefix.length() + (isPrefixMatch ? (4 - prefix.length()) : 0);
    }

    public boolean isFixedLength() {
        return minLength == maxLength;
    }


    @Override
    public String toString() {
        return this.prefix;
    }

    public boolean validate(ApplicationElement element, String[] errorMessage) {
        // Both bounds are inclusive, and on failure the message is left in errorMessage[0] for the
        // caller. For example, min 1 and max 20 is reported as "1..20", while a fixed length of 14
        // is reported as "14".
        if (!(element.getValue().length() >= minLength && element.getValue().length() <= maxLength)) {
            String lenghtFormat = this.minLength == this.maxLength ?
                    Integer.toString(minLength)
                    : minLength + ".." + maxLength;

            errorMessage[0] = "Incorrect lenght for AI " + element.getIdentifier()
                    + ". Expected lenght is " + lenghtFormat + ", but was " + element.getValue().length() + ".";
            return false;
        }

        return true;
    }

    public boolean matchesPrefix(String prefix) {
        if (!isPrefixMatch) {
            if (this.prefix.equals(prefix)) {
                return true;
            }
        } else {
            // Prefix mode accepts only an all-digit identifier of exactly four characters that
            // starts with this prefix, e.g. prefix "31" accepts "3103" but not "310" or "31035".
            if (CharUtil.isDigits(prefix)) {
                if (prefix.startsWith(this.prefix)) {
                    if (prefix.length() == 4) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void applyTransform(ApplicationElement element) {
        if (transform == null) return;

        element.setValue(transform.transform(element.getValue()));
    }
}
