/*
 * Base for blocks of drawable items placed one after another. add puts each item at the running
 * sum of the earlier advances, grows the block's width and merges the item's extents into the
 * block margin. toNode draws the items' glyph nodes in a canvas shifted by the value last passed
 * to setOffset. Subclasses supply only the kind used to group items.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public abstract class LayoutBlock implements TextSegment {
    private final LayoutHost host;
    private final Spacing spacing = new Spacing();
    /**
     * Extent returned by getExtent. add sets it to the running width, and setWidth can override
     * it, for example when a frame stretches the block.
     */
    private double width;
    /**
     * Sum of the advances of all added items; getWidth returns it.
     */
    private double offset;
    private GenericList<Drawable> items = new GenericList<Drawable>();
    private double height;

    protected LayoutBlock(LayoutHost host) {
        this.host = host;
    }

    @Override
    public String toString() {
        TextBuilder result = new TextBuilder();
        for (Drawable item : getItems()) {
            result.append(item);
        }
        return (result.toString());
    }

    public Canvas2 toNode() {
        Canvas2 canvas = new Canvas2();
        for (Drawable item : items) {
            GlyphsNode node = item.toGlyphs();
            // Items that give no glyph node are left out of the canvas.
            if (node != null) {
                canvas.addNode(node);
            }
        }
        canvas.setMatrix(new Matrix2());
        canvas.getMatrix().translate((float) getHeight(), 0);
        return (canvas);
    }

    public void add(Drawable item) {
        // Example: with advances 5 and 7, the first item is placed at 0 and the second at 5, and
        // the block width becomes 12.
        item.setOffset(getWidth());
        offset += item.getAdvance();
        width = offset;
        // Keeps the largest value of each margin component over all items.
        spacing.add(item);
        items.addItem(item);
    }

    public double getHeight() {
        return (height);
    }

    public void setOffset(double value) {
        height = value;
    }

    public double getWidth() {
        return (offset);
    }

    public GenericList<Drawable> getItems() {
        return (items);
    }

    public abstract int getKind();

    public Extents getMargin() {
        return (spacing);
    }

    public double getExtent() {
        return (width);
    }

    public void setWidth(double value) {
        width = value;
    }
}
