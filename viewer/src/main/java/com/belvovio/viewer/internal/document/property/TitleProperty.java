/*
 * A title String pair; Identified declares identical signatures.
 */
package com.belvovio.viewer.internal.document.property;

public interface TitleProperty {

    String getTitle();

    void setTitle(String title);
}
