/*
 * Gets and sets an id held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface IdProperty {

    String getId();

    void setId(String id);
}
