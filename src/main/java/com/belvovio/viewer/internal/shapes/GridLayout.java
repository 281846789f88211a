/*
 * Holds the position, size and gap of a layout area, along with stroke and format objects built
 * from the owning node. The constructor applies type 1 to both, a white line colour to the format
 * and a black colour to the stroke. Spacing helpers scale width, gap or height by the node's
 * spacing percentages. Release runs at most once, from dispose or finalization, and only dispose
 * releases the format object.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Disposer;
import java.util.ArrayList;

class GridLayout implements FormatSource {

    private ShapeNode node;
    private StrokeStyle pageLayout;
    private DisposableNode textLayout;
    ArrayList items = new ArrayList();
    private float top;
    private float left;
    private float width;
    private float height;
    private float gap;
    private boolean disposed = false;

    GridLayout(ShapeNode node) {
        this.node = node;
        pageLayout = new StrokeStyle(node);
        textLayout = new DisposableNode(node);
        // Default layout area styling
        getFormat().setType(1);
        getFormat().setLineColor(Color.getWhite());
        getStroke().setType(1);
        getStroke().setColor(Color.getBlack());
    }

    StrokeStyle getPageLayout() {
        return pageLayout;
    }

    @Override
    public ShapeBase getStroke() {
        return pageLayout;
    }

    DisposableNode getTextLayout() {
        return textLayout;
    }

    @Override
    public ChartElementFormat getFormat() {
        return textLayout;
    }

    float getTop() {
        return top;
    }

    void setTop(float top) {
        this.top = top;
    }

    float getLeft() {
        return left;
    }

    void setLeft(float left) {
        this.left = left;
    }

    float getWidth() {
        return width;
    }

    void setWidth(float width) {
        this.width = width;
    }

    float getHeight() {
        return height;
    }

    void setHeight(float height) {
        this.height = height;
    }

    float getGap() {
        return gap;
    }

    void setGap(float gap) {
        this.gap = gap;
    }

    /**
     * Returns the top offset plus half of the width.
     */
    float getCenter() {
        return getTop() + getWidth() / 2f;
    }

    /**
     * Divides the width, or the gap when useGap is set, by divisor, then by extent plus the
     * vertical spacing as a fraction; e.g. width 300, divisor 3, extent 4 and spacing 50 give 100
     * / 4.5 ≈ 22.2.
     */
    float getScaledExtent(boolean useGap, int divisor, int extent) {
        float f = (float) node.getVerticalSpacing() / 100f;
        float tmp = 0;
        if (useGap) {
            tmp = getGap() / (float) divisor;
        } else {
            tmp = getWidth() / (float) divisor;
        }
        return tmp / ((float) extent + f);
    }

    /**
     * Height 150 with horizontal spacing 50 gives 150 / 1.5 = 100.
     */
    float getAdjustedHeight() {
        float f = (float) node.getHorizontalSpacing() / 100f;
        return getHeight() / (1f + f);
    }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    @Override
    public void dispose() {
        release(true);
        // Finalization is suppressed because the release work is already done.
        Disposer.suppressFinalize(this);
    }

    /**
     * The disposed flag turns later calls into no-ops; only a true argument disposes textLayout,
     * and pageLayout is not disposed here.
     */
    protected void release(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                if (textLayout != null) {
                    textLayout.dispose();
                }
            }
            disposed = true;
        }
    }
}
