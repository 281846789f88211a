/*
 * Keeps page bounds, a PathStore, and a canvas path that initCanvas creates from that store with a
 * fixed matrix. The depth callbacks do nothing.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class PageCanvas implements HeaderSource {
    private Region pageBounds;

    private PathStore stateStack = new PathStore();

    private PathFactory canvas;

    public PageCanvas() {
    }

    @Override
    public final PathStore getStateStack() {
        return stateStack;
    }

    @Override
    public final void onPushDepth(int i) {
    }

    @Override
    public final void onPopDepth(int i) {
    }

    @Override
    public final void setPageBounds(Region value) {
        this.pageBounds = value;
    }

    /**
     * Initialize control canvas matrix
     */
    @Override
    public final void initCanvas() {
        // Each call replaces the canvas with a new path, and getCanvas returns null before the
        // first call.
        canvas = stateStack.createPath();
        canvas.setMatrix(new Matrix3(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
    }

    /**
     * Page bounds stay null until setPageBounds receives a non-null region.
     */
    public final boolean hasPageBounds() {
        return this.pageBounds != null;
    }

    public final Region getPageBounds() {
        return this.pageBounds;
    }

    public final PathFactory getCanvas() {
        return this.canvas;
    }
}
