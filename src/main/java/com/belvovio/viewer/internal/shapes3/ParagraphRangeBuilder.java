/*
 * A layout whose width and height are copied from the FloatSize given to beforeUpdate.
 */
package com.belvovio.viewer.internal.shapes3;

class ParagraphRangeBuilder extends DataLabelLayout {
    public ParagraphRangeBuilder(ShapeFormatter4 parent) {
        super(parent);
    }

    @Override
    protected void beforeUpdate(FloatSize size) {
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }
}
