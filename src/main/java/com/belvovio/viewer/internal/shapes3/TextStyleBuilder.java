/*
 * Chart layout whose plot box is a TextLineLayout for s and whose title box is a ShapeDrawable;
 * both are set first, then added as LayoutNode2 children.
 */
package com.belvovio.viewer.internal.shapes3;

class TextStyleBuilder extends ChartLayout {
    TextStyleBuilder(ShapeBase6 initObject, SeriesPointLevel setMethod, String s, ChartLayout3 titleDrawable) {
        super(initObject);

        setPlotBox(new TextLineLayout(s));
        setTitleBox(new ShapeDrawable(setMethod, titleDrawable));
        addChild((LayoutNode2) getPlotBox());
        addChild((LayoutNode2) getTitleBox());
    }
}
