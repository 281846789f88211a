/*
 * Draws samples one step at a time. Each step passes counter and maxCount to createSample and
 * hands the resulting Measure to the handler.
 */
package com.belvovio.viewer.internal.layout7;

class SequentialDrawOperation extends DrawOperation<ElementHandler4, Measure> {
    private int counter = 0;
    protected int maxCount;

    SequentialDrawOperation(DocumentModel context, ElementHandler4 factory, int frameRate, int maxCount) {
        super(context, factory, frameRate);
        this.maxCount = maxCount;
    }

    final void drawNext(boolean loop) throws Exception {
        if (this.canDraw() && this.isReady()) {
            ResourceCacheConfig cp = new ResourceCacheConfig();
            if (loop) {
                // Looping jumps straight to the last step. Otherwise the counter advances by one
                // without clamping, so it can pass maxCount.
                this.counter = this.maxCount;
            } else {
                ++this.counter;
            }

            SampleValue p = this.createSample(this.counter, this.maxCount, cp);
            this.dispatch(p != null ? new Measure(p, cp) : null);
        }
    }

    private void dispatch(Measure item) throws Exception {
        if (item != null) {
            try {
                handler.handle(item);
            } catch (Exception e) {
                // Handler failures surface as CanceledException, and a null sample never reaches
                // the handler.
                throw new CanceledException(e);
            }
        }
    }

    @Override
    protected final boolean canDraw() {
        return super.canDraw() && NodeHelper.isEnabled(document.getRenderMode());
    }
}
