/*
 * Balancing pass whose performer is ScaleHeightStage, so a lone item above ratio 1 has its TYPE_14
 * length reduced. Deltas go to processWithCleanup and alternates are settled directly.
 */
package com.belvovio.viewer.internal.layout6;

class TrailPass extends BalanceProcessor {
    private final ScaleHeightStage nextStage;

    public TrailPass(LayoutNode node) {
        super(node);
        this.nextStage = new ScaleHeightStage(node);
    }

    @Override
    protected void applyDelta(Cell5 rect, double ratio) {
        processWithCleanup(rect, ratio);
    }

    @Override
    protected PageLayoutBase getPerformer() {
        return nextStage;
    }

    @Override
    void applyAlternate(Cell5 item, double ratio) {
        settleItem(item, ratio);
    }
}
