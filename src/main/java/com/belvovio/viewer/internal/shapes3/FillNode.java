/*
 * Shape base and text-frame owner with a settable filled flag and an element style.
 */
package com.belvovio.viewer.internal.shapes3;

public interface FillNode extends ShapeBase, TextFrameOwner {
    boolean isFilled();

    void setFilled(boolean filled);

    ElementStyle2 getElementStyle();
}
