/*
 * Gets and sets a label held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface Named {

    String getLabel();

    void setLabel(String label);
}
