/*
 * Declares a label, a short label and a string translation for implementers to supply.
 */
package com.belvovio.viewer.internal.barcode.settings;

public interface Labeled {
    String getLabel();

    String translate(String value);

    String getShortLabel();
}
