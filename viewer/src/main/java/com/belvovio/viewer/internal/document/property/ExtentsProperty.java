/*
 * Gets and sets extents held in a single String.
 */
package com.belvovio.viewer.internal.document.property;

public interface ExtentsProperty {

    String getExtents();

    void setExtents(String extents);
}
