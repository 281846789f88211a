/*
 * Declares a border with read-write integer width and style values and a read-only element style.
 */
package com.belvovio.viewer.internal.shapes3;

public interface BorderNode {
    int getWidthValue();

    void setWidthValue(int value);

    ElementStyle2 getElementStyle();

    int getStyleValue();

    void setStyleValue(int value);
}
