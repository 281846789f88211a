/*
 * Gets and sets a colour depth held as a String, not a number.
 */
package com.belvovio.viewer.internal.document.property;

public interface ColorDepthProperty {

    String getColorDepth();

    void setColorDepth(String colorDepth);
}
