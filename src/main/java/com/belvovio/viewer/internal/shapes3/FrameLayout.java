/*
 * Wraps one line-style box as its only child and takes its size from that box. The style comes
 * from the point's data, or from the context defaults when the data has none. During update the
 * box is always measured against a fixed 100 by 100 size, whatever size is passed in, and this
 * element adopts the box's resulting width and height. Both anchor points are the element's
 * centre.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

/**
 * Layout element whose size is taken from a single inner box.
 */
class FrameLayout extends ShapeBase {
    private ShapeRenderer10 layoutBox;

    final ShapeRenderer10 getLayoutBox() {
        return layoutBox;
    }

    final void setLayoutBox(ShapeRenderer10 value) {
        layoutBox = value;
    }

    public FrameLayout(ChartPoint2 sls) {
        super(sls);

        // A null line style from the data falls back to the context's default line style.
        LineStyle ls = sls.getData().getLineStyle();
        if (ls == null) {
            ls = sls.getContext().getStyleDefaults().getDefaultLineStyle();
        }
        setLayoutBox(new ShapeRenderer10(ls, sls.getContext()));
        addChild(getLayoutBox());
    }

    @Override
    protected void beforeUpdate(FloatSize size) {
        // The incoming size is ignored; the box is always measured against 100 by 100.
        getLayoutBox().update(new FloatSize(100f, 100f));
        setWidth(getLayoutBox().getWidth());
        setHeight(getLayoutBox().getHeight());
    }

    @Override
    protected void applyTransform(FloatSize size) {
    }

    @Override
    protected void onUpdate(FloatSize size) {
        getLayoutBox().markPending();
    }

    @Override
    FloatPoint createEditor() {
        // The editor and handler anchors are both a fresh point at the current centre.
        return new FloatPoint(getCenter().getX(), getCenter().getY());
    }

    @Override
    FloatPoint createHandler(ElementLayout value) {
        return new FloatPoint(getCenter().getX(), getCenter().getY());
    }
}
