/*
 * Read-only bundle of eight style parts, from a color-space node and hyperlink to spacing, weight
 * and a value holder.
 */
package com.belvovio.viewer.internal.shapes3;

public interface StyleSource {
    ColorSpaceNode getColorSpace();

    Hyperlink getHyperlink();

    PointText getPointText();

    ShapeGeometry8 getGeometry();

    TextValue getTextValue();

    ShapeSpacing getSpacing();

    ShapeWeight getWeight();

    ShapeValueHolder getTagWriter();
}
