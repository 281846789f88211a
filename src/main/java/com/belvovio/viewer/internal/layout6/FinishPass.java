/*
 * Balancing pass whose performer is the base layout with no changes. Its delta step runs
 * proportional processing, then the context's layout, and only then routes the cell through a
 * ShapeLayouter. The alternate path settles the item directly.
 */
package com.belvovio.viewer.internal.layout6;

final class FinishPass extends BalanceProcessor {
    private final NoopStage innerStage;
    private final ShapeLayouter tracker = new ShapeLayouter();

    public FinishPass(LayoutNode node) {
        super(node);
        this.innerStage = new NoopStage(node);
    }

    @Override
    protected void applyDelta(Cell5 rect, double ratio) {
        processProportional();
        getContext().runLayout();
        // Routing comes after runLayout, so the ShapeLayouter sees laid-out values.
        tracker.routeByKind(rect);
    }

    @Override
    protected PageLayoutBase getPerformer() {
        return innerStage;
    }

    @Override
    void applyAlternate(Cell5 item, double ratio) {
        settleItem(item, ratio);
    }
}
