/*
 * Gets and sets a caption String; Paragraph inherits it.
 */
package com.belvovio.viewer.internal.document.property;

public interface MimeProperty {

    String getCaption();

    void setCaption(String caption);
}
