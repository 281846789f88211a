/*
 * Gets and sets a category String; TextRun inherits it.
 */
package com.belvovio.viewer.internal.document.property;

public interface CategoryProperty {

    String getCategory();

    void setCategory(String category);
}
