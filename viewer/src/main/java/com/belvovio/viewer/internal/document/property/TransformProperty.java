/*
 * Gets and sets a transform held as a String.
 */
package com.belvovio.viewer.internal.document.property;

public interface TransformProperty {

    String getTransform();

    void setTransform(String transform);
}
