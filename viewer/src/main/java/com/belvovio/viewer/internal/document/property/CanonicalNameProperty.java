/*
 * Gets and sets a canonical name held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface CanonicalNameProperty {

    String getCanonicalName();

    void setCanonicalName(String canonicalName);
}
