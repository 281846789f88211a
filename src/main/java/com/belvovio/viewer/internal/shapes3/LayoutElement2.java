/*
 * A layout node tied to a ChartLayout3 model. It takes its size from the model's chart element
 * when constructed, and is repositioned from the model on each layout pass.
 */
package com.belvovio.viewer.internal.shapes3;

abstract class LayoutElement2 extends LayoutNode2 {
    private final ChartLayout3 model;

    public final ChartLayout3 getModel() {
        return this.model;
    }

    protected LayoutElement2(ChartLayout3 model) {

        this.model = model;
        setWidth(model.getChartElement().getWidth());
        setHeight(model.getChartElement().getHeight());
    }

    /**
     * prepareTree runs after updateLayout, which ends by releasing the tree.
     */
    public final void refresh() {
        updateLayout();
        prepareTree();
    }

    public final void updateLayout() {
        update(new FloatSize(getLayoutWidth(), getLayoutHeight()));
        setOffsetX(this.model.getElementX());
        setOffsetY(this.model.getElementY());
        releaseTree();
    }

    @Override
    protected void prepareRender() {

        this.model.drawStroke();
    }
}
