/*
 * Text-format provider for a slide exposing children, layout context, page box, geometry, cursor
 * and an ItemSource of borders, with a settable name and wrap flag and a long content height.
 */
package com.belvovio.viewer.internal.shapes3;

public interface SlideNode extends TextFormatProvider {
    ShapeContainer2 getChildren();

    LayerCollection getLayoutContext();

    String getName();

    void setName(String name);

    long getContentHeight();

    Theme getPageBox();

    Matrix3 getStyleSource();

    SlideState getCursor();

    PathData getGeometry();

    ItemSource getBorders();

    boolean isWrapped();

    void setWrapped(boolean wrapped);
}
