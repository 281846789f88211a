/*
 * Gets and sets an invert-colours setting held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface InvertColorsProperty {

    String getInvertColors();

    void setInvertColors(String invertColors);
}
