/*
 * Rebuilds a ShapeGroup by folding neighbouring or overlapping layout items into larger clusters.
 * mergeAdjacent walks the group's mode-1 connections. For each ItemSeries that is aligned with a
 * run of simple items on its line or in its column, it grows a chain of endpoints taken row by row
 * from those items and appends the chain to the series. mergeOverlapping walks the mode-9
 * connections and offers each closed item to the closed groups it intersects. Both passes detach
 * the items they touch and queue them in a TextLayout2, and only after the loop do they hand the
 * queue back to the group and lay it out again, so the group is never re-laid out while it is
 * being iterated.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.EmptyShape;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.ShapeGroup;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.layout5.TextLine;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.DoubleStatistics;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;

public class ClusterMerger {

    public static int getDefaultLimit() {
        return 5;
    }

    // ========================================================
    // mergeAdjacent
    // Idea: iterate over the nodes connected in mode 1.
    //       For each node try to combine it with its neighbours on either side.
    //       Merged items are removed from the group and added into a list of layout items,
    //       from which the group is then rebuilt.
    // ========================================================
    public static boolean mergeAdjacent(ShapeGroup group) {
        return mergeAdjacentExcluding(group, new NodeCollection());
    }

    /**
     * Nodes in excluded are never used as the current node, but they are still appended to every
     * candidate set in tryMergeWithNeighbour, so another node's chain can absorb them. A null
     * group gives false; otherwise the result is true if any node merged.
     */
    public static boolean mergeAdjacentExcluding(ShapeGroup group, NodeCollection excluded) {
        if (group == null) return false;

        boolean merged = false;
        TextLayout2 addItems = new TextLayout2();
        Iterable<ItemWrapper> nodes = group.buildConnections(1, false);

        for (ItemWrapper node : nodes) {
            if (excluded.contains(node)) continue;

            // The position is copied before merging so the comparison below still sees the old
            // value even if the merge moves the item in place.
            FloatPoint pos1 = node.getItem().getPosition().copy();
            // The line search (first = false) runs first, and the column search runs only when the
            // line search merged nothing, because || short-circuits.
            boolean mergedNode = tryMergeWithNeighbour(node, group, addItems, excluded, false)
                    || tryMergeWithNeighbour(node, group, addItems, excluded, true);
            // An item that moved is detached and queued in addItems so that addLayoutItems
            // re-inserts it at its new position; an item that did not move stays where it is.
            if (FloatPoint.areNotEqual(pos1, node.getItem().getPosition())) {
                addItems.addElement(node.getItem());
                node.remove();
            }
            merged |= mergedNode;
        }

        // Items are re-added only after the loop so the connection walk is not disturbed by
        // insertions; layoutChildren then recomputes the group's arrangement.
        group.addLayoutItems(addItems);
        group.layoutChildren();
        return merged;
    }

    // ========================================================
    // mergeOverlapping
    // ========================================================
    public static boolean mergeOverlapping(ShapeGroup group) {
        return mergeOverlappingExcluding(group, new NodeCollection());
    }

    /**
     * Same contract as mergeAdjacentExcluding: a null group gives false, and excluded nodes are
     * never used as the mergee but are offered as mergers. The result is true if any mergee
     * reported a merge.
     */
    public static boolean mergeOverlappingExcluding(ShapeGroup group, NodeCollection excluded) {
        if (group == null) return false;

        boolean merged = false;
        Iterable<ItemWrapper> nodes = group.buildConnections(9, true);
        TextLayout2 addList = new TextLayout2();

        for (ItemWrapper mergee : nodes) {
            if (mergee.getItem() instanceof DirectionalGroup) continue;
            if (excluded.contains(mergee)) continue;
            // Open items and items with empty bounds are skipped before any spatial query;
            // tryAttachCluster applies the same closed test to the mergers.
            if (!mergee.getItem().isClosed()) continue;
            if (mergee.getItem().getBounds().isEmpty()) continue;

            Rectangle2 searchRegion = mergee.getItem().getBounds().toRectangle();
            // The candidates are the items that intersect the mergee's bounds, minus the mergee
            // itself and minus any DirectionalGroup. Excluded nodes are added afterwards, so they
            // bypass the DirectionalGroup filter.
            NodeCollection mergers = group.findIntersecting(searchRegion, false);
            mergers.remove(mergee);
            extractSubgroups(mergers);
            mergers.addAll(excluded);

            boolean mergeOK = tryAttachCluster(mergee, mergers);
            if (mergeOK) {
                for (ItemWrapper m : mergers) {
                    // Returns true only if parts of an empty-part TextLine were already queued; in
                    // that case neither merger nor mergee is queued here. Otherwise both are laid
                    // out if they are groups and queued unless they are EmptyShape.
                    if (!collapseEmptyParents(m, addList)) {
                        // If merger is a group, layout its items
                        if (m.getItem() instanceof ShapeGroup) {
                            ((ShapeGroup) m.getItem()).layoutChildren();
                        }

                        // Add if not "EmptyShape"
                        if (!(m.getItem() instanceof EmptyShape)) {
                            addList.addElement(m.getItem());
                        }

                        // If Mergee is a group, layout its items
                        if (mergee.getItem() instanceof ShapeGroup) {
                            ((ShapeGroup) mergee.getItem()).layoutChildren();
                        }

                        // Add Mergee if not "EmptyShape"
                        if (!(mergee.getItem() instanceof EmptyShape)) {
                            addList.addElement(mergee.getItem());
                        }
                    }
                    // Both wrappers are detached for every merger, so the queued items re-enter
                    // the group only through addLayoutItems after the loop.
                    m.remove();
                    mergee.remove();
                }
            }
            merged |= mergeOK;
        }

        group.addLayoutItems(addList);
        group.layoutChildren();
        return merged;
    }

    // ========================================================
    // Collapse Empty Parents
    // ========================================================
    private static boolean collapseEmptyParents(ItemWrapper leafCandidate, TextLayout2 addList) {
        boolean removed = false;
        TextLine line = TypeCast.tryCast(leafCandidate.getItem(), TextLine.class);

        // Move the parts of a line whose part count is zero into the add list
        if (line != null && line.getPartCount() == 0) {
            // Returns true only if at least one part was moved into addList, which tells the
            // caller to skip queueing the line itself.
            for (ItemWrapper part : line.toPartList()) {
                removed = true;
                addList.addElement(part.getItem());
                part.remove();
            }
        }

        return removed;
    }

    // ========================================================
    // Transfer first leaf
    // ========================================================
    public static void transferFirstLeaf(ItemSeries mergee, int r, ItemSeries leaf, boolean remove) {
        // r is used unchecked as a row index. With remove false, the item is added to leaf while
        // also staying in mergee.
        ItemWrapper w = mergee.getRow(r).getWrapper(0);
        leaf.addShape(w.getItem());
        if (remove) w.remove();
    }

    public static void moveFirstLeaf(ItemSeries mergee, int r, ItemSeries leaf) {
        // Same as transferFirstLeaf with remove set, so the item leaves mergee.
        transferFirstLeaf(mergee, r, leaf, true /* remove */);
    }

    // ========================================================
    // Attempt to merge two nodes
    // ========================================================
    private static boolean tryMergeWithNeighbour(ItemWrapper current, ShapeGroup group, TextLayout2 addItems,
                                                 NodeCollection excluded, boolean first) {
        boolean merged = false;

        // first selects a column search and otherwise a line search; both use the same tolerances
        // (0.3f, 0.0f) relative to current.
        NodeCollection mergers = first
                ? group.findSameColumn(current, 0.3f, 0.0f)
                : group.findSameLine(current, 0.3f, 0.0f);

        // DirectionalGroup candidates are dropped before excluded nodes are added, so an excluded
        // DirectionalGroup still takes part.
        extractSubgroups(mergers);

        mergers.addAll(excluded);
        // hasAlignedNeighbour returns true only when current holds an ItemSeries, and the cast
        // below relies on that.
        if (hasAlignedNeighbour(mergers, current)) {
            ItemSeries series = TypeCast.tryCast(current.getItem(), ItemSeries.class);
            if (series == null) throw new InvalidOperationException("Please report exception.");

            ItemSeries leaf = null;
            // The chain is seeded from the first element of the first row for a column search and
            // of the last row for a line search.
            Element2 next = first
                    ? series.getRow(0).getElement(0)
                    : series.getRow(series.getRowCount() - 1).getElement(0);

            // A one-element array serves as an out-parameter, so growChain can return the
            // ItemSeries it builds alongside its boolean result.
            ItemSeries[] leafHolder = {leaf};
            boolean combined = growChain(next, mergers, leafHolder, group, first);
            leaf = leafHolder[0];

            if (combined) {
                // leaf is non-null here because growChain creates it in the same round in which it
                // first sets combined.
                series.addShape((Element2) leaf);
                merged = true;
                // Every remaining candidate is detached and queued for re-insertion by the caller,
                // whether or not it contributed endpoints.
                for (ItemWrapper m : mergers) {
                    addItems.addElement(m.getItem());
                    m.remove();
                }
            }
        }
        return merged;
    }

    // ========================================================
    // Extract subgroups
    // ========================================================
    private static void extractSubgroups(NodeCollection mergers) {
        // Matches are gathered first and removed afterwards so the collection is not modified
        // while it is being iterated.
        NodeCollection groups = new NodeCollection();
        for (ItemWrapper merger : mergers)
            if (merger.getItem() instanceof DirectionalGroup) groups.add(merger);
        mergers.removeAll(groups);
    }

    // ========================================================
    // Grow Chain
    // ========================================================
    private static boolean growChain(Element2 current, NodeCollection mergers, ItemSeries[] leaf, ShapeGroup group,
                                     boolean first) {
        // Each round takes the outer endpoint of every candidate (its last row when first is set,
        // its first row otherwise) plus the next-inner layer. The batch is accepted if it is
        // compatible with the current chain and is either regularly spaced with a free surrounding
        // area, or closer to current than to its inner layer. An accepted batch becomes the new
        // chain, is detached from its candidates and appended to the leaf, and flattened
        // candidates are pruned. Rounds stop at the first rejection or when no candidates remain.
        boolean merged = false;
        leaf[0] = null;
        List<Element2> chain = new LinkedList<>();
        chain.add(current);
        boolean foundMerger;
        do {
            NodeCollection nextBatch = collectEndpoints(mergers, first, false);
            NodeCollection innerBatch = collectEndpoints(mergers, first, true);
            // The non-short-circuit & and | make every test run in each round. Because & binds
            // tighter than |, the rule reads: compatible AND ((regular AND free) OR compact).
            foundMerger = allMutuallyCompatible(chain, nextBatch) &
                    (isSpacingRegular(chain, nextBatch) & isEndpointFree(current, nextBatch, group) | isCompactFit(nextBatch, innerBatch, current));
            if (foundMerger) {
                merged = true;
                if (leaf[0] == null) leaf[0] = new ItemSeries();
                // The next round compares against the batch just accepted, not against the
                // original seed.
                chain.clear();
                for (ItemWrapper i : nextBatch) {
                    chain.add(i.getItem());
                    i.remove();
                }
                leaf[0].addRange2(chain);
                // This must follow the removals above, since removing endpoints is what can leave
                // a candidate flat.
                pruneEmptyNodes(mergers);
            }
        } while (foundMerger & !mergers.isEmpty());
        // Removes current from the built leaf, if it is there, before the caller appends the leaf
        // to current's own series.
        if (leaf[0] != null) leaf[0].removeShape(current);
        return merged;
    }

    // ========================================================
    // Compactness Test
    // ========================================================
    private static boolean isCompactFit(NodeCollection nextBatch, NodeCollection innerBatch, Element2 current) {
        // Averages the separation over every outer/inner endpoint pair (finner) and between each
        // outer endpoint and current (fouter). Example: pair separations of 2.0 and 3.0 give
        // finner 2.5, and one outer separation of 1.5 gives fouter 1.5, so the test passes.
        int p = 0;
        float finner = 0.0f;
        float fouter = 0.0f;

        for (int m = 0; m < nextBatch.size(); ++m) {
            for (int n = 0; n < innerBatch.size(); n++) {
                p += 1;
                finner += (float) TextGeometry.separation(nextBatch.get(m).getItem(), innerBatch.get(n).getItem());
            }
            fouter += (float) TextGeometry.separation(nextBatch.get(m).getItem(), current);
        }

        // With an empty batch, or with no inner endpoints, a float division below is 0/0 and gives
        // NaN. Every comparison with NaN is false, so the method then returns false.
        fouter /= nextBatch.size();
        finner /= p;

        // The inner spacing must exceed 1.0, and the outer endpoints must sit closer to current
        // than to the inner layer.
        boolean isInner = finner > 1.0f;
        return isInner && fouter < finner;
    }

    // ========================================================
    // Free Endpoint Test
    // ========================================================
    private static boolean isEndpointFree(Element2 current, NodeCollection nextBatch, ShapeGroup group) {
        boolean isFree = true;
        // The probe starts as current's bounds and grows to cover the parent of each endpoint;
        // copyTo writes each union back into probe.
        Rectangle2 probe = current.getBounds().toRectangle();

        for (ItemWrapper bi : nextBatch)
            Rectangle2.union(probe.toRectangle(), bi.getItem().getParent().getBounds().toRectangle()).copyTo(probe);

        // A group found inside the probe blocks the chain if it is compound with at least two
        // shapes, or non-compound with at least three rows. Smaller groups and non-group items are
        // ignored.
        NodeCollection confounders = group.findWithin(probe.toRectangle(), 0.001f);
        for (ItemWrapper confounder : confounders) {
            if (confounder.getItem() instanceof ShapeGroup) {
                ShapeGroup cgroup = (ShapeGroup) confounder.getItem();
                if (TextGeometry.isCompound(confounder.getItem())) {
                    if (cgroup.countShapes() < 2) continue;
                    isFree = false;
                    break;
                } else {
                    if (cgroup.getRowCount() < 3) continue;
                    isFree = false;
                    break;
                }
            }
        }
        return isFree;
    }

    // ========================================================
    // All mutually compatible
    // ========================================================
    private static boolean allMutuallyCompatible(List<Element2> chain, NodeCollection endpoints) {
        // An empty endpoint set is never compatible. One incompatible pair makes the result false;
        // the break leaves only the inner loop, but res stays false.
        boolean res = endpoints.isEmpty() == false;
        for (Element2 chainItem : chain) {
            for (ItemWrapper endpoint : endpoints) {
                if (!TextGeometry.areCompatible(chainItem, endpoint.getItem())) {
                    res = false;
                    break;
                }
            }
        }
        return res;
    }

    // ========================================================
    // Regularity Check
    // ========================================================
    private static boolean isSpacingRegular(List<Element2> chain, NodeCollection endpoints) {
        // Needs a non-empty chain and non-empty endpoints. Spacing is measured between consecutive
        // endpoints in iteration order, so a single endpoint yields no distances and passes.
        boolean res = endpoints.isEmpty() == false & chain.size() != 0;
        // Regularity  check
        if (res) {
            ItemWrapper prev = null;
            List<Double> distances = new LinkedList<>();
            for (ItemWrapper endpoint : endpoints) {
                if (prev != null) distances.add(TextGeometry.spacing(endpoint.getItem(), prev.getItem()));
                prev = endpoint;
            }
            if (distances.size() != 0) {
                double avd = DoubleStatistics.mean(distances);
                // The divisor is 0.3f widened to double, so the mean must be at most about 0.75. A
                // mean of 0.6 gives 2.0 and passes, 0.9 gives 3.0 and fails, and a mean of exactly
                // 0 also passes.
                res = avd != 0 ? (avd / 0.30000001192092896) <= 2.5 : true;
            }
        }
        return res;
    }

    // ========================================================
    // Prune Empty branches
    // ========================================================
    private static void pruneEmptyNodes(NodeCollection mergers) {
        NodeCollection pruned = new NodeCollection();
        for (ItemWrapper items : mergers) {
            ItemSeries series = TypeCast.tryCast(items.getItem(), ItemSeries.class);
            if (series != null) {
                // Each series is laid out again before isFlat is checked, after the endpoint
                // removals made by growChain.
                series.layoutChildren();
                if (series.isFlat()) {
                    items.remove();
                    pruned.add(items);
                }
            }
        }
        // Flattened series are detached from the layout and dropped from mergers; the removal
        // happens after the loop to keep iteration valid.
        mergers.removeAll(pruned);
    }

    // ========================================================
    // Collect Endpoints in Top Level or Inner Endpoints
    // ========================================================
    private static NodeCollection collectEndpoints(NodeCollection mergee, boolean first, boolean inner) {
        // An empty ItemSeries is detached and skipped. Otherwise the outer endpoint is the first
        // wrapper of the last row (first set) or of the first row, and the inner endpoint is the
        // first wrapper of the row next to it, when that row exists.
        NodeCollection res = new NodeCollection();
        for (ItemWrapper wrapper : mergee) {
            // Process groups and lone items
            ItemSeries series = TypeCast.tryCast(wrapper.getItem(), ItemSeries.class);
            if (series != null) {
                // Case 1: Empty groups
                if (series.countShapes() == 0) {
                    wrapper.remove();
                    continue;
                }
                if (inner) {
                    // Case 2: Inner layer groups
                    if (first) {
                        // With first set, the inner layer is the second-to-last row, which needs
                        // at least two rows; for example, four rows give row 2.
                        if (series.getRowCount() - 2 >= 0)
                            res.add(series.getRow(series.getRowCount() - 2).getWrapper(0));
                    } else {
                        if (series.getRowCount() > 1) res.add(series.getRow(1).getWrapper(0));
                    }
                } else // not inner layer items
                {
                    // Case 3: Regular groups
                    if (first) res.add(series.getRow(series.getRowCount() - 1).getWrapper(0));
                    else res.add(series.getRow(0).getWrapper(0));
                }
            }

            // Case 4: Spaces
            Gap tsp = TypeCast.tryCast(wrapper.getItem(), Gap.class);
            // A Gap contributes its own wrapper to both the inner and the outer layer.
            if (tsp != null) res.add(wrapper);
        }

        return res;
    }

    // ========================================================
    // Check for Aligned Neighbours
    // ========================================================
    private static boolean hasAlignedNeighbour(NodeCollection mergers, ItemWrapper mergee) {
        boolean r = true;
        // outline is the combined bounds of all candidates. The mergee qualifies only if it is an
        // ItemSeries and isAligned holds in either argument order between its bounds and outline.
        Rectangle2 outline = mergers.toTree().toRectangle();
        for (ItemWrapper merger : mergers) {
            // Reject a multi-item group or a line made of more than one item
            if (TextGeometry.isCompound(merger.getItem()) || TextGeometry.countItems(merger.getItem()) > 1) {
                // A single compound candidate, or one holding more than one item, rejects the
                // whole set.
                r = false;
                break;
            }
        }
        // Only an item series aligned with the outline qualifies
        return r && mergee.getItem() instanceof ItemSeries ? TextGeometry.isAligned(mergee.getItem().getBounds().toRectangle(), outline.toRectangle()) || TextGeometry.isAligned(outline.toRectangle(), mergee.getItem().getBounds().toRectangle()) : false;
    }

    // ========================================================
    // Perform attempt to merge two nodes of similar kind
    // ========================================================
    private static boolean tryAttachCluster(ItemWrapper mergee, NodeCollection mergers) {
        // Open and non-overlapping mergers are skipped. A ShapeGroup merger is searched again for
        // members inside the overlap, recursing with those members as the new mergers. merged is
        // overwritten for each group, so the result reflects the last group searched.
        boolean merged = false;
        for (ItemWrapper merger : mergers) {
            if (!merger.getItem().isClosed()) continue;
            Rectangle2 intersection = Rectangle2.intersect(mergee.getItem().getBounds().toRectangle(),
                    merger.getItem().getBounds().toRectangle()).toRectangle();
            if (intersection.isEmpty()) continue;

            if (TypeCast.isInstance(merger.getItem(), ShapeGroup.class)) {
                ShapeGroup container = (ShapeGroup) merger.getItem();
                merged = tryAttachCluster(mergee, container.findInRange(intersection.toRectangle()));
                if (merged) {
                    // On success the container is laid out again and set back on its wrapper.
                    container.layoutChildren();
                    merger.setItem(container);
                }
            }
        }
        return merged;
    }
}
