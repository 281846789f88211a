package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNodeBase;

/**
 * Represents a single block
 */
public class BlockLayout extends Element2 implements Visitable {
    /**
     * Indicates whether custom bounds are used.
     */
    private boolean customBounds = false;
    /**
     * Bounds come from cachedBounds only while customBounds is true.
     */
    private Matrix2 parent;
    private Rectangle2 cachedBounds;
    private int level = 0;
    public LayoutNodeBase context = null;
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    /**
     * Initializes a new instance of the {@link #BlockLayout} class
     */
    public BlockLayout() {
        this(false, null);
    }

    /**
     * Initializes a new instance fetching all visual properties through reading the specified {@link LayoutNodeBase}.
     *
     * @param fetchNodeSettings
     * @param container
     */
    public BlockLayout(boolean fetchNodeSettings, LayoutNodeBase container) {
        this.fetchNodeSettings = fetchNodeSettings;
        this.context = container;
    }

    /**
     * Gets or sets the parent element.
     */
    public void setParent(Matrix2 value) {
        this.parent = value;
    }

    public Matrix2 getParent() {
        return this.parent;
    }


    /**
     * Indicates whether {@link #getBounds} property is valid
     */
    public void setCustomBounds(boolean value) {
        // Turning custom bounds off discards the cached rectangle, so turning them back on
        // recomputes it from the current size and margins.
        customBounds = value;
        if (!customBounds) {
            cachedBounds = null;
        }
    }

    public boolean isCustomBounds() {
        return customBounds;
    }


    /**
     * Gets whether this element is visible on page.
     */
    public boolean isVisible() {
        // An element without a context is never visible.
        if (this.context != null) {
            return this.context.isVisible();
        } else {
            return false;
        }
    }

    /**
     * Sets the custom bounds to a copy of the given rectangle.
     *
     * @param value
     */
    public void setBounds(Rectangle2 value) {
        // Stores a copy, so later edits to the caller's rectangle have no effect. It does not turn
        // customBounds on, and getBounds ignores it until that flag is set.
        cachedBounds = value.copy();
    }

    /**
     * Returns the custom bounds, or an empty rectangle when custom bounds are not used.
     */
    public Rectangle2 getBounds() {
        if (customBounds) {
            if (cachedBounds == null) {
                // Computed once and then reused. For example, width 100 with margins 5 and 5 gives
                // a width of 110. Later size changes show only after the cache is cleared.
                cachedBounds = new Rectangle2(0.0F, 0.0F, this.getWidth() + this.getMarginLeft() + this.getMarginRight(), this.getHeight() + this.getMarginTop() + this.getMarginBottom());
            }

            return cachedBounds;
        }

        return Rectangle2.Empty;
    }

    @Override
    public Size2 getRectangle(boolean withoutMargin) {
        Size2 size = Size2.Empty.copy();
        // Content of type 9 is measured from its children. Any other content uses the element's
        // own width and height.
        if (getContent().getType() != 9) {
            //It is a simple box
            size = new Size2(getWidth(), (!withoutMargin) ? getOuterHeight() : getHeight());
        } else {
            //It is recorded commands box
            renderChildren(this.children, withoutMargin).measure(size);
        }

        // Horizontal margins are added in both branches, including the measured one.
        if (!withoutMargin) {
            size.setWidth(size.getWidth() + getMarginLeft());
            size.setWidth(size.getWidth() + getMarginRight());
        }

        return size;
    }
}
