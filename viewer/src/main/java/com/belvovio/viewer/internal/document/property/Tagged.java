/*
 * Gets and sets a tag String; Margin2, Section and TextRun inherit it.
 */
package com.belvovio.viewer.internal.document.property;

public interface Tagged {

    String getTag();

    void setTag(String tag);
}
