/*
 * Builds a tree of rotated boxes in which a group is itself a box holding an ordered child list.
 * isClosed returning true marks a group, and every recursive walk casts such boxes to ShapeGroup.
 * overlaps inserts another box through classifyOverlap, which descends the children, drops thin
 * ones, and replaces or merges the ones that overlap. When colours differ, classifyOverlap wraps a
 * plain box in a new group. draw paints the group and then its children, and the leaf walks
 * collect neighbours or side segments from non-group boxes.
 */
package com.belvovio.viewer.internal.drawing.internal.rotatedshapes;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportHelper;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

import java.util.LinkedList;
import java.util.List;

public class ShapeGroup extends RotatedBox {
    private final List<RotatedBox> children = new LinkedList<RotatedBox>();

    public ShapeGroup(Path2 path) {
        super(path);
    }

    public ShapeGroup(RotatedBox source) {
        super(source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas2 g, PointF2 offset) {
        // The group's own shape is drawn before its children, so the children paint over it.
        super.draw(g, offset.copy());
        for (int i = 0; i < getChildCount(); i++)
            getChild(i).draw(g, offset.copy());
    }

    public RotatedBox getChild(int n) {
        if (n >= children.size() || children.size() == 0 || n < 0)
            throw new ArgumentOutOfRangeException2("Please report exception");
        return children.get(n);
    }

    public void setChild(int n, RotatedBox value) {
        if (n >= children.size() || n < 0)
            throw new ArgumentOutOfRangeException2("Please report exception");
        children.set(n, value);
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    public boolean overlaps(RotatedBox other) {
        return classifyOverlap(other, this);
    }

    public Blend getLeafNodes() {
        Blend nodes = new Blend();
        collectLeafNodes(this, nodes);
        return nodes;
    }

    public static void collectLeafNodes(RotatedBox candidate, Blend nodes) {
        // Groups are descended; a plain box contributes its neighbour only when tryGetNeighbor
        // reports one, and that neighbour takes the owner group of the box's parent.
        if (candidate.isClosed()) {
            ShapeGroup group = (ShapeGroup) candidate;
            for (int i = 0; i < group.getChildCount(); i++)
                collectLeafNodes(group.getChild(i), nodes);
        }
        else {
            RotatedBox[] n = new RotatedBox[]{null};
            boolean isLeaf = candidate.tryGetNeighbor(n);
            RotatedBox leaf = n[0];
            if (isLeaf) {
                leaf.setOwnerGroup(candidate.getParent().getOwnerGroup());
                nodes.add(leaf);
            }
        }
    }

    public SubjectBlock getLeafShapes() {
        SubjectBlock leaves = new SubjectBlock();
        collectLeafShapes(this, leaves);
        return leaves;
    }

    private static void collectLeafShapes(RotatedBox candidate, SubjectBlock shapes) {
        // Only non-group boxes for which isSmall holds contribute, each as one side segment.
        if (candidate.isClosed()) {
            ShapeGroup group = (ShapeGroup) candidate;
            for (int i = 0; i < group.getChildCount(); i++)
                collectLeafShapes(group.getChild(i), shapes);
        }
        else if (candidate.isSmall())
            shapes.add(candidate.createSideSegment());
    }

    public int getChildCount() {
        return children.size();
    }

    private static boolean classifyOverlap(RotatedBox first1, RotatedBox second) {
        boolean overlapsSomething = false;
        if (first1.intersects(second)) {
            if (second.isClosed()) {
                ShapeGroup secondGroup = (ShapeGroup) second;
                Blend removed = new Blend();
                Blend added = new Blend();
                // Additions and removals are buffered and applied after the loop so indexes stay
                // valid while children are visited; setChild replaces in place and shifts nothing.
                for (int i = 0; i < secondGroup.getChildCount(); i++) {
                    // Children narrower or shorter than 1 are dropped without further tests.
                    if ((secondGroup.getChild(i).getBounds().getWidth() < 1.0F) ||
                            (secondGroup.getChild(i).getBounds().getHeight() < 1.0F)) {
                        removed.add(secondGroup.getChild(i));
                        continue;
                    }
                    // A hit deeper in the tree ends the scan; removals gathered so far are still
                    // applied below.
                    if (classifyOverlap(first1, secondGroup.getChild(i))) {
                        overlapsSomething = true;
                        break;
                    }
                    // A child that intersects first1 counts as an overlap; a child that does not
                    // is passed to classify, which may replace it with merge results.
                    if (secondGroup.getChild(i).intersects(first1)) {
                        // When first1's colour is close to the group's, the child is dropped;
                        // otherwise first1 takes the child's slot.
                        if (ExportHelper.colorsClose(first1.getFillColor().toColor(), secondGroup.getFillColor().toColor()))
                            removed.add(secondGroup.getChild(i));
                        else
                            secondGroup.setChild(i, first1);
                        overlapsSomething = true;
                    }
                    else
                        classify(first1, secondGroup.getChild(i), added, removed);
                }
                secondGroup.addChildren(added);
                secondGroup.removeChildren(removed);
                // After the buffers are applied, children whose colour is close to the group's are
                // removed.
                removeRedundant(secondGroup);
                // If no child overlapped and first1's colour differs from the group's, first1
                // becomes a new child.
                if ((!overlapsSomething) &&
                        (!ExportHelper.colorsClose(first1.getFillColor().toColor(), secondGroup.getFillColor().toColor()))) {
                    secondGroup.addChild(first1);
                    overlapsSomething = true;
                }
            }
            else {
                // A plain box always counts as overlapped; when colours differ, it is wrapped in a
                // new group that gets first1 as a child.
                overlapsSomething = true;
                if (!ExportHelper.colorsClose(first1.getFillColor().toColor(), second.getFillColor().toColor())) {
                    ShapeGroup group = wrapInGroup(second);
                    group.addChild(first1);
                }
            }
        }
        return overlapsSomething;
    }

    private static void removeRedundant(ShapeGroup group) {
        // Walks from the end, so removing by index does not shift the children still to be
        // visited.
        for (int j = group.getChildCount() - 1; j >= 0; j--)
            if (ExportHelper.colorsClose(group.getFillColor().toColor(), group.getChild(j).getFillColor().toColor()))
                group.removeChildAt(j);
    }

    private static void classify(RotatedBox first1, RotatedBox second, Blend added,
                                 Blend removed) {
        // For a group, its children are classified from last to first and the buffers are applied
        // to that group, then the group itself is classified as a whole.
        if (second.isClosed()) {
            ShapeGroup secondGroup = (ShapeGroup) second;
            Blend removedBuf = new Blend();
            Blend addedBuf = new Blend();
            for (int j = secondGroup.getChildCount() - 1; j >= 0; j--)
                classify(first1, secondGroup.getChild(j), addedBuf, removedBuf);
            secondGroup.addChildren(addedBuf);
            secondGroup.removeChildren(removedBuf);
            classifyPair(first1, second, added, removed);
        }
        else
            classifyPair(first1, second, added, removed);
    }

    private static void classifyPair(RotatedBox first1, RotatedBox second, Blend added,
                                     Blend removed) {
        // A null result leaves second alone, an empty one removes it, and otherwise second is
        // replaced by the merge results.
        Blend res = mergeShapes(first1, second);
        if (res != null) {
            if (res.size() == 0)
                removed.add(second);
            else {
                // When second was a group, its children are first hung under the results they
                // intersect.
                if (second.isClosed())
                    attachOverlapping(res, (ShapeGroup) second);
                added.addAll(res);
                removed.add(second);
            }
        }
    }

    private static void attachOverlapping(Blend res, ShapeGroup group) {
        // Each child joins at most one result, the first it intersects, and that result is
        // replaced by a new group built from it.
        for (int j = 0; j < group.getChildCount(); j++)
            for (int r = 0; r < res.size(); r++)
                if (group.getChild(j).intersects(res.get(r))) {
                    ShapeGroup subGroup = new ShapeGroup(res.get(r));
                    res.set(r, subGroup);
                    subGroup.addChild(group.getChild(j));
                    break;
                }
    }

    private static ShapeGroup wrapInGroup(RotatedBox shape) {
        // The shape is not added as a child; the group is built from it, and if the shape had a
        // parent, the group takes its place at the end of that parent's child list.
        ShapeGroup group = new ShapeGroup(shape);
        if (shape.getParent() != null) {
            shape.getParent().removeChild(shape);
            shape.getParent().addChild(group);
        }
        return group;
    }

    private void addChild(RotatedBox child) {
        children.add(child);
        child.setParent(this);
    }

    private void addChildren(Blend added) {
        for (int i = 0; i < added.size(); i++)
            addChild(added.get(i));
    }

    private void removeChildAt(int index) {
        children.remove(index);
    }

    private void removeChild(RotatedBox child) {
        children.remove(child);
    }

    private void removeChildren(Blend removedBuf) {
        for (int i = 0; i < removedBuf.size(); i++)
            removeChild(removedBuf.get(i));
    }
}
