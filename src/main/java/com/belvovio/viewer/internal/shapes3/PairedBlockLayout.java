/*
 * Lays out three child nodes in one update: a list block, a staggered effect block beside it, and
 * a table block sized from the other two. beforeUpdate measures the children, while onUpdate
 * positions them and then marks every child pending; applyTransform does nothing. When the owner
 * is an AxisLabelLayout2, the layout counts as rotated and uses no spacing instead of 8.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class PairedBlockLayout extends LayoutNode2 {
    private BaseLayoutNode owner;
    private StaggeredEffect secondBlock;
    private TableLayout thirdBlock;
    private ListLayoutNode firstBlock;

    PairedBlockLayout(CellContext context, BaseLayoutNode owner) {
        this.owner = owner;
        this.firstBlock = new ListLayoutNode(context);
        this.secondBlock = new StaggeredEffect(context, owner);
        this.thirdBlock = new TableLayout(context, this.firstBlock);
        addChild(this.thirdBlock);
        addChild(this.firstBlock);
        addChild(this.secondBlock);
    }

    @Override
    protected void beforeUpdate(FloatSize size) {
        // The first block must be measured before the second, because the second block's width is
        // the remainder. A width of 200 with a 50-wide first block leaves 150. When rotated, the
        // second block takes the owner's width instead.
        firstBlock.update(size);
        if (this.isRotated()) {
            this.secondBlock.update(new FloatSize(owner.getWidth52(), size.getHeight()));
        } else {
            this.secondBlock.update(new FloatSize(size.getWidth() - firstBlock.getWidth52(), size.getHeight()));
        }

        // The table takes the second block's width and the first block's height, and the total
        // height adds the spacing once.
        this.thirdBlock.update(new FloatSize(this.secondBlock.getWidth52(), firstBlock.getHeight46()));
        this.setWidth(this.firstBlock.getWidth52() + this.secondBlock.getWidth52());
        this.setHeight(this.firstBlock.getHeight46() + this.secondBlock.getHeight46() + this.getSpacing());
    }

    @Override
    protected void onUpdate(FloatSize size) {
        this.secondBlock.setOffsetY(this.getSpacing());
        this.firstBlock.setOffsetY(this.secondBlock.getHeight46() + this.getSpacing());
        this.secondBlock.setOffsetX(this.getFirstWidth());
        this.thirdBlock.setOffsetX(this.getFirstWidth());
        this.thirdBlock.setOffsetY(this.secondBlock.getHeight46() + this.getSpacing());

        for (LayoutNode2 child : getChildren()) {
            child.markPending();
        }
    }

    @Override
    protected void applyTransform(FloatSize size) {
    }

    public final boolean isRotated() {
        return TypeUtil.isInstance(this.owner, AxisLabelLayout2.class);
    }

    public final float getSpacing() {
        return this.isRotated() ? 0.0f : 8.0f;
    }

    public final float getFirstWidth() {
        return this.firstBlock.getWidth52();
    }
}
