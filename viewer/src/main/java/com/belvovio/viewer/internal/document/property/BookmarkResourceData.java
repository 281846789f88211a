/*
 * Gets and sets a name String; Paragraph and Border inherit it.
 */
package com.belvovio.viewer.internal.document.property;

public interface BookmarkResourceData {

    String getName();

    void setName(String name);
}
