/*
 * Carries a RenderSettings5 tree, an optional parent CellNode and three integer factors that start
 * at 1. The factory methods build the tree from a deepClone of the given settings, from such a
 * clone with coordinate mode 2 and the six light values copied from the source, or from a new
 * RenderSettings5 with no parent.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeContext {
    private RenderSettings5 tree;
    private int zoomX;
    private int zoomY;
    private int scale;
    private CellNode parentSheet;

    private ShapeContext(RenderSettings5 localTree, CellNode parentSheet) {
        this.zoomX = 1;
        this.zoomY = 1;
        this.scale = 1;
        this.tree = localTree;
        this.parentSheet = parentSheet;
    }

    /**
     * Wraps state.deepClone() rather than state itself.
     */
    static ShapeContext wrap(RenderSettings5 state, CellNode sheet) {
        RenderSettings5 cloned = (RenderSettings5) state.deepClone();
        return new ShapeContext(cloned, sheet);
    }

    /**
     * After cloning, this sets coordinate mode 2 and copies lights A to F from the source state
     * onto the clone.
     */
    static ShapeContext wrapWithTransform(RenderSettings5 state, CellNode sheet) {
        ShapeContext localCtx = wrap(state, sheet);
        localCtx.tree.setCoordinateMode(2);
        localCtx.tree.setLightA(state.getLightA());
        localCtx.tree.setLightC(state.getLightC());
        localCtx.tree.setLightB(state.getLightB());
        localCtx.tree.setLightD(state.getLightD());
        localCtx.tree.setLightE(state.getLightE());
        localCtx.tree.setLightF(state.getLightF());
        return localCtx;
    }

    /**
     * The parent is null here, so hasNoParent returns true for this context.
     */
    static ShapeContext createEmpty() {
        RenderSettings5 fresh = new RenderSettings5();
        return new ShapeContext(fresh, null);
    }

    final RenderSettings5 getTree() {
        return tree;
    }

    final CellNode getParentSheet() {
        return parentSheet;
    }

    final boolean hasNoParent() {
        return this.parentSheet == null;
    }

    final int getZoomX() {
        return zoomX;
    }

    /**
     * The zoom and scale setters accept any int without checks.
     */
    final void setZoomX(int zoomX) {
        this.zoomX = zoomX;
    }

    final int getZoomY() {
        return zoomY;
    }

    final void setZoomY(int zoomY) {
        this.zoomY = zoomY;
    }

    final int getScale() {
        return scale;
    }

    final void setScale(int scale) {
        this.scale = scale;
    }
}
