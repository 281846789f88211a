/*
 * Stacks children vertically with a fixed gap between them, typically text lines made by wrapping
 * a string to the block's content width. The height, the shift applied on removal and the copy all
 * account for that gap. When rectangles are collected, a non-default block style color is pushed
 * into the child text boxes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout3;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.LayoutBox;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.Padding;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.TextBox;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing5.Color2;

import java.util.Iterator;

/**
 * Block for vertical elements
 */
public class SpacedBlock extends BlockContainer {
    /**
     * Space between lines
     */
    protected float spacing;

    /**
     * Constructor
     *
     * @param width       Page width
     * @param padding     Paddings
     * @param spacing     Line spacing
     * @param nodeContext Parent layout node context
     */
    public SpacedBlock(float width, Padding padding, float spacing, LayoutContext nodeContext) {
        super(width, padding, nodeContext);
        this.spacing = spacing;
    }

    /**
     * Add text with wrapping lines
     *
     * @param value Text
     */
    public void addText(String value) {
        TextBox[] result = this.context.getNodesFactory().findRuns(value, this);
        for (TextBox tb : result) {
            this.add(tb);
        }
    }

    @Override
    public float getHeight() {
        // The gap counts only between children: three 10-high lines with spacing 2 add 4 to the
        // inherited height, and an empty block reports 0, padding included.
        return (size() > 0) ? super.getHeight() + spacing * (size() - 1) : 0;
    }

    @Override
    public LayoutBox add(LayoutBox el) {
        LayoutBox rv = super.add(el);
        rv.setY(rv.getSize().getHeight());
        return rv;
    }

    @Override
    public BlockContainer copy() {
        // The copy keeps width, padding, spacing, location and style but has no children.
        SpacedBlock copy = new SpacedBlock(this.width, this.getPadding(), this.spacing, this.context);
        copy.copyLocationTo(this.getLocation());
        // getStyle returns a BlockStyle, so this calls the inherited setter, not the Color2
        // overload below.
        copy.setStyle(this.getStyle());
        return copy;
    }

    @Override
    protected float measureHeight(LayoutBox box) {
        // removeAt shifts the following children by this amount, so the removed line's gap is
        // taken out along with the line.
        return box.getSize().getHeight() + spacing;
    }

    /**
     * Set text color of all child text boxes
     *
     * @param style text color
     */
    public void setStyle(Color2 style) {
        // Every child is cast to TextBox, so this overload expects a block that holds only text
        // boxes.
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            ((TextBox) (LayoutBox) iterator.next()).setFontStyle(style);
        }

    }

    @Override
    public Node2[] getRects() {
        // Runs on every rectangle request, so a block color overrides the children's own colors
        // before drawing; a missing style or the default color leaves each child's color
        // unchanged.
        if (this.getStyle() != null && Color2.isNotEqualColor(this.getStyle().getColor(), Color2.DefaultColor)) {
            Iterator iterator = this.iterator();
            while (iterator.hasNext()) {
                ((TextBox) (LayoutBox) iterator.next()).setFontStyle(this.getStyle().getColor());
            }
        }
        return super.getRects();
    }
}
