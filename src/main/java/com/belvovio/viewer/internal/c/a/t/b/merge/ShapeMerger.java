package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.core.shared.toolkit.system.InvalidOperationException;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.core.shared.toolkit.engine.layout.PageElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.GroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SplitGroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.NullSweepItem;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.Statistics;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Static helpers that merge neighbouring line branches inside a GroupElement. Moved elements are
 * gathered in a TextLayoutBuilder, then added back to the group, and the group is pruned.
 */
public class ShapeMerger
{
    public static int getOrder()
    {
        return 5;
    }

    /**
     * Merge vertical neigbor branches with flat lines
     *
     * @return true, if some branches successfull merged
     */
    public static boolean mergeFlatLines(GroupElement group)
    {
        // Starts with an empty exclusion list, so every section is a candidate.
        return mergeLinked(group, new ItemList());
    }

    /**
     * Returns false for a null group. Returns true if any line merged in either direction.
     * Collected elements go back into the group only after the loop ends.
     */
    public static boolean mergeLinked(GroupElement group, ItemList exclude)
    {
        if (group == null)
            return false;

        boolean stateCollect = false;
        TextLayoutBuilder collect = new TextLayoutBuilder();

        // merge lines
        for (LineCursor line : group.getSections(1, false))
        {
            if (exclude.containsItem(line))
                continue;

            // The copy keeps the origin as it was before tryMerge, so the comparison below can
            // tell whether the element moved.
            FloatPoint pOld = line.getElement().getOrigin().copy();

            // try to merge in any direction
            boolean stateNow = tryMerge(line, group, collect, exclude, false)
                    || tryMerge(line, group, collect, exclude, true);

            // end of processing, clear recognized elements
            if (FloatPoint.notEqual(pOld, line.getElement().getOrigin()))
            {
                // A changed origin marks the element as merged. It is re-added through collect,
                // and its old slot becomes a spacer.
                collect.addElement(line.getElement());
                line.setSpacer();
            }

            stateCollect |= stateNow;
        }

        group.addAllFrom(collect);
        group.pruneEmpty();
        return stateCollect;
    }

    public static boolean mergeAllLinked(GroupElement group)
    {
        return mergeGroups(group, new ItemList());
    }

    /**
     * Merges vertical neighbor branches with groups. If any group is not empty and
     * can be merged with neighbor branches, this method moves it and its neighbors
     * to the new collected group. All elements from the new collected group
     * automatically moved to the current group and collected group will be pruned.
     */
    public static boolean mergeGroups(GroupElement group, ItemList exclude)
    {
        if (group == null)
            return false;

        // merge would be applied to any line group
        boolean state = false;
        Iterable<LineCursor> cursors = group.getSections(9, true);

        // prepare list of lines on all pages
        TextLayoutBuilder collect = new TextLayoutBuilder();

        for (LineCursor groupLine : cursors)
        {
            // prepare a group for merge operation
            if (groupLine.getElement() instanceof SplitGroupElement)
                continue;

            if (exclude.containsItem(groupLine))
                continue;

            if (!groupLine.getElement().isFlat())
                continue;

            FloatRectangle area = groupLine.getElement().getBounds();
            if (area.isEmpty())
                continue;

            // getting line area and try to detect neigbors
            ItemList neigbors = group.findOverlapping(area.copy(), false);
            // The line would overlap itself, so it is dropped from its own neighbour list.
            neigbors.removeItem(groupLine);

            extractFrames(neigbors);

            // Excluded items join the neighbour list, so on a successful merge they are turned
            // into spacers like any neighbour.
            neigbors.addAll(exclude);

            // merging virtual group with lines
            boolean merge = tryAttachTo(groupLine, neigbors);
            if (merge)
            {
                // neigbors would be removed from pages
                for (LineCursor line : neigbors)
                {
                    // When the neighbour is an empty branch, its parts are taken instead. Neither
                    // element is pruned or collected in that case.
                    if (!absorbEmpty(line, collect))
                    {
                        if (line.getElement() instanceof GroupElement)
                            ((GroupElement) line.getElement()).pruneEmpty();

                        if (!(line.getElement() instanceof NullSweepItem))
                            collect.addElement(line.getElement());
                        if (groupLine.getElement() instanceof GroupElement)
                            ((GroupElement) groupLine.getElement()).pruneEmpty();

                        if (!(groupLine.getElement() instanceof NullSweepItem))
                            collect.addElement(groupLine.getElement());
                    }

                    // Both cursors become spacers whether or not absorbEmpty took the parts.
                    line.setSpacer();
                    groupLine.setSpacer();
                }
            }

            state |= merge;
        }

        // moving new collected element
        group.addAllFrom(collect);
        group.pruneEmpty();
        return state;
    }

    /**
     * Acts only on a TextLine whose countParts() is 0. Each entry of getAllParts() moves into
     * collect and leaves a spacer. Returns false when no part was moved.
     */
    private static boolean absorbEmpty(LineCursor groupLine, TextLayoutBuilder collect)
    {
        boolean absorbed = false;

        // check for empty branch
        TextLine line = TypeHelper.coerce(groupLine.getElement(), TextLine.class);
        if (line != null)
        {
            int parts = line.countParts();
            if (parts == 0)
            {
                ItemList items = line.getAllParts();

                // peek parts into upper branch
                for (LineCursor part : items)
                {
                    absorbed = true;

                    collect.addElement(part.getElement());
                    part.setSpacer();
                }
            }
        }
        return absorbed;
    }

    /**
     * Remove element from start line and moves to another branch.
     */
    public static void transferBranch(TextLineGroup source, int sLine, TextLineGroup target, boolean remove)
    {
        // select cursor
        LineCursor cursor = source.getRow(sLine).cursorAt(0);

        // Move area to target group and remove it from source
        target.addChild(cursor.getElement());

        // Remove from old page
        if (remove) cursor.setSpacer();
    }

    public static void transferBranch(TextLineGroup source, int sLine, TextLineGroup target)
    {
        transferBranch(source, sLine, target, true);
    }

    /**
     * On success, every found item, including the dontTouch items appended to it, moves to
     * tempGroup and leaves a spacer.
     */
    private static boolean tryMerge(LineCursor lineCursor, GroupElement groupElement, TextLayoutBuilder tempGroup, ItemList dontTouch, boolean aligned)
    {
        boolean result = false;

        // detect neigbors on current branch
        final float VERT_OFFSET = 0.3f;

        ItemList move = aligned ?
                groupElement.findAboveAligned(lineCursor, VERT_OFFSET, 0) :
                groupElement.findAbove(lineCursor, VERT_OFFSET, 0);

        extractFrames(move);

        // Excluded items are appended here, so canAttach also checks them.
        move.addAll(dontTouch);

        // attempt to merge with branch above
        if (canAttach(move, lineCursor))
        {
            // canAttach already required a TextLineGroup; the throw guards the coerce result.
            TextLineGroup target = TypeHelper.coerce(lineCursor.getElement(), TextLineGroup.class);
            if (target == null)
                throw new InvalidOperationException("Please report exception.");

            // Aligned growth starts from the first row, otherwise from the last row. Either way
            // the target needs at least one row.
            SweepItem theStart = aligned ?
                    target.getRow(0).getLine(0) :
                    target.getRow(target.getRowCount() - 1).getLine(0);

            // attempt to grow chain in the bottom direction or
            // in the top direction if matched
            TextLineGroup[] areaParts = new TextLineGroup[1];
            boolean state = growChain(theStart, move, areaParts, groupElement, aligned);
            TextLineGroup part = areaParts[0];

            if (state)
            {
                // merge to current area this part with area extracted from
                // x0,y0,x1,y1 and remove other parts from current building layout object
                target.addChild(part);

                result = true;

                // move may contain area elements. add it to temp page
                for (LineCursor item : move)
                {
                    tempGroup.addElement(item.getElement());
                    item.setSpacer();
                }
            }
        }
        return result;
    }

    private static void extractFrames(ItemList detected)
    {
        ItemList found = new ItemList();

        for (LineCursor item : detected)
        {
            if (item.getElement() instanceof SplitGroupElement)
                found.addItem(item);
        }

        for (LineCursor item : found)
        {
            detected.removeItem(item);
        }
    }

    /**
     * Each pass accepts one layer of anchors from dontTouch. That layer replaces connections, so
     * the next pass is tested against the layer just accepted. Passes stop at the first rejected
     * layer or when dontTouch is empty.
     */
    private static boolean growChain(SweepItem theStart, ItemList dontTouch, TextLineGroup[] area, GroupElement groupElement, boolean aligned)
    {
        boolean stateGrow = false;

        // collect all suspects for merging
        area[0] = null;

        SweepItem theNeigbor = theStart;
        List<SweepItem> connections = new LinkedList<SweepItem>();
        connections.add(theNeigbor);

        boolean stateNow = false;
        do
        {
            // update neighbor by bottom
            ItemList neighbors = collectAnchors(dontTouch, aligned, false);
            ItemList bounds = collectAnchors(dontTouch, aligned, true);

            // attempt to link suspects and bounds
            // check the variants of connections
            stateNow = true;

            // No anchors means no connection, which ends the loop.
            stateNow &= isFullyConnected(connections, neighbors);

            // logical searching and logical data moving.
            stateNow &= isEvenlySpaced(connections, neighbors) & isUnobstructed(theStart, neighbors, groupElement) | isTightlyPacked(neighbors, bounds, theStart);

            if (stateNow)
            {
                stateGrow = true;

                // 2.the neigbors must join with current element
                if (area[0] == null)
                    area[0] = new TextLineGroup();

                connections.clear();
                // group neigbors to element
                for (LineCursor item : neighbors)
                {
                    connections.add(item.getElement());
                    // add to recognized list
                    item.setSpacer();
                }

                area[0].addChildren(connections);
                // group neigbors to connection group

                pruneEmpty(dontTouch);
            }
        } while (stateNow & (!dontTouch.isEmpty()));

        // clear start chain point
        if (area[0] != null)
            area[0].removeChild(theStart);

        return stateGrow;
    }

    /**
     * Compares the average gap from each first item to start with the average gap over all
     * first×second pairs. Example: start gaps 2 and 4 give 3; pair gaps averaging 5 give true. An
     * empty list gives 0/0 = NaN, so both comparisons fail and the result is false.
     */
    private static boolean isTightlyPacked(ItemList first, ItemList second, SweepItem start)
    {
        float dSum = 0, fSum = 0;
        int k = 0;

        for (int i = 0; i < first.size(); i++)
        {

            for (int j = 0; j < second.size(); j++)
            {
                k++;
                dSum += (float) LayoutGeometry.boxHorizontalGap(first.get(i).getElement(), second.get(j).getElement());
            }

            fSum += (float) LayoutGeometry.boxHorizontalGap(first.get(i).getElement(), start);
        }

        float aveFirst = fSum / (float) first.size();
        float aveAll = dSum / (float) k;

        // small partially intersects special case
        if ((aveAll <= 1))
            return false;

        return (aveFirst < aveAll);
    }

    /**
     * Any nearby GroupElement blocks the merge if it is vertical with at least 2 items or
     * non-vertical with at least 3 rows.
     */
    private static boolean isUnobstructed(SweepItem start, ItemList moveCursors, GroupElement groupElement)
    {
        // detect all finded rectangles
        FloatRectangle invalid = start.getBounds().copy();

        for (LineCursor move : moveCursors)
        {
            // The checked area grows to cover start and the parent of every candidate, not just
            // the candidates.
            FloatRectangle.union(invalid.copy(), move.getElement().getParent().getBounds().copy()).copyTo(invalid);
        }

        // neigbor with group if intersects
        ItemList detected = groupElement.findNearby(invalid.copy(), 0.001f);

        for (LineCursor cur : detected)
        {
            // case inserting one element into big group object
            // should be a group
            if (!(cur.getElement() instanceof GroupElement))
                continue;

            GroupElement islandGroup = (GroupElement) cur.getElement();

            if (LayoutGeometry.isVertical(cur.getElement()))
            {
                // vertical case
                if (islandGroup.countItems() < 2)
                    continue;
            }
            else
            {
                // field case
                if (islandGroup.getRowCount() < 3)
                    continue;
            }

            return false;
        }

        return true;
    }

    /**
     * Every item must connect to every bound. Empty bounds give false; empty items with non-empty
     * bounds give true.
     */
    private static boolean isFullyConnected(List<SweepItem> items, ItemList bounds)
    {
        boolean connected = !bounds.isEmpty();

        for (SweepItem item : items)
        {
            for (LineCursor rect : bounds)
            {
                if (!LayoutGeometry.isConnected(item, rect.getElement()))
                {
                    connected = false;
                    // Leaves only the inner loop; connected stays false for the remaining items.
                    break;
                }
            }
        }

        return connected;
    }

    /**
     * Uses the distances between consecutive bounds in list order. Fewer than two bounds, or a
     * mean of 0, counts as even. Otherwise the mean divided by 0.3 must be at most 2.5, so the
     * mean may be about 0.75. Example: 0.5 and 0.9 give mean 0.7 and ratio ≈2.33, which passes.
     */
    private static boolean isEvenlySpaced(List<SweepItem> passed, ItemList bounds)
    {
        if (bounds.isEmpty())
            return false;

        if (passed.size() == 0)
            return false;

        // shifting property
        LineCursor first = null;

        List<Double> offs = new LinkedList<Double>();

        // 2.detect equal intervals.
        // (currently only for evenly bound area)
        for (LineCursor bound : bounds)
        {
            if (first == null)
            {
                first = bound;
                continue;
            }

            // compute distance
            double offset = LayoutGeometry.distance(bound.getElement(), first.getElement());

            offs.add(offset);
            first = bound;
        }

        if (offs.size() == 0)
            return true;

        // compute average offset
        double aveOffs = Statistics.mean(offs);
        if (aveOffs == 0)
            return true;

        double accel = aveOffs / 0.3f;

        // detect accelerated movements
        final double MAX_ACCEL = 2.5;
        return accel <= MAX_ACCEL;
    }

    /**
     * Prunes each TextLineGroup in place. Groups left all-empty become spacers and are removed from
     * dontTouch.
     */
    private static void pruneEmpty(ItemList dontTouch)
    {
        ItemList pruned = new ItemList();

        for (LineCursor item : dontTouch)
        {
            // mark item as deleted and remove it
            TextLineGroup groupLine = TypeHelper.coerce(item.getElement(), TextLineGroup.class);
            if (groupLine != null)
            {
                groupLine.pruneEmpty();
                if (groupLine.isAllEmpty())
                {
                    item.setSpacer();
                    pruned.addItem(item);
                }
            }
        }

        dontTouch.removeAll(pruned);
    }

    /**
     * With borders false, takes the edge row: the last row when aligned, else the first. With
     * borders true, takes the row next to that edge, only if there are at least two rows. Groups
     * with no items become spacers and add nothing. PageElements are added unchanged.
     */
    private static ItemList collectAnchors(ItemList nearBy, boolean aligned, boolean borders)
    {
        ItemList neigbor = new ItemList();

        for (LineCursor move : nearBy)
        {
            TextLineGroup cursor = TypeHelper.coerce(move.getElement(), TextLineGroup.class);
            if (cursor != null)
            {
                if (cursor.countItems() == 0)
                {
                    move.setSpacer();
                    continue;
                }

                if (borders)
                {
                    if (aligned)
                    {
                        if (cursor.getRowCount() - 2 >= 0)
                            neigbor.addItem(cursor.getRow(cursor.getRowCount() - 2).cursorAt(0));
                    }
                    else
                    {
                        if (cursor.getRowCount() > 1)
                            neigbor.addItem(cursor.getRow(1).cursorAt(0));
                    }
                }
                else
                {
                    if (aligned)
                    {
                        neigbor.addItem(cursor.getRow(cursor.getRowCount() - 1).cursorAt(0));
                    }
                    else
                    {
                        neigbor.addItem(cursor.getRow(0).cursorAt(0));
                    }
                }
            }

            PageElement page = TypeHelper.coerce(move.getElement(), PageElement.class);
            if (page != null)
            {
                neigbor.addItem(move);
            }
        }

        return neigbor;
    }

    /**
     * Any vertical candidate, or one with aspect ratio above 1, rejects the attach. The line must
     * also be a TextLineGroup, and either its bounds must contain the joined candidate bounds or
     * the reverse.
     */
    private static boolean canAttach(ItemList move, LineCursor lineCursor)
    {
        boolean canAttach = true;

        // next - special case
        FloatRectangle bounds = move.joinAll().copy();

        // check - is this area possibility attached to another area.
        for (LineCursor item : move)
        {
            if (LayoutGeometry.isVertical(item.getElement()))
            {
                canAttach = false;
                break;
            }

            if (LayoutGeometry.getAspectRatio(item.getElement()) > 1)
            {
                canAttach = false;
                break;
            }
        }

        return canAttach && (lineCursor.getElement() instanceof TextLineGroup) && (LayoutGeometry.contains(lineCursor.getElement().getBounds().copy(), bounds.copy()) ||
                LayoutGeometry.contains(bounds.copy(), lineCursor.getElement().getBounds().copy()));
    }

    /**
     * Only flat elements that overlap the line's bounds are considered. Group elements are
     * searched again, limited to the overlap area. Each group tried overwrites success.
     */
    private static boolean tryAttachTo(LineCursor lineCursor, ItemList move)
    {
        boolean success = false;
        for (LineCursor cursor : move)
        {
            if (!cursor.getElement().isFlat())
                continue;

            // attempt to attach element with attachTo
            // because geometric intersection can be
            // only vertical, but information about
            // intersection can be inside text part
            FloatRectangle common = FloatRectangle.intersect(lineCursor.getElement().getBounds().copy(), cursor.getElement().getBounds().copy()).copy();

            if (common.isEmpty())
                continue;

            // attach line group to parent
            if (TypeHelper.isInstanceOf(cursor.getElement(), GroupElement.class))
            {
                GroupElement group = (GroupElement) cursor.getElement();
                success = tryAttachTo(lineCursor, group.findCovering(common.copy()));
                if (success)
                {
                    group.pruneEmpty();
                    cursor.setElement(group);
                }
            }
        }

        return success;
    }
}
