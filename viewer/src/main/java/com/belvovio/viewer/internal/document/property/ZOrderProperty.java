package com.belvovio.viewer.internal.document.property;

/**
 * Gets and sets a z-order held as a String, not a number.
 */
public interface ZOrderProperty {

    String getZOrder();

    void setZOrder(String zOrder);
}
