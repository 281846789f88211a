/*
 * Gets and sets a parent object id held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface ParentObjectIdProperty {

    String getParentObjectId();

    void setParentObjectId(String parentObjectId);
}
