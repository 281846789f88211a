/*
 * ColorNode extended with primary and secondary Color4 values, components, and a settable
 * color-space code and bits-per-component count.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ColorSpaceNode extends ColorNode {
    Color4 getPrimaryColor();

    Color4 getSecondaryColor();

    ColorComponents getComponents();

    int getColorSpace();

    void setColorSpace(int colorSpace);

    int getBitsPerComponent();

    void setBitsPerComponent(int bits);
}
