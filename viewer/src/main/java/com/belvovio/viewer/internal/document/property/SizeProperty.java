/*
 * Gets and sets a size held as a String, not a number.
 */
package com.belvovio.viewer.internal.document.property;

public interface SizeProperty {

    String getSize();

    void setSize(String size);
}
