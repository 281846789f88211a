package com.belvovio.viewer.internal.document.property;

/**
 * Gets and sets a width held as a String, not a number.
 */
public interface WidthData {

    String getWidth();

    void setWidth(String width);
}
