/*
 * Gets and sets an orientation held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface OrientationProperty {

    String getOrientation();

    void setOrientation(String orientation);
}
