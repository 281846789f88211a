/*
 * Models a block box whose width and height are set from outside. It reports fixed layout and uses
 * those two values as its containing-block size. initialize pulls spacing and borders from the box
 * context and, when the node's element is a BorderPositioner, registers this box with it before
 * base initialization runs. getTotalHeight adds the content position's y, spacing, and the top and
 * bottom border sizes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.Borders;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockContainer;

public class BlockBox extends BlockContainerBox {
    private int width;
    private int height;
    private FontFactory spacing;
    private Borders borders;

    public BlockBox(BlockContainer container) {
        super(container);
    }

    @Override
    public void initialize() {
        spacing = getBoxContext().getFontFactory();
        borders = getBoxContext().getBorders();
        // tryCast yields null for elements that are not a BorderPositioner, so only positioner
        // elements learn about this box.
        BorderPositioner positioner = (BorderPositioner) TypeHelper.tryCast(getNode().getElement(), BorderPositioner.class);
        if (positioner != null) {
            positioner.setBorderBox(this);
        }

        super.initialize();
    }

    @Override
    protected IntPoint getContainingBlockSize() {
        // Both values stay 0 until setWidth and setHeight are called.
        return new IntPoint(width, height);
    }

    @Override
    public boolean isFixedLayout() {
        return true;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public Borders getBorders() {
        return borders;
    }

    public int getTotalHeight() {
        // spacing and borders are only assigned in initialize, so calling this earlier throws
        // NullPointerException.
        return getContentPosition().y + spacing.getSpacing(false, this) + borders.top.getSize() + borders.bottom.getSize();
    }
}
