/*
 * Builds one ShapeNode per block of a MathContainer and arranges them as a line of stacked items.
 * The constructor creates the nodes through the factory; layoutItems calls arrangeItems to reset,
 * measure and align each node and get the block's bounds and offset, then shifts all nodes
 * vertically for clipping and an optional margin ratio and stores the bounds. drawLines paints the
 * nodes in array order at a translated origin. layoutItems must run before drawLines for the nodes
 * to have their final locations.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class LineLayoutManager {
    /**
     * Offset of the arranged block; layoutItems copies into this object, and getOffset returns it
     * without copying.
     */
    private PointF2 offset = new PointF2();
    public final ShapeBuilder factory;
    public final MathContainer container;
    final ShapeNode[] lineItems;
    /**
     * Holds a copy of the box passed to the constructor.
     */
    BorderBox context = new BorderBox();
    private ShapeAdjust lineBounds = new ShapeAdjust();

    private ParagraphProperties layout;

    public final ParagraphProperties getLayout() {
        return layout;
    }


    public final void setLayout(ParagraphProperties value) {
        layout = value;
    }

    LineLayoutManager(MathContainer container, ParagraphProperties layout, ShapeBuilder factory, BorderBox context) {
        this.container = container;
        setLayout(layout);
        this.factory = factory;
        // The box is copied in, so later changes to the caller's box do not reach this manager.
        context.copyTo(this.context);


        PointF2.Zero.copyTo(offset);

        // The enumeration must not yield more than getItemCount blocks, or the array index
        // overruns.
        lineItems = new ShapeNode[container.getItemCount()];
        int index = 0;
        Iterator iterator = container.enumerate();

        try {
            while (iterator.hasNext()) {
                // Every item of the container must be a MathContainer2.
                MathContainer2 block = (MathContainer2) iterator.next();


                // Each node gets its own duplicate of the box, so nodes do not share one mutable
                // box.
                lineItems[index++] = factory.buildNode(block, factory, context.duplicate());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    public final void drawLines(StyleBinding context, PointF2 lineOffset) {
        // The restorer captures the primary graphics state so the translation is undone in finally
        // even if painting throws.
        Disposable restorer = new StateRestorer(context.primary);

        try {
            context.primary.translate(lineOffset.X, lineOffset.Y);

            ShapeNode.paintChildren(context.copy(), SystemArray.toGenericList(lineItems));
        } finally {
            if (restorer != null) {
                restorer.dispose();
            }

        }

    }

    public final ShapeAdjust getLineBounds() {
        // A copy is returned so callers cannot change the stored bounds.
        return lineBounds.copy();
    }

    private void setLineBounds(ShapeAdjust value) {

        lineBounds = value.copy();
    }

    public final PointF2 getOffset() {
        return offset;
    }

    public final void layoutItems(PointF2 lineSize, int lineAlignment, FloatRectangle lineSpacing, float fontSizeMultiplier) {
        // The one-element array lets arrangeItems replace the offset; its value is copied back
        // into the existing field object.
        PointF2[] lineOffset = new PointF2[]{offset};

        ShapeAdjust arranged = this.arrangeItems(lineSize.copy(), lineOffset, lineAlignment, lineSpacing.copy(), fontSizeMultiplier).copy();
        lineOffset[0].copyTo(offset);

        float extraSpacing = 0L;
        float paddingRatio = 0.0F;

        int index;
        ShapeNode currentChild;
        // The raw left margin is a percentage, applied only when the container is dirty: 150 gives
        // a ratio of 1.5.
        if (getLayout().getMarginLeftRaw() > 0.0F && container.isDirty()) {
            paddingRatio = getLayout().getMarginLeftRaw() * 0.01F;
        }

        if (lineItems.length > 0) {

            index = 0;
            ShapeNode firstChild = lineItems[index];
            FloatRectangle clipBox = firstChild.getBounds().position.copy();
            // comp is how far clipping moved the first item's rect, minus the first item's Y; with
            // no clipping and a first item at Y 5, comp is -5 and every item moves up 5.
            FloatRectangle clip = offsetPoint(clipBox.copy(), lineSpacing.copy(), fontSizeMultiplier).copy();
            float comp = clip.left - clipBox.left;

            if (paddingRatio > 0.0F) {
                // The extra spacing is the item's right extent times the ratio minus 1: right 20
                // at ratio 1.5 adds 10.
                extraSpacing = clip.getRight() * paddingRatio - clip.getRight();
            }

            comp -= firstChild.getLocation().Y;
            offset.Y = offset.Y + comp;

            for (index = 0; index < lineItems.length; ++index) {
                currentChild = lineItems[index];
                PointF2 currentChildPosition = currentChild.getLocation().copy();
                currentChildPosition.Y = currentChildPosition.Y + (comp + extraSpacing);

                currentChild.setLocation(currentChildPosition.copy());

                if (paddingRatio > 0.0F && index < lineItems.length - 1) {
                    // Each item is shifted by the extra of every item up to and including itself;
                    // the first extra comes from its clipped rect, the rest from raw bounds.
                    extraSpacing += lineItems[index + 1].getBounds().position.getRight() * paddingRatio - lineItems[index + 1].getBounds().position.getRight();
                }
            }

            // The block's position is shifted by the same comp as its items.
            arranged.position.left = arranged.position.left + comp;
        }

        setLineBounds(arranged.copy());
    }

    private ShapeAdjust arrangeItems(PointF2 lineSize, PointF2[] lineOffset, int lineAlignment, FloatRectangle lineSpacing, float fontSizeMultiplier) {
        ShapeNode[] childItems = lineItems;

        ShapeAdjust lineRect;
        ShapeAdjust availableRect;
        FloatRectangle availableArea;
        ShapeNode node;
        for (ShapeNode child : childItems) {
            // Nodes are reset to the origin and transformed to the line size before being
            // measured.
            child.setLocation(PointF2.Zero.copy());
            child.transformChildren(lineSize.copy());
        }
        if (childItems.length == 0) {
            // With no items the offset and the returned rect are all zero.
            PointF2.Zero.copyTo(lineOffset[0]);

            lineRect = new ShapeAdjust();
            lineRect.scale = 0L;
            lineRect.position = new FloatRectangle(0.0F, 0.0F);
            return lineRect;
        } else if (childItems.length == 1) {
            node = childItems[0];
            availableRect = node.getBounds().copy();
            float availableWidth = lineSize.X - availableRect.scale;
            // For alignment 2 the free width is the x offset, for 3 or 4 half of it, otherwise 0:
            // a 60-wide item on a 100-wide line sits at 40 or 20.
            float spacing = computeSpacing(lineAlignment, availableWidth, availableWidth / 2.0F);
            lineOffset[0] = new PointF2(spacing, 0L);

            node.setLocation(lineOffset[0].copy());

            lineRect = new ShapeAdjust();
            availableRect.position.copyTo(lineRect.position);
            lineRect.scale = availableRect.scale;
            // Any alignment other than 1 with free space widens the reported width to the full
            // line.
            if (lineAlignment != 1 && availableWidth > 0L) {
                lineRect.scale = lineSize.X;
            }

            return lineRect;
        } else {
            float startX = 0.0F;
            int alignment;
            if (lineAlignment == 4) {
                float maxWidth = 0.0F;

                for (int index = 0; index < childItems.length; ++index) {
                    ShapeNode child = childItems[index];
                    maxWidth = MathUtils.maxFloat(maxWidth, child.getBounds().scale);
                }

                float availableWidth = lineSize.X - maxWidth;
                startX = computeSpacing(3, availableWidth, availableWidth / 2);
                alignment = 1;
            } else {
                alignment = lineAlignment;
            }

            // The minimum x and y start at the largest float and the used width at the most
            // negative, so the first item sets all three.
            PointF2 location2 = new PointF2(Float.MAX_VALUE, Float.MAX_VALUE);
            float usedWidth = -3.4028235E38F;
            float extraOffsetX = 0.0F;

            for (int i = 0; i < childItems.length; ++i) {
                node = childItems[i];
                ShapeAdjust childRect = node.getBounds().copy();
                availableArea = childRect.position.copy();
                if (i > 0) {
                    // Items after the first are clipped through offsetPoint, and y becomes how far
                    // that moved the rect's left edge.
                    offsetPoint(childRect.position.copy(), lineSpacing.copy(), fontSizeMultiplier).copyTo(availableArea);
                }

                float availableWidth = lineSize.X - childRect.scale;
                float x = startX + (float) computeSpacing(alignment, availableWidth, availableWidth / 2);
                float y = availableArea.left - childRect.position.left;
                node.setLocationXY(x, y + extraOffsetX);
                // Each item's right extent is added to the running offset, so the next item is
                // placed below the ones before it.
                extraOffsetX += availableArea.getRight();
                location2.X = MathUtils.minFloat(location2.X, x);
                location2.Y = MathUtils.minFloat(location2.Y, y);
                usedWidth = MathUtils.maxFloat(usedWidth, x + childRect.scale);
            }

            location2.copyTo(lineOffset[0]);
            availableRect = new ShapeAdjust();
            // The width runs from the leftmost x to the rightmost item edge; the position holds
            // the summed extents of all items.
            availableRect.scale = usedWidth - location2.X;
            availableRect.position = new FloatRectangle(extraOffsetX, 0.0F);
            if (lineAlignment != 1 && lineSize.X > availableRect.scale) {
                availableRect.scale = lineSize.X;
            }

            return availableRect;
        }
    }

    /**
     * The passed rect is changed in place, which is why callers pass copies; the result is the
     * minimum of the clip box and the shifted rect.
     */
    private FloatRectangle offsetPoint(FloatRectangle point, FloatRectangle clipBox, float offset) {
        point.left = point.left + offset;

        return FloatRectangle.minimum(clipBox.copy(), point.copy());
    }

    /**
     * Callers pass the free width and its half; 2 returns the first, 3 or 4 the second, and any
     * other alignment 0.
     */
    private static float computeSpacing(int alignment, float spaceX, float spaceY) {
        switch (alignment) {
            case 2:
                return spaceX;
            case 3:
            case 4:
                return spaceY;
            default:
                return 0L;
        }
    }
}
