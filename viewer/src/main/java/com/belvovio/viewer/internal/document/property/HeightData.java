/*
 * Gets and sets a height held as a String, not a number.
 */
package com.belvovio.viewer.internal.document.property;

public interface HeightData {

    String getHeight();

    void setHeight(String height);
}
