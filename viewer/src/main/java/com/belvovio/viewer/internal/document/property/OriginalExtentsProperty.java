/*
 * Gets and sets original extents held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface OriginalExtentsProperty {

    String getOriginalExtents();

    void setOriginalExtents(String originalExtents);
}
