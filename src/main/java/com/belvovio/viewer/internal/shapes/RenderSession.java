/*
 * Pairs a StrokeStyle and a DisposableNode built for the same shape and exposes them through
 * RenderContext; dispose releases them once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.Disposer;

class RenderSession implements RenderContext {
    private StrokeStyle shapeDrawer;
    private DisposableNode textDrawer;
    private boolean released = false;

    RenderSession(ShapeNode shape) {
        shapeDrawer = new StrokeStyle(shape);
        textDrawer = new DisposableNode(shape);
        // Both read from getProperties(false): the text drawer takes property 55 and the stroke
        // style property 40.
        textDrawer.applyProperty(shape.getProperties(false).getProperty(55));
        shapeDrawer.applyProperty(shape.getProperties(false).getProperty(40));
    }

    StrokeStyle getShapeDrawer() {
        return shapeDrawer;
    }

    @Override
    public ShapeBase getDrawer() {
        return shapeDrawer;
    }

    DisposableNode getTextDrawer() {
        return textDrawer;
    }

    @Override
    public ChartElementFormat getTextDrawerBase() {
        return textDrawer;
    }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    @Override
    public void dispose() {
        release(true);
        Disposer.suppressFinalize(this);
    }

    /**
     * The released flag makes this run once. Only the dispose path, with disposing true, disposes
     * textDrawer; finalization only sets the flag.
     */
    protected void release(boolean disposing) {
        if (!released) {
            if (disposing) {
                if (textDrawer != null) {
                    textDrawer.dispose();
                }
            }
            released = true;
        }
    }
}
