package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.shared.engine.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Represents the page group node of the renderable scene.
 */
@Marker
public class PageNode extends GroupNode {

    private static final int defaultIndex = 0;
    /**
     * A page size.
     */
    private final RenderState size = RenderState.empty.copy();
    /**
     * An index.
     */
    private final int index;
    /**
     * Kept apart from isVisible(): accept() tests only isVisible(), never this flag.
     */
    private boolean pageVisible = false;

    /**
     * Initializes a new instance of the {@link PageNode} class.
     */
    protected PageNode() {
        // Subclasses built through this constructor always get page index 0.
        index = defaultIndex;
    }

    /**
     * Initializes a new instance of the {@link PageNode} class.
     *
     * @param width  The page width.
     * @param height The page height.
     */
    @SuppressWarnings("WeakerAccess")
    public PageNode(float width, float height) {
        this(new RenderState(width, height), defaultIndex);
    }

    /**
     * Initializes a new instance of the {@link PageNode} class.
     *
     * @param size  The size.
     * @param index The index.
     */
    public PageNode(RenderState size, int index) {
        // The size is copied, so the caller can reuse or change its RenderState afterwards without
        // affecting the page.
        size.copyTo(this.size);
        this.index = index;
    }

    /**
     * Gets the page size.
     *
     * @return The size.
     */
    public RenderState getSize() {
        // Returns the internal instance, so changing it resizes the page. setSize copies instead.
        return size;
    }

    /**
     * Sets the page size.
     *
     * @param value The size.
     */
    public void setSize(RenderState value) {
        value.copyTo(size);
    }

    /**
     * Gets the page width.
     *
     * @return The width.
     */
    public float getWidth() {
        return size.getWidth();
    }

    /**
     * Gets the page height.
     *
     * @return The height.
     */
    public float getHeight() {
        return size.getHeight();
    }

    /**
     * Gets the rounded page width.
     *
     * @return The rounded width.
     */
    public int getRoundedWidth() {
        // The width is in points, converted to whole pixels. getRoundedHeight does the same for
        // the height.
        return UnitConverter.pointsToPixelsRounded(getWidth());
    }

    /**
     * Gets the rounded page height.
     *
     * @return The rounded height.
     */
    public int getRoundedHeight() {
        return UnitConverter.pointsToPixelsRounded(getHeight());
    }

    /**
     * Gets the page index.
     *
     * @return The index.
     */
    public int getIndex() {
        return index;
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    public void setPageVisible(boolean pageVisible) {
        this.pageVisible = pageVisible;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        // Skipped when invisible: neither visit nor visitEnd is called for the page or its
        // children.
        if (isVisible()) {
            visitor.visit(this);
            // On RenderAbortException the page's visitEnd still runs before the exception is
            // rethrown. Visitors therefore see a matching end for every visited page even when
            // rendering stops.
            try {
                super.accept(visitor);
            } catch (RenderAbortException e) {
                visitor.visitEnd(this);
                throw e;
            }
            visitor.visitEnd(this);
        }
    }

    /**
     * Returns a string that represents this instance.
     *
     * @return A string that represents this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("ApsPage Size = \"{0}\"", new Object[]{this.size});
    }
}
