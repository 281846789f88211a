/*
 * Turns a tree of HighlightedTextLine elements into nested output elements: a TableElement, a
 * Spacing and a FloatElement wrap each piece of content, and each is added under the state's
 * current element and becomes current while its content is laid out. Containers recurse through
 * their segment nodes, either child by child or, when the children form a uniform grid, by rows or
 * columns. Leaves hand their items back to the base handler's process. The stack and nestingLevel
 * are shared by all of this: pushes and pops must nest as table, then indent, then spacing, and be
 * undone in reverse.
 */
package com.belvovio.viewer.internal.pdf.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.HighlightedTextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.FloatElement;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.TableElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout4.PathMerger;
import com.belvovio.viewer.internal.c.a.pd.internal.segments.SegmentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sorting.IndexSorter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Works as a LayoutHandler: elements it does not handle, or fails on, are passed to the base
 * class's process.
 */
class ContainerLayoutWalker extends LayoutHandler {
    /**
     * Holds the element that was current before each push, and each pop restores the top entry, so
     * pushes and pops must pair like brackets.
     */
    private final Stack<Node2> stateStack = new Stack<>();
    // Innermost open level: 0 = none, 1 = table, 2 = indent, 3 = spacing
    private int nestingLevel;

    public ContainerLayoutWalker(LayoutHandler next, LayoutState layoutState) {
        super(next, layoutState);
    }

    /**
     * Uses a DecoyBlock built from the same state as the next handler.
     */
    public ContainerLayoutWalker(LayoutState layoutState) {
        super(new DecoyBlock(layoutState), layoutState);
    }

    @Override
    public boolean process(LayoutElement element) {
        boolean handled = false;
        HighlightedTextLine line = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.tryCast(element, HighlightedTextLine.class);
        // Reset on every call so that a top-level leaf reached through layoutContainer builds its
        // own table, indent and spacing wrappers in layoutLeaf.
        nestingLevel = 0;

        if (line != null) {
            handled = this.layoutContainer(line);
        }

        // Non-lines, and lines whose layout reports false, are handed to the base class.
        if (!handled) {
            return super.process(element);
        }

        // Position is applied only to handled elements that have a parent.
        if (element.getParentElement() != null) {
            this.applyPosition(element, this.state);
        }

        return handled;
    }

    private boolean layoutContainer(HighlightedTextLine line) {
        // prepare runs before recompute is queried, and recompute's count decides between
        // container and leaf.
        line.prepare();

        if (line.recompute().count() != 0) {
            return this.layoutChildren(line);
        }

        return this.layoutLeaf(line);
    }

    private boolean layoutChildren(HighlightedTextLine line) {
        boolean result = true;
        // Every container gets a table wrapper, and each return path below pops it, including the
        // early return on failure.
        this.pushTagged(computeAlignment(line), deltaX(line), computeShift(line));

        // A uniform grid goes to layoutTable; otherwise each child is laid out as a container of
        // its own.
        if (!hasUniformColumns(line)) {
            if (line.recompute().isNested()) {
                // Nested children each get an indent from their own attachment.
                for (int i = 0; i < line.recompute().count(); ++i) {
                    this.pushIndent(line.recompute().getItem(i).getSegment().getAttachment());
                    this.pushSpacing(line.recompute().getItem(i).getSegment().getLeftPoint(), line.recompute().getItem(i).isSpaced());
                    result &= this.layoutContainer((HighlightedTextLine) line.recompute().getItem(i).getContent());
                    this.popSpacing();
                    this.popIndent();

                    // Spacing and indent are already popped here, so only the table is left to
                    // close before returning.
                    if (!result) {
                        this.popTagged();
                        return result;
                    }
                }
            } else {
                // Non-nested children share one indent taken from the first child's attachment,
                // and only the spacing changes per child.
                this.pushIndent(line.recompute().getItem(0).getSegment().getAttachment());

                for (int j = 0; j < line.recompute().count(); ++j) {
                    this.pushSpacing(line.recompute().getItem(j).getSegment().getLeftPoint(), line.recompute().getItem(j).isSpaced());
                    result &= this.layoutContainer((HighlightedTextLine) line.recompute().getItem(j).getContent());
                    this.popSpacing();

                    if (!result) {
                        break;
                    }
                }

                this.popIndent();
            }
        } else {
            result = this.layoutTable(line);
        }

        this.popTagged();
        return result;
    }

    private boolean layoutTable(HighlightedTextLine line) {
        // Both traversals start from true and AND in each leaf's result, stopping at the first
        // false.
        return line.recompute().isNested() ? this.layoutRows(line, true) : this.layoutColumns(line, true);
    }

    private boolean layoutRows(HighlightedTextLine line, boolean result) {
        // Row-major: one indent per row and one spacing per cell.
        for (int i = 0; i < line.recompute().count(); ++i) {
            this.pushIndent(line.recompute().getItem(i).getSegment().getAttachment());

            if (line.recompute().getItem(i).count() != 0) {
                for (int j = 0; j < line.recompute().getItem(i).count(); ++j) {
                    this.pushSpacing(line.recompute().getItem(i).getItem(j).getSegment().getLeftPoint(), line.recompute().getItem(i).getItem(j).isSpaced());
                    result &= this.layoutLeaf((HighlightedTextLine) line.recompute().getItem(i).getItem(j).getContent());
                    this.popSpacing();

                    if (!result) {
                        break;
                    }
                }
            } else {
                // A row with no cells is laid out as a single leaf.
                this.pushSpacing(line.recompute().getItem(i).getSegment().getLeftPoint(), line.recompute().getItem(i).isSpaced());
                result &= this.layoutLeaf((HighlightedTextLine) line.recompute().getItem(i).getContent());
                this.popSpacing();
            }

            this.popIndent();

            if (!result) {
                break;
            }
        }

        return result;
    }

    private boolean layoutColumns(HighlightedTextLine line, boolean result) {
        // When the first row has cells, the column count and each column's indent come from row 0;
        // a grid of three rows by two cells gives two indents, each visiting all three rows.
        if (line.recompute().getItem(0).count() != 0) {
            for (int i = 0; i < line.recompute().getItem(0).count(); ++i) {
                this.pushIndent(line.recompute().getItem(0).getItem(i).getSegment().getAttachment());

                for (int j = 0; j < line.recompute().count(); ++j) {
                    // A row shorter than row 0 lays itself out in place of the missing cell.
                    if (i < line.recompute().getItem(j).count()) {
                        this.pushSpacing(line.recompute().getItem(j).getItem(i).getSegment().getLeftPoint(), line.recompute().getItem(j).getItem(i).isSpaced());
                        result &= this.layoutLeaf((HighlightedTextLine) line.recompute().getItem(j).getItem(i).getContent());
                    } else {
                        this.pushSpacing(line.recompute().getItem(j).getSegment().getLeftPoint(), line.recompute().getItem(j).isSpaced());
                        result &= this.layoutLeaf((HighlightedTextLine) line.recompute().getItem(j).getContent());
                    }

                    this.popSpacing();

                    if (!result) {
                        break;
                    }
                }

                this.popIndent();

                if (!result) {
                    return result;
                }
            }
        } else {
            // Without cells, all nodes share one indent from the line's own segment.
            this.pushIndent(line.recompute().getSegment().getAttachment());
            // Gap carried from the last non-leading node into the next leading node's spacing; it
            // starts at zero, so a leading first node uses its own left point.
            float f = 0.0F;

            for (int k = 0; k < line.recompute().count(); ++k) {
                if (k == 0) {
                    LayoutElement ancestor;

                    // Climbs to the nearest ancestor that is a HighlightedTextLine.
                    for (ancestor = line.getParentElement(); ancestor != null && !(ancestor instanceof HighlightedTextLine); ancestor = ancestor.getParentElement()) {
                    }

                    // Without such an ancestor, falls back to attribute 2 of the state's last node
                    // (the key pushTagged uses for the offset), read as a Float.
                    float f1 = ancestor != null ? ancestor.getBounds().getX() : ((Float) this.state.getLastNode().getAttributes().get(2)).floatValue();
                    float f2 = line.getBounds().getX() - f1;

                    // A lead-in wider than one unit is emitted once, before the first node, as an
                    // empty root inside its own spacing; line X 30 against ancestor X 20 gives a
                    // spacing of 10.
                    if (f2 > 1.0F) {
                        this.pushSpacing(f2, true);
                        this.state.getCurrentElement().addChild(this.createEmptyRoot());
                        this.popSpacing();
                    }
                }

                SegmentNode node = line.recompute().getItem(k);
                float f3 = node.getSegment().getLeftPoint();

                // Leading nodes subtract the carried gap, floored at 1. Example: a non-leading
                // node at 10 followed by a leading node at 8 sets f to 7, giving spacings 17 and
                // 1; with the leading node at 3, f stays 4, giving 14 and 1.
                if (node.isLeading()) {
                    f3 = f > f3 ? 1.0F : f3 - f;
                } else {
                    // Non-leading nodes add a gap of 4, or the next leading node's left point
                    // minus 1 when that point exceeds 4.
                    f = 4.0F;
                    if (k + 1 != line.recompute().count()) {
                        SegmentNode nextNode = line.recompute().getItem(k + 1);

                        if (nextNode.isLeading() && nextNode.getSegment().getLeftPoint() > f) {
                            f = nextNode.getSegment().getLeftPoint() - 1.0F;
                        }
                    }

                    f3 += f;
                }

                this.pushSpacing(f3, node.isSpaced());
                result &= this.layoutLeaf((HighlightedTextLine) node.getContent());
                this.popSpacing();

                if (!result) {
                    break;
                }
            }

            this.popIndent();
        }

        return result;
    }

    private boolean layoutLeaf(HighlightedTextLine line) {
        boolean flag = false;
        // An open spacing means the caller already wrapped this leaf; otherwise the leaf opens its
        // own table, indent and spacing and closes them in reverse at the end.
        boolean needsWrapper = this.nestingLevel != 3;

        // A leaf must have no segment children.
        if (line.recompute().count() != 0) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException("Please report exception.");
        }

        if (needsWrapper) {
            this.pushTagged(computeAlignment(line), deltaX(line), computeShift(line));
            this.pushIndent(line.recompute().getSegment().getAttachment());
            this.pushSpacing(line.recompute().getSegment().getLeftPoint(), line.recompute().isSpaced());
        }

        if (line.getCount() != 0) {
            // Only the first child of the first line is checked for a LineGroup.
            LineGroup group = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.tryCast(line.getLine(0).getChildAt(0), LineGroup.class);

            if (group != null) {
                if (!group.isBlank()) {
                    SortedItemCollection processed = new SortedItemCollection();

                    // processed skips items already seen, and each item is added after its attempt
                    // whether it succeeded or not.
                    for (ItemReference item : group) {
                        if (!processed.contains(item)) {
                            flag = super.process(item.getElement());

                            // When the base class rejects an item, the group is copied with
                            // copyTree, mergeShapes is run on the group with the processed items,
                            // and the copy is processed as one series.
                            if (!flag) {
                                ElementSeries series = PathMerger.copyTree(group);
                                PathMerger.mergeShapes(group, processed);
                                series.isCompatibleWith(line);
                                flag = super.process(series);
                            }

                            processed.add(item);
                        }
                    }
                } else {
                    // A blank group yields one empty root and counts as handled.
                    this.state.getCurrentElement().addChild(this.createEmptyRoot());
                    flag = true;
                }
            } else {
                // Without a group every item is processed, and flag keeps only the last item's
                // result.
                Iterator iterator = line.iterator();
                while (iterator.hasNext()) {
                    flag = super.process(((ItemReference) iterator.next()).getElement());
                }
            }
        } else {
            // A line with no lines counts as handled and adds nothing.
            flag = true;
        }

        if (needsWrapper) {
            this.popSpacing();
            this.popIndent();
            this.popTagged();
        }

        return flag;
    }

    /**
     * Returns a vertical shift only when the parent exists, is not a HighlightedTextLine, and the
     * centroid's Y equals the bounds' Y. The shift is the line's top-left mapped into the parent's
     * local frame at the current line height, less the state's indent; otherwise it returns 0.
     */
    private float computeShift(HighlightedTextLine line) {
        if (!(line.getParentElement() instanceof HighlightedTextLine) && line.updateCentroid().getY() - line.getBounds().getY() == 0.0F && line.getParentElement() != null) {
            return line.getParentElement()
                    .toLocal(new PointF2(line.getBounds().getX(), line.getBounds().getY()), this.state.getLineHeight())
                    .getPosition().getY() - this.state.getIndent();
        }

        return 0;
    }

    /**
     * Alignment is always stored under attribute 11. The offset is stored under 2 only when
     * positive, and the shift under 4 only when above 1, so a shift of 0.5 is dropped.
     */
    private void pushTagged(int alignment, float offset, float shift) {
        TableElement table = new TableElement();
        table.getAttributes().put(11, Integer.valueOf(alignment));

        if (offset > 0.0F) {
            table.getAttributes().put(2, Float.valueOf(offset));
        }

        if (shift > 1.0F) {
            table.getAttributes().put(4, Float.valueOf(shift));
        }

        this.state.getCurrentElement().addChild(table);
        this.stateStack.push(this.state.getCurrentElement());
        this.state.setCurrentElement(table);
        this.nestingLevel = 1;
    }

    /**
     * Level 0 because tables are the outermost wrapper.
     */
    private void popTagged() {
        this.state.setCurrentElement(this.stateStack.pop());
        this.nestingLevel = 0;
    }

    private void pushIndent(float indent) {
        // The indent is capped at the last node's maximum indent; 40 with a cap of 25 gives 25.
        Spacing spacing = new Spacing(ExportHelper.min(indent, this.state.getLastNode().getMetrics().getMaxIndent()));
        this.state.getCurrentElement().addChild(spacing);
        this.stateStack.push(this.state.getCurrentElement());
        this.state.setCurrentElement(spacing);
        this.nestingLevel = 2;
    }

    private void popIndent() {
        this.state.setCurrentElement(this.stateStack.pop());
        // Level 1 because every indent here is opened inside a table.
        this.nestingLevel = 1;
    }

    private void pushSpacing(float spacing, boolean spaced) {
        // The spacing is capped the same way by the last node's maximum spacing.
        float f = ExportHelper.min(spacing, this.state.getLastNode().getMetrics().getMaxSpacing());
        FloatElement element = spaced ? new FloatElement(f, true) : new FloatElement(f, false);
        this.state.getCurrentElement().addChild(element);
        this.stateStack.push(this.state.getCurrentElement());
        this.state.setCurrentElement(element);
        this.nestingLevel = 3;
    }

    private void popSpacing() {
        this.state.setCurrentElement(this.stateStack.pop());
        // Level 2 because every spacing here is opened inside an indent.
        this.nestingLevel = 2;
    }

    /**
     * True only when all rows with cells have the same cell count and the same boundaries between
     * cells, and no cell has children of its own.
     */
    private static boolean hasUniformColumns(HighlightedTextLine line) {
        boolean uniform = true;
        // Cell count of the first row, or -1 before it is read.
        int i = -1;
        List<Float> values = new LinkedList<>();

        for (int j = 0; j < line.recompute().count(); ++j) {
            if (i != -1) {
                // Rows with no cells pass this check, and a row with a different non-zero count
                // ends the scan.
                if (line.recompute().getItem(j).count() != 0 && i != line.recompute().getItem(j).count()) {
                    uniform = false;
                    break;
                }

                // Compares each boundary against the first row's value with approxEquals: Y of the
                // tail start when nested, X of the head start otherwise.
                for (int k = 0; k < line.recompute().getItem(j).count() - 1; ++k) {
                    float f;

                    if (line.recompute().isNested()) {
                        f = line.recompute().getItem(j).getItem(k).getTail().getStartPoint().getY();
                    } else {
                        f = line.recompute().getItem(j).getItem(k).getHead().getStartPoint().getX();
                    }

                    if (!com.belvovio.viewer.internal.drawing.internal.rotatedshapes.Segment.approxEquals(f, values.get(k))) {
                        uniform = false;
                        break;
                    }
                }
            } else {
                // The first row fixes the count and records its count-1 boundaries; a three-cell
                // row with cell starts at 50 and 120 records those two values.
                i = line.recompute().getItem(j).count();

                for (int k = 0; k < line.recompute().getItem(j).count() - 1; ++k) {
                    float f;

                    if (line.recompute().isNested()) {
                        f = line.recompute().getItem(j).getItem(k).getTail().getStartPoint().getY();
                    } else {
                        f = line.recompute().getItem(j).getItem(k).getHead().getStartPoint().getX();
                    }

                    values.add(f);
                }
            }
        }

        if (!uniform) {
            return false;
        }

        // Even with matching boundaries, any cell that has children of its own makes the grid
        // non-uniform.
        for (int j = 0; j < line.recompute().count(); ++j) {
            for (int k = 0; k < line.recompute().getItem(j).count(); ++k) {
                if (line.recompute().getItem(j).getItem(k).count() != 0) {
                    uniform = false;
                    break;
                }
            }
        }

        return uniform;
    }

    private static int computeAlignment(HighlightedTextLine line) {
        // Stays 1 when there is no parent or the parent's bounds are empty.
        int alignment = 1;

        if (line.getParentElement() != null && !line.getParentElement().getBounds().isEmpty()) {
            // Three differences between the line's centroid box and the parent's bounds: X, width,
            // and angle in degrees.
            List<Double> values = new LinkedList<>();
            values.add(Double.valueOf(MathHelper.abs(line.updateCentroid().getX() - line.getParentElement().getBounds().getX())));
            values.add(Double.valueOf(MathHelper.abs(line.updateCentroid().getWidth() - line.getParentElement().getBounds().getWidth())));
            values.add(Double.valueOf(MathHelper.abs(ExportHelper.toAngle(line.updateCentroid().getAngle()).getDegrees() - ExportHelper.toAngle(line.getParentElement().getBounds().getAngle()).getDegrees())));
            int[] index = {0};
            // IndexSorter writes one index into index[0]; 0 maps to alignment 0, 1 to 2, and 2 to
            // 1, and any other value throws.
            IndexSorter.sort(values, index);
            switch (index[0]) {
                case 0:
                    alignment = 0;
                    break;
                case 1:
                    alignment = 2;
                    break;
                case 2:
                    alignment = 1;
                    break;
                default:
                    throw new ArgumentOutOfRangeException("index", "Please report exception");
            }
        }

        return alignment;
    }

    /**
     * Horizontal gap between the left edge of the bounds and that of the centroid box; pushTagged
     * keeps it only when positive.
     */
    private static float deltaX(HighlightedTextLine line) {
        return line.getBounds().getX() - line.updateCentroid().getX();
    }
}
