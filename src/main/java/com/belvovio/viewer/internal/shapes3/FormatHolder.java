package com.belvovio.viewer.internal.shapes3;

/**
 * Represents the keeper of text format provider.
 */
public interface FormatHolder {
    /**
     * Exposes a text format provider and applies a format from a Tag.
     */
    FormatProvider getTextFormatProvider();
    void applyFormat(Tag p);
}
