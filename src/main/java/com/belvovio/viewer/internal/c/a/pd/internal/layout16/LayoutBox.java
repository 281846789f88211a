/*
 * Wraps a BoxLayout source with the geometry used while placing it: width, height, maximum width,
 * offsets and nesting depth. The constructor reads these from the source and walks the box's
 * parents twice. The first walk finds the nearest container of any kind; the second finds one with
 * a nesting depth or split permission, which sets the starting depth. Setting the left offset also
 * writes it to the source, while top offset and depth stay local.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout16;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout18.BoxLayout;

public abstract class LayoutBox {
    private BoxLayout source;
    private int width;
    private int height;
    private int topOffset = 0;
    private int leftOffset = 0;
    private int depth = 0;
    private int maxWidth;
    private ContainerBox container = null;

    public LayoutBox(BoxLayout source) {
        this.source = source;
        // Width is the value resetLayoutFlags returns; maxWidth comes from the available width.
        width = source.resetLayoutFlags();
        maxWidth = source.getAvailableWidth();
        height = source.getStyleProperties().getHeight();
        // A styled height of 0 falls back to the element's default height.
        if (height == 0) {
            height = source.getElement().getDefaultHeight();
        }

        container = findContainer(source, true);

        // The depth comes from the nearest container that has one, else from the current box.
        ContainerBox goodContainerForDepth = findContainer(source, false);
        if (goodContainerForDepth != null) {
            depth = goodContainerForDepth.getNestingDepth();
        } else if (depth == 0 && width != 0) {
            depth = source.getLayoutContext().getState().getCurrentBox().getDepth();
        }
    }

    public BoxLayout getSource() {
        return source;
    }

    public ContainerBox getContainer() {
        return container;
    }

    /**
     * Does nothing here; subclasses can override it to place their children at the given
     * coordinates.
     */
    public void layoutChildren(LayoutBox box, int y, int x) {
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(int value) {
        topOffset = value;
    }

    public int getSourceLength() {
        return source.getLength();
    }

    public void setSourceLength(int value) {
        source.setLength(value);
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public void setLeftOffset(int value) {
        leftOffset = value;
        source.setLeftOffset(value);
    }

    public int getWidth() {
        return width;
    }

    /**
     * Example: leftOffset 15 and width 100 give a right edge of 115; the bottom edge is likewise
     * topOffset plus height.
     */
    public int getRightEdge() {
        return leftOffset + width;
    }

    public int getBottomEdge() {
        return topOffset + height;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getHeight() {
        return height;
    }

    /*
     * Walks up the parents to the nearest container. Unless any container is accepted,
     * only one with a nesting depth or that allows splitting counts.
     */
    private ContainerBox findContainer(Box current, boolean onlyFlags) {
        // Returns null once the root has been passed; the recursion goes one level per ancestor.
        Box parent = (current).getParent();
        if (parent == null) {
            return null;
        }

        ContainerBox potentialContainer = TypeHelper.tryCast(parent, ContainerBox.class);

        if (potentialContainer != null
                && (onlyFlags || potentialContainer.getNestingDepth() != 0 || potentialContainer.allowsSplit())) {
            return potentialContainer;
        }

        return findContainer(parent, onlyFlags);
    }
}
