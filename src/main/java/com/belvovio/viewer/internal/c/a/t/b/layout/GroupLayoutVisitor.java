/*
 * Turns page elements that carry a split region into a tree of table, row and column nodes under
 * the context's current node, and hands their text items to the base recognizer inside the
 * innermost column. processItem enters at a PageElement. processNode then recurses through split
 * children with processSequence or with a grid walk, and processLeaf forwards the element's line
 * items. Each push method adds a node under the current node, saves the old current node on
 * stateStack and makes the new node current; each pop restores it, so pushes and pops must pair in
 * reverse order. When a child returns false, its remaining siblings are skipped.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.engine.toolkit.base.collections.CollectionHelper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.page.GeometryUtils;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SplitGroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.c.a.t.b.merge.ShapeMerger2;
import com.belvovio.viewer.internal.c.a.t.b.layout2.ColumnNode;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Node2;
import com.belvovio.viewer.internal.c.a.t.b.layout2.RowNode;
import com.belvovio.viewer.internal.c.a.t.b.layout2.TableNode;
import com.belvovio.viewer.internal.core.engine.toolkit.base.splitting.FloatComparer;
import com.belvovio.viewer.internal.core.engine.toolkit.base.splitting.SplitRegion;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.engine.toolkit.system.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.toolkit.system.ArgumentOutOfRangeException2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class GroupLayoutVisitor extends RecognizerBase {
    /**
     * Holds the node that was current before each open push; frames, rows and columns share it, so
     * its depth equals the number of unmatched push calls.
     */
    private final Stack<Node2> stateStack;
    /**
     * Last node kind pushed or popped: 0 after popFrame or at entry, 1 inside a frame, 2 inside a
     * row, 3 inside a column; only processLeaf reads it.
     */
    private int phase;

    public GroupLayoutVisitor(final RecognizerBase parent, final AntiDiagonalPaintContext context) {
        super(parent, context);
        // Starts empty; each visitor keeps its own stack.
        this.stateStack = new Stack<Node2>();
    }

    @Override
    public boolean processItem(final SweepItem item) {
        final PageElement pageElement = TypeHelper.coerce(item, PageElement.class);
        boolean handled = false;
        // Reset so that a leaf reached straight from processItem opens its own frame, row and
        // column.
        this.phase = 0;
        if (pageElement != null) {
            handled = this.processNode(pageElement);
        }
        // Items that are not PageElements, and PageElements whose walk returned false, fall back
        // to the base recognizer.
        if (!handled) {
            return super.processItem(item);
        }
        if (item.getParent() != null) {
            this.setCurrentNode(item, this.context);
        }
        return handled;
    }

    private boolean processNode(final PageElement pageElement) {
        // prepare runs before the split region is read, on every element reached, nested ones
        // included.
        pageElement.prepare();
        if (pageElement.getSplitRegion().getChildCount() != 0) {
            return this.processSequence(pageElement);
        }
        return this.processLeaf(pageElement);
    }

    private boolean processSequence(final PageElement pageElement) {
        boolean result = true;
        // The frame wraps all children of this element, and it is closed at the end even when a
        // child fails.
        this.pushFrame(resolveAlignment(pageElement), computeDeltaX(pageElement), computeOffset(pageElement));
        // Grid-shaped splits go to processColumnGroups; any other split lays out each child by
        // recursing into processNode.
        if (!hasUniformRows(pageElement)) {
            if (pageElement.getSplitRegion().isVertical()) {
                // Vertical split: each child gets its own row of its own height and a single
                // column.
                int i = 0;
                while (i < pageElement.getSplitRegion().getChildCount()) {
                    this.pushOffset(pageElement.getSplitRegion().getChild(i).getArea().getHeight());
                    this.pushClip(pageElement.getSplitRegion().getChild(i).getArea().getWidth(), pageElement.getSplitRegion().getChild(i).isFixed());
                    // The child's own split may open a nested frame; result stays false once any
                    // child fails.
                    result &= this.processNode((PageElement) pageElement.getSplitRegion().getChild(i).getContent());
                    this.popClip();
                    this.popOffset();
                    if (result) {
                        ++i;
                        continue;
                    }
                    break;
                }
            }
            else {
                // Horizontal split: all children share one row whose height comes from the first
                // child, and each child becomes a column in it.
                this.pushOffset(pageElement.getSplitRegion().getChild(0).getArea().getHeight());
                int index = 0;
                while (index < pageElement.getSplitRegion().getChildCount()) {
                    this.pushClip(pageElement.getSplitRegion().getChild(index).getArea().getWidth(), pageElement.getSplitRegion().getChild(index).isFixed());
                    result &= this.processNode((PageElement) pageElement.getSplitRegion().getChild(index).getContent());
                    this.popClip();
                    if (!result) {
                        break;
                    }
                    ++index;
                }
                this.popOffset();
            }
        }
        else {
            result = this.processColumnGroups(pageElement);
        }
        // Runs after an early break too, which keeps stateStack balanced.
        this.popFrame();
        return result;
    }

    private boolean processColumnGroups(final PageElement pageElement) {
        // Both walks start from true; a vertical split is read as rows of cells, a horizontal one
        // as columns whose cells are regrouped into rows.
        if (pageElement.getSplitRegion().isVertical()) {
            return this.processRowGroups(pageElement, true);
        }
        return this.processColumnGroups(pageElement, true);
    }

    private boolean processRowGroups(final PageElement el, boolean result) {
        // Each child is a row of its own height; its sub-children become its columns, or the child
        // itself becomes one column. Cells go straight to processLeaf because hasUniformRows
        // allows no deeper nesting, and phase is 3 there, so no extra frame is opened.
        for (int i = 0; i < el.getSplitRegion().getChildCount(); ++i) {
            this.pushOffset(el.getSplitRegion().getChild(i).getArea().getHeight());
            if (el.getSplitRegion().getChild(i).getChildCount() != 0) {
                for (int j = 0; j < el.getSplitRegion().getChild(i).getChildCount(); ++j) {
                    this.pushClip(el.getSplitRegion().getChild(i).getChild(j).getArea().getWidth(), el.getSplitRegion().getChild(i).getChild(j).isFixed());
                    result &= this.processLeaf((PageElement) el.getSplitRegion().getChild(i).getChild(j).getContent());
                    this.popClip();
                    if (!result) {
                        // This exits only the cell loop; popOffset below still closes the row
                        // before the outer break.
                        break;
                    }
                }
            }
            else {
                this.pushClip(el.getSplitRegion().getChild(i).getArea().getWidth(), el.getSplitRegion().getChild(i).isFixed());
                result &= this.processLeaf((PageElement) el.getSplitRegion().getChild(i).getContent());
                this.popClip();
            }
            this.popOffset();
            if (!result) {
                break;
            }
        }
        return result;
    }

    private boolean processColumnGroups(final PageElement el, boolean result) {
        // Children are columns, and the i-th cell of every column forms row i. Row height and row
        // count come from the first column, because hasUniformRows guarantees equal cell counts
        // and aligned separators.
        if (el.getSplitRegion().getChild(0).getChildCount() != 0) {
            for (int i = 0; i < el.getSplitRegion().getChild(0).getChildCount(); ++i) {
                this.pushOffset(el.getSplitRegion().getChild(0).getChild(i).getArea().getHeight());
                for (int j = 0; j < el.getSplitRegion().getChildCount(); ++j) {
                    if (i < el.getSplitRegion().getChild(j).getChildCount()) {
                        this.pushClip(el.getSplitRegion().getChild(j).getChild(i).getArea().getWidth(), el.getSplitRegion().getChild(j).getChild(i).isFixed());
                        result &= this.processLeaf((PageElement) el.getSplitRegion().getChild(j).getChild(i).getContent());
                    }
                    else {
                        // A column with no cells, the only mismatch hasUniformRows permits, fills
                        // this row with its whole width and content.
                        this.pushClip(el.getSplitRegion().getChild(j).getArea().getWidth(), el.getSplitRegion().getChild(j).isFixed());
                        result &= this.processLeaf((PageElement) el.getSplitRegion().getChild(j).getContent());
                    }
                    this.popClip();
                    if (!result) {
                        break;
                    }
                }
                this.popOffset();
                // The row is already closed here, so returning leaves the stack balanced.
                if (!result) {
                    return result;
                }
            }
        }
        else {
            // Reached when no child has sub-children: hasUniformRows rejects a first child without
            // cells followed by children with cells. All chunks therefore sit in one row of the
            // element's full height.
            this.pushOffset(el.getSplitRegion().getArea().getHeight());
            // Carried from the last non-spacer chunk into the spacers after it; it starts at 0, so
            // a leading spacer keeps its full width.
            float spacing = 0.0f;
            final float defaultSpacing = 4.0f;
            for (int k = 0; k < el.getSplitRegion().getChildCount(); ++k) {
                if (k == 0) {
                    // Leading column that covers the indent relative to the nearest enclosing page element
                    SweepItem parent;
                    // Walks up to the nearest PageElement ancestor; without one, attribute key 2
                    // of the last layer is read as a Float and used as the left edge.
                    for (parent = el.getParent(); parent != null && !(parent instanceof PageElement); parent = parent.getParent()) {}
                    final float parentLeft = (parent != null) ? parent.getBounds().getLeft() : ((Float) this.context.getLastLayer().getAttributes().getValue(2)).floatValue();
                    final float indent = el.getBounds().getLeft() - parentLeft;
                    // Indents of 1 or less add no leading column.
                    if (indent > 1.0f) {
                        this.pushClip(indent, true);
                        this.context.getCurrentNode().addChild(this.createDefaultNode());
                        this.popClip();
                    }
                }
                final SplitRegion chunk = el.getSplitRegion().getChild(k);
                float columnWidth;
                final float chunkWidth = columnWidth = chunk.getArea().getWidth();
                // Content chunks take width from the spacer that follows them. Example: chunk 50
                // then spacer 10 gives spacing 9, a column of 59 and a spacer of 10 − 9 = 1; with
                // a spacer of 3, spacing stays 4, the column is 54 and the spacer drops to 1
                // because 4 > 3.
                if (chunk.isSpacer()) {
                    columnWidth = ((spacing > columnWidth) ? 1.0f : (columnWidth - spacing));
                }
                else {
                    spacing = defaultSpacing;
                    if (k + 1 != el.getSplitRegion().getChildCount()) {
                        final SplitRegion nextChunk = el.getSplitRegion().getChild(k + 1);
                        if (nextChunk.isSpacer() && nextChunk.getArea().getWidth() > spacing) {
                            spacing = nextChunk.getArea().getWidth() - 1.0f;
                        }
                    }
                    columnWidth = chunkWidth + spacing;
                }
                this.pushClip(columnWidth, chunk.isFixed());
                result &= this.processLeaf((PageElement) chunk.getContent());
                this.popClip();
                if (!result) {
                    break;
                }
            }
            this.popOffset();
        }
        return result;
    }

    private boolean processLeaf(final PageElement pageElement) {
        // Phase 3 means the caller has already opened a column for this element, and it is reused;
        // in any other phase the leaf opens its own frame, row and column.
        final boolean pushesFrame = this.phase != 3;
        boolean continuePaint = false;
        // A leaf must have no split children; processNode checks this, and the grid walks rely on
        // hasUniformRows.
        if (pageElement.getSplitRegion().getChildCount() != 0) {
            throw new ArgumentException2("Please report exception.");
        }
        if (pushesFrame) {
            this.pushFrame(resolveAlignment(pageElement), computeDeltaX(pageElement), computeOffset(pageElement));
            this.pushOffset(pageElement.getSplitRegion().getArea().getHeight());
            this.pushClip(pageElement.getSplitRegion().getArea().getWidth(), pageElement.getSplitRegion().isFixed());
        }
        if (pageElement.countItems() != 0) {
            // Only the first item of the first row decides whether the element is treated as a
            // split group.
            final SplitGroupElement splitGroupElement = TypeHelper.coerce(pageElement.getRow(0).getItem(0), SplitGroupElement.class);
            if (splitGroupElement != null) {
                if (!splitGroupElement.isAllEmpty()) {
                    final ItemList list = new ItemList();
                    // Cursors already in list are skipped; list grows with every processed cursor
                    // and with whatever processRecursive adds to it.
                    for (final LineCursor lineCursor : splitGroupElement) {
                        if (!list.containsItem(lineCursor)) {
                            continuePaint = super.processItem(lineCursor.getElement());
                            // When the base rejects a line element, a copy of the whole group is
                            // taken before processRecursive runs on the original. The copy is
                            // reparented under this page element and sent to the base, and its
                            // result replaces continuePaint.
                            if (!continuePaint) {
                                final TextLineGroup copy = ShapeMerger2.copyTree(splitGroupElement);
                                ShapeMerger2.processRecursive(splitGroupElement, list);
                                copy.setParent(pageElement);
                                continuePaint = super.processItem(copy);
                            }
                            list.addItem(lineCursor);
                        }
                    }
                }
                else {
                    // A group whose lines are all empty still leaves a placeholder node and counts
                    // as success.
                    this.context.getCurrentNode().addChild(this.createDefaultNode());
                    continuePaint = true;
                }
            }
            else {
                final Iterator<LineCursor> iterator = pageElement.iterator();
                // Each call overwrites continuePaint, so only the last item's result is returned.
                while (iterator.hasNext()) {
                    continuePaint = super.processItem(iterator.next().getElement());
                }
            }
        }
        else {
            // An element with no items counts as success.
            continuePaint = true;
        }
        if (pushesFrame) {
            // Closes column, row and frame in reverse order of the pushes above.
            this.popClip();
            this.popOffset();
            this.popFrame();
        }
        return continuePaint;
    }

    private float computeOffset(final PageElement pageElement) {
        // Applies only when the parent exists, is not a PageElement, and the available top equals
        // the bounds top. The top-left corner is mapped through the parent's offsetPoint using the
        // context height, and the scale factor is subtracted from its y; in every other case the
        // offset is 0.
        if (!(pageElement.getParent() instanceof PageElement) && pageElement.getAvailableBounds().getTop() - pageElement.getBounds().getTop() == 0.0f && pageElement.getParent() != null) {
            return pageElement.getParent().offsetPoint(new FloatPoint(pageElement.getBounds().getLeft(), pageElement.getBounds().getTop()), this.context.getHeight()).copy().getY() - this.context.getScaleFactor();
        }
        return 0.0f;
    }

    private void pushFrame(final int alignment, final float leftIndent, final float topOffset) {
        final TableNode frame = new TableNode();
        // Attribute key 11 is always set; key 2 is set only for a positive indent, and key 4 only
        // for an offset above 1, so small offsets are dropped.
        frame.getAttributes().setValue(11, alignment);
        if (leftIndent > 0.0f) {
            frame.getAttributes().setValue(2, leftIndent);
        }
        if (topOffset > 1.0f) {
            frame.getAttributes().setValue(4, topOffset);
        }
        this.context.getCurrentNode().addChild(frame);
        // The old current node is saved before the switch so that popFrame can restore it.
        this.stateStack.push(this.context.getCurrentNode());
        this.context.setCurrentNode(frame);
        this.phase = 1;
    }

    private void popFrame() {
        this.context.setCurrentNode(this.stateStack.pop());
        this.phase = 0;
    }

    private void pushOffset(final float offset) {
        // The height is rounded to the last layer's vertical grid spacing before the row is
        // created.
        final RowNode row = new RowNode(GeometryUtils.roundToStep(offset, this.context.getLastLayer().getGridSpacing().getY()));
        this.context.getCurrentNode().addChild(row);
        this.stateStack.push(this.context.getCurrentNode());
        this.context.setCurrentNode(row);
        this.phase = 2;
    }

    private void popOffset() {
        this.context.setCurrentNode(this.stateStack.pop());
        this.phase = 1;
    }

    private void pushClip(final float width, final boolean isColumn) {
        // The width is rounded to the horizontal grid spacing, and isColumn is passed as the
        // ColumnNode flag.
        final float a = GeometryUtils.roundToStep(width, this.context.getLastLayer().getGridSpacing().getX());
        final ColumnNode column = isColumn ? new ColumnNode(a, true) : new ColumnNode(a, false);
        this.context.getCurrentNode().addChild(column);
        this.stateStack.push(this.context.getCurrentNode());
        this.context.setCurrentNode(column);
        this.phase = 3;
    }

    private void popClip() {
        this.context.setCurrentNode(this.stateStack.pop());
        this.phase = 2;
    }

    /**
     * True when every non-empty row has the same number of sub-children, their separators line up
     * with the first row's, and no sub-child has children of its own.
     */
    private static boolean hasUniformRows(final PageElement el) {
        boolean uniformly = true;
        int columnCount = -1;
        final List<Float> gaps = new LinkedList<Float>();
        for (int r = 0; r < el.getSplitRegion().getChildCount(); ++r) {
            if (columnCount != -1) {
                // Rows without sub-children skip the count check, but once columnCount is 0 from
                // an empty first row, any later row with sub-children fails.
                if (el.getSplitRegion().getChild(r).getChildCount() != 0 && columnCount != el.getSplitRegion().getChild(r).getChildCount()) {
                    uniformly = false;
                    break;
                }
                // Compares the separators of every sub-child except the last with the first row's.
                // Example: first row at 100 and 200, later row at 100 and 200 → still uniform; at
                // 100 and 210 → false.
                for (int c = 0; c < el.getSplitRegion().getChild(r).getChildCount() - 1; ++c) {
                    if (!FloatComparer.areEqual((el.getSplitRegion().isVertical() ? el.getSplitRegion().getChild(r).getChild(c).getVerticalSeparator().getStart().getX() : el.getSplitRegion().getChild(r).getChild(c).getHorizontalSeparator().getStart().getY()), gaps.get(c))) {
                        uniformly = false;
                        // This exits only the inner loop, but the false flag makes the method
                        // return false.
                        break;
                    }
                }
            }
            else {
                columnCount = el.getSplitRegion().getChild(r).getChildCount();
                for (int c = 0; c < el.getSplitRegion().getChild(r).getChildCount() - 1; ++c) {
                    gaps.add(el.getSplitRegion().isVertical() ? el.getSplitRegion().getChild(r).getChild(c).getVerticalSeparator().getStart().getX() : el.getSplitRegion().getChild(r).getChild(c).getHorizontalSeparator().getStart().getY());
                }
            }
        }
        if (!uniformly) {
            return false;
        }
        else {
            // Second pass: any sub-child that has children of its own makes the split non-uniform,
            // so the grid walks only ever see leaf cells.
            for (int r = 0; r < el.getSplitRegion().getChildCount(); ++r) {
                for (int c = 0; c < el.getSplitRegion().getChild(r).getChildCount(); ++c) {
                    if (el.getSplitRegion().getChild(r).getChild(c).getChildCount() != 0) {
                        uniformly = false;
                        break;
                    }
                }
            }
            return uniformly;
        }
    }

    // Picks the alignment whose edge (left, right or center) is closest to the parent's
    private static int resolveAlignment(final PageElement el) {
        // Stays 1 when there is no parent or the parent's bounds are empty.
        int alignment = 1;
        if (el.getParent() != null && !el.getParent().getBounds().isEmpty()) {
            final List<Double> dist = new LinkedList<Double>();
            dist.add(MathHelper.abs(el.getAvailableBounds().getLeft() - el.getParent().getBounds().getLeft()));
            dist.add(MathHelper.abs(el.getAvailableBounds().getRight() - el.getParent().getBounds().getRight()));
            dist.add(MathHelper.abs(GeometryUtils.toPoint(el.getAvailableBounds().getCenter()).getX() - GeometryUtils.toPoint(el.getParent().getBounds().getCenter()).getX()));
            int[] key = { 0 };
            CollectionHelper.indexOfMin(dist, key);
            // Index 0 (left) maps to 0, 1 (right) to 2, and 2 (center) to 1. Example: element
            // spans 5–105 inside a parent spanning 0–300, so the distances are 5, 195 and 95, and
            // 0 is returned.
            switch (key[0]) {
                case 0: {
                    alignment = 0;
                    break;
                }
                case 1: {
                    alignment = 2;
                    break;
                }
                case 2: {
                    alignment = 1;
                    break;
                }
                default: {
                    throw new ArgumentOutOfRangeException2("index", "Please report exception");
                }
            }
        }
        return alignment;
    }

    private static float computeDeltaX(final PageElement pageElement) {
        // Positive when the bounds start to the right of the available area, for example 30 − 20 =
        // 10; pushFrame stores only positive values.
        return pageElement.getBounds().getLeft() - pageElement.getAvailableBounds().getLeft();
    }
}
