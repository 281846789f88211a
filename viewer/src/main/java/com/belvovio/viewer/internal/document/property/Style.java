/*
 * A style name String pair; Border extends this type, not the layout Style.
 */
package com.belvovio.viewer.internal.document.property;

public interface Style {

    String getStyleName();

    void setStyleName(String styleName);
}
