/*
 * Gives a shape view its size from a ShapeRenderer10 layout. The constructor builds the layout
 * from the creator's line style, or from the context's default when that is null, and installs it
 * as the renderer. Before each update the layout is measured and its size is copied onto the view.
 * On update the layout is only flagged as pending.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

/**
 * Shape view backed by a {@link ShapeRenderer10} that is built from the
 * creator's line style, or from the context's default line style.
 */
class PageShapeView extends ShapeBase {
    private ShapeRenderer10 layout;

    final ShapeRenderer10 getLayout() {
        return layout;
    }

    final void setLayout(ShapeRenderer10 value) {
        layout = value;
    }

    public PageShapeView(ShapeFormatter4 creator) {
        super(creator);
        LineStyle style = creator.getData().getLineStyle();
        if (style == null) {
            style = creator.getContext().getSettings().getDefaultLineStyle();
        }

        setLayout(new ShapeRenderer10(style, creator.getContext()));
        setRenderer(getLayout());
    }

    /**
     * The editor and handler points are new objects at the current center, so changing them does
     * not move the view.
     */
    @Override
    FloatPoint createEditor() {
        return new FloatPoint(getCenter().getX(), getCenter().getY());
    }

    @Override
    FloatPoint createHandler(ElementLayout model) {
        return new FloatPoint(getCenter().getX(), getCenter().getY());
    }

    /**
     * The layout is always measured at a fixed 100 by 100, whatever size is passed in. With
     * settings type 72 the view collapses to zero size and the layout is hidden instead.
     */
    @Override
    protected void beforeUpdate(FloatSize size) {
        getLayout().update(new FloatSize(100f, 100f));

        if (getModel().getContext().getSettings().getType() == 72) {
            setWidth(0f);
            setHeight(0f);
            getLayout().setVisible(false);
        } else {
            setWidth(getLayout().getWidth());
            setHeight(getLayout().getHeight());
        }
    }

    @Override
    protected void applyTransform(FloatSize size) {
    }

    @Override
    protected void onUpdate(FloatSize size) {
        getLayout().markPending();
    }
}
