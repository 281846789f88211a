/*
 * Gets and sets a heading held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface Titled {

    String getHeading();

    void setHeading(String heading);
}
