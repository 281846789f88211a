/*
 * Builds a tree of DirectionalGroup nodes from a TextLayout2. buildHierarchy stores the layout in
 * workingSet, which the neighbour searches query, and then buildLevel walks the mode-0
 * connections. An item with no neighbours is placed directly; otherwise its neighbours are grouped
 * recursively in a nested group of the opposite direction, and the item is added to that group.
 * The tree is then laid out, and each group, deepest first, is emptied and refilled in its own
 * order. workingSet must be set before buildLevel or the search methods run, since they read it
 * for every spatial lookup.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.EmptyShape;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

import java.util.Iterator;

public class HierarchyBuilder {

    // ========================================================
    // Build the tree from the text layout
    // ========================================================
    public DirectionalGroup buildHierarchy(TextLayout2 input) {
        // A null layout gives null and leaves workingSet unchanged.
        if (input == null) return null;
        workingSet = input;
        DirectionalGroup root = new DirectionalGroup(false);
        buildLevel(root, workingSet.buildConnections(0, false), false);
        root.layoutChildren();
        finalizeNested(root);

        return root;
    }

    // ========================================================
    // Build one level of the hierarchy and insert it in the part
    // ========================================================
    private TextLayout2 workingSet = new TextLayout2();

    public void buildLevel(DirectionalGroup part, NodeCollection connections, boolean direction) {
        if (connections == null) return;
        // With the option off, no grouping happens: every connected item is added to part as it is
        // and stays attached to its wrapper.
        if (RenderContext2.getInstance().getOptions().isEnabled() == false) {
            Iterator<ItemWrapper> actors = connections.iterator();
            try {
                while (actors.hasNext()) {
                    part.addShape(actors.next().getItem());
                }
            } finally {
                // The iterator is disposed in a finally block when it supports it, on both the
                // early-return path and the grouping path.
                if (actors instanceof Disposable) {
                    ((Disposable) actors).dispose();
                }
            }
            return;
        }
        Iterator<ItemWrapper> actors = connections.iterator();
        try {
            while (actors.hasNext()) {
                ItemWrapper actor = actors.next();
                DirectionalGroup nested = null;
                NodeCollection neighbours = findNeighbours(actor, connections, direction);

                // An item with no neighbours, or a collapsed Gap, is placed directly in part and
                // detached from the connection.
                if (neighbours.isEmpty() || (actor.getItem() instanceof Gap && ((Gap) actor.getItem()).isCollapsed())) {
                    part.addShape(actor.getItem());
                    actor.remove();
                } else {
                    // Each nested level flips direction, so levels alternate between the two
                    // search modes.
                    nested = new DirectionalGroup(!direction);
                    buildLevel(nested, neighbours, !direction);
                    part.addShape((Element2) nested);
                }

                // The actor joins the nested group after its neighbours; an EmptyShape actor is
                // left out and stays attached.
                if (actor.getItem() instanceof EmptyShape == false && nested != null) {
                    nested.addShape(actor.getItem());
                    actor.remove();
                }
            }
        } finally {
            if (actors instanceof Disposable) {
                ((Disposable) actors).dispose();
            }
        }
    }

    // ========================================================
    // Finalize nested
    // ========================================================
    public void finalizeNested(DirectionalGroup part) {
        if (part == null) return;
        // Children are finalized before their parent, so flattening runs bottom-up.
        for (ItemWrapper sc : part)
            if (sc.getItem() instanceof DirectionalGroup) finalizeNested((DirectionalGroup) sc.getItem());
        flattenToList(part);
    }

    // ========================================================
    // Flatten to list
    // ========================================================
    public void flattenToList(DirectionalGroup part) {
        if (part == null) return;
        // Children are moved to a temporary list and detached, the empty group is laid out, and
        // then the items are re-added in their original order.
        List<Element2> items = new List<>();
        for (ItemWrapper sc : part) {
            items.addItem(sc.getItem());
            sc.remove();
        }
        part.layoutChildren();
        part.addRange2(items);
    }

    // ========================================================
    // Find neighbours in group
    // ========================================================
    public NodeCollection findNeighbours(ItemWrapper current, NodeCollection connections, boolean direction) {
        NodeCollection neighbours = collectCandidates(current, connections, direction);
        // When direction is set, the candidate set is returned unchanged; otherwise it is grown
        // below.
        if (direction) return neighbours;
        if (!neighbours.isEmpty()) {
            boolean addition;
            do {
                addition = false;
                // Each round widens the search to the bounds of the neighbours plus current,
                // re-queries workingSet inside that area and keeps only connected items. The
                // larger set is adopted only if it grows yet stays smaller than connections. With
                // 5 connections and 2 neighbours, a query giving 3 is adopted, while one giving 5
                // ends the loop. The size grows strictly in each round, so the loop ends.
                Rectangle2 outline = neighbours.toTree().toRectangle();
                Rectangle2.union(outline.toRectangle(), current.getItem().getBounds().toRectangle()).copyTo(outline);
                NodeCollection tmpgroup = workingSet.findInRange(outline.toRectangle());
                if (tmpgroup == null) return neighbours;
                tmpgroup.retainAll(connections);
                if (neighbours.size() < tmpgroup.size() && tmpgroup.size() < connections.size()) {
                    addition = true;
                    neighbours = tmpgroup;
                }
            } while (addition);
        }

        return neighbours;
    }

    // ========================================================
    // Collect candidates
    // ========================================================
    public NodeCollection collectCandidates(ItemWrapper current, NodeCollection connections, boolean direction) {
        NodeCollection mergers = new NodeCollection();
        // Both sides (q = 0 and q = 1) are searched with direction flipped, and the results are
        // combined into one collection.
        for (int q = 0; q < 2; q++)
            mergers.addMissing(computeCandidateSet(current, connections, !direction, q));
        return mergers;
    }

    // ========================================================
    // Sort the collection
    // ========================================================
    public void applyDirection(NodeCollection group, boolean direction, int p) {
        if (group == null) return;
        // The second sortBy argument is true only when p is 0. The key is 4 or 3 when direction is
        // set and 2 or 1 otherwise; for example, direction false with p 1 gives sortBy(1, false).
        int outer = p == 0 ? -1 : 1;
        int inner;
        if (direction) inner = p == 0 ? 4 : 3;
        else inner = p == 0 ? 2 : 1;
        group.sortBy(inner, outer < 0);
    }

    // ========================================================
    // Find neighbours of the provided object
    // ========================================================
    public NodeCollection computeCandidateSet(ItemWrapper current, NodeCollection connections, boolean direction,
                                              int p) {
        if (connections == null || current == null) return null;
        NodeCollection output;
        // With direction set, the search takes items before (p 0) or after (p 1) current, between
        // 0 and the layout's bottom. Otherwise it is a column or line search whose tolerance is
        // the horizontal distance from the connections' left edge to current's left or right edge.
        if (direction) {
            if (p == 0)
                output = workingSet.findBefore(current, 0, workingSet.getBounds().getBottom());
            else
                output = workingSet.findAfter(current, 0, workingSet.getBounds().getBottom());
        } else {
            Rectangle2 group = connections.toTree().toRectangle();
            if (p == 0)
                output = workingSet.findSameColumn(current,
                        MathUtils.abs(group.getLeft() - current.getItem().getBounds().getLeft()), 0);
            else
                output = workingSet.findSameLine(current,
                        MathUtils.abs(current.getItem().getBounds().getRight() - group.getLeft()), 0);
        }
        // Results are filtered by offset, restricted to the given connections and, when non-empty,
        // sorted.
        output = filterByAngle(current, direction, output);
        output.retainAll(connections);
        if (!output.isEmpty())
            applyDirection(output, direction, p);
        return output;
    }

    // ========================================================
    // Filter by angle
    // ========================================================
    public static NodeCollection filterByAngle(ItemWrapper item, boolean direction, NodeCollection input) {
        if (input == null) return null;
        NodeCollection output = new NodeCollection();
        for (ItemWrapper i : input) {
            boolean pass;
            // With direction set, items not vertically offset from item are kept; otherwise items
            // not horizontally offset are kept. Null input gives null.
            if (direction)
                pass = TextGeometry.isOffsetVertically(i.getItem(), item.getItem()) == false;
            else
                pass = TextGeometry.isOffsetHorizontally(i.getItem(), item.getItem()) == false;

            if (pass) output.add(i);
        }
        return output;
    }
}
