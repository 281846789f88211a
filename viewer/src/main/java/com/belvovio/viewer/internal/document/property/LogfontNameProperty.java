/*
 * Gets and sets a key held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface LogfontNameProperty {

    String getKey();

    void setKey(String key);
}
