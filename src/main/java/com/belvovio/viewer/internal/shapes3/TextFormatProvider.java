package com.belvovio.viewer.internal.shapes3;

/**
 * Represents object that has a text format.
 */
public interface TextFormatProvider extends ObjectItem {
    /**
     * An ObjectItem that also supplies a text format provider.
     */
    FormatProvider getTextFormatProvider();
}
