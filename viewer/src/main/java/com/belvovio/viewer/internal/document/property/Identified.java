/*
 * A title String pair; TitleProperty has the same signatures, so implementers can share one
 * method.
 */
package com.belvovio.viewer.internal.document.property;

public interface Identified {

    String getTitle();

    void setTitle(String title);
}
