/*
 * Declares getters and setters for three style values; the third is read through getFrame and
 * written through setThirdStyle.
 */
package com.belvovio.viewer.internal.layout7;

interface StyleHolder2 {
    ShapeFill5 getFirstStyle();

    void setFirstStyle(ShapeFill5 value);

    ContentFactory getSecondStyle();

    void setSecondStyle(ContentFactory value);

    ShapeState getFrame();

    void setThirdStyle(ShapeState value);
}
