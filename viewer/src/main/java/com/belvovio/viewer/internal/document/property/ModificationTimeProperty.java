/*
 * Gets and sets a modification time held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface ModificationTimeProperty {

    String getModificationTime();

    void setModificationTime(String modificationTime);
}
