/*
 * Holds the state of one save pass: the source document, save options, resource set and title,
 * plus the collections shared by the stages that use it. Shapes are collected with addNode into
 * body, header or footer lists according to the NestedStateTracker. One of assignAllIndices,
 * assignIndicesNegative, compactAll or resetPositions then writes their z-order numbers into
 * orderIndex, which getOrderIndex reads back. The format predicates classify the numeric save
 * format taken from saveOptions.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.IndexMap;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.NodeCollection;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.layout7.internal.ValueList;

import java.util.ArrayList;
import java.util.Map;

final class PageContext {
    Document2 sourceDocument;
    SaveOptions saveOptions;
    Document3 resourceSet;
    private String title;
    PartSource pendingMarks = new PartSource();
    PartSource completedMarks = new PartSource();
    NodeCollection<String> keys;
    PrCache<ShapeBase2> pendingNodes = new PrCache<>();
    ArrayList<ShapeBase2> orderedNodes = new ArrayList<>();
    ArrayList<ShapeBase2> unorderedNodes = new ArrayList<>();
    Object[] buckets = new Object[16];
    ValueList<Integer> pageNumbers = new ValueList<>();
    IntegerList<Boolean> flagsByIndex = new IntegerList<>();
    ValueList<SparklineGroupList> fonts = new ValueList<>();
    NodeArrayList<Integer> levels = new NodeArrayList<>();
    ValueList<String> names = new ValueList<>();
    NodeArrayList<StructuredDocumentTag> blocks = new NodeArrayList<>();
    boolean hasBreaks;
    boolean hasKeepNext;
    boolean hasHyphens;
    NodeArrayList<Integer> sortedIndexes = new NodeArrayList<>();
    boolean isDirty;
    boolean needsRelayout;
    private NodeArrayList<Comment2> visited = new NodeArrayList<>();
    private IndexMap<ShapeBase2> orderIndex = new IndexMap<>();
    private ArrayList<ShapeBase2> bodyNodes = new ArrayList<>();
    private ArrayList<ShapeBase2> headerNodes = new ArrayList<>();
    private ArrayList<ShapeBase2> footerNodes = new ArrayList<>();
    private boolean overflowed;
    private Map<ShapeBase2, Paragraph> overrides;

    PageContext(Document2 document, Document3 resourceSet, String title, SaveOptions saveOptions) {
        this.sourceDocument = document;
        this.resourceSet = resourceSet;
        this.title = title;
        this.saveOptions = saveOptions;
        // Each of the 16 bucket slots starts as an empty NodeArrayList, so readers never see a
        // null slot.
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = new NodeArrayList<>();
        }
    }

    final String getTitle() {
        return title;
    }

    final boolean isLegacyFormat() {
        // True for the text codes 10 and 11 and for codes 30 and 31.
        if (isTextFormat() || saveOptions.getSaveFormat() == 31 || saveOptions.getSaveFormat() == 30) {
            return true;
        }

        return false;
    }

    final boolean hasPendingMarks() {
        // Only completedMarks is counted; pendingMarks plays no part in the result.
        if (completedMarks.getCount() > 0) {
            return true;
        }

        return false;
    }

    final int getOrderIndex(ShapeBase2 shape) {
        int value = orderIndex.getIndex(shape);
        // An unindexed shape reads as 0, which cannot be told apart from a shape that
        // assignIndicesNegative or compactAll numbered 0.
        if (IndexMap.isUnset(value)) {
            return 0;
        }

        return value;
    }

    final void addNode(Node2 node, NestedStateTracker locked) {
        // A node is skipped only when its parent has node type 17; a node with no parent is added.
        // The cast requires the node to be a ShapeBase2.
        if (node.getParentNode() == null || node.getParentNode().getNodeType() != 17) {
            ListUtil.addItem(selectList(locked), (Object) (ShapeBase2)node);
        }
    }

    private ArrayList<ShapeBase2> selectList(NestedStateTracker locked) {
        // The inline state is checked first, so when both states are active the node goes to the
        // footer list.
        if (locked.isInlineActive()) {
            return footerNodes;
        } else if (locked.isBlockActive()) {
            return headerNodes;
        }

        return bodyNodes;
    }

    final void assignAllIndices() {
        // Body shapes are numbered on their own, while header and footer shapes share one merged
        // numbering. Both runs start at 1 and end their locked shapes at -1.
        assignIndices(bodyNodes, 1, -1);
        ArrayList<ShapeBase2> items = mergeLists(headerNodes, footerNodes);
        assignIndices(items, 1, -1);
    }

    /**
     * After sorting by z-order, visible shapes get no index. Hidden shapes that are not
     * aspect-locked are numbered upward from position. Hidden aspect-locked shapes are counted,
     * then numbered in a second pass so that the last one lands on left: with left -65537 and two
     * locked shapes, they receive -65538 and -65537.
     */
    private void assignIndices(ArrayList<ShapeBase2> nodes, int position, int left) {
        if (nodes.size() == 0) return;

        ZOrderComparator.sortByZOrder(nodes);
        int index = position;
        int count = 0;
        for (ShapeBase2 shape : nodes) {
            if (!shape.isVisible()) {
                if (shape.isAspectLocked()) {
                    count++;
                    continue;
                }
                orderIndex.setIndex(shape, index++);
            }
        }

        // Start point for the locked run: with left -1 and three locked shapes, index begins at -3
        // and ends at -1.
        index = left - count + 1;
        for (ShapeBase2 shape : nodes) {
            if (!shape.isVisible() && shape.isAspectLocked()) {
                orderIndex.setIndex(shape, index++);
            }
        }
    }

    /**
     * Numbers from 0 every shape that is hidden or reports isSimplePlain, so unlike assignIndices
     * it also includes visible simple shapes.
     */
    private void reindexCompact(ArrayList<ShapeBase2> nodes) {
        if (nodes.size() == 0) return;

        ZOrderComparator.sortByZOrder(nodes);
        int index = 0;
        for (ShapeBase2 shape : nodes) {
            if (!shape.isVisible() || shape.isSimplePlain()) {
                orderIndex.setIndex(shape, index++);
            }
        }
    }

    final void resetPositions() {
        assignPositions(bodyNodes);
        assignPositions(headerNodes);
        assignPositions(footerNodes);
    }

    /**
     * Each list is numbered separately from 0, counting hidden shapes only. The stored value comes
     * from NodeHelper.adjustIndex, whose flag is set when the shape is aspect-locked and its fill
     * kind is nonzero, and it is written with setIndexValue rather than setIndex.
     */
    private void assignPositions(ArrayList<ShapeBase2> nodes) {
        if (nodes.size() == 0) return;

        ZOrderComparator.sortByZOrder(nodes);
        int index = 0;
        for (ShapeBase2 shape : nodes) {
            if (!shape.isVisible()) {
                orderIndex.setIndexValue(shape,
                        NodeHelper.adjustIndex(index, shape.isAspectLocked() && shape.getFillKind() != 0));
                index++;
            }
        }
    }

    final void assignIndicesNegative() {
        assignIndices(bodyNodes, 0, -1);
        ArrayList<ShapeBase2> items = mergeLists(headerNodes, footerNodes);
        assignIndices(items, -65536, -65537);
    }

    final void compactAll() {
        reindexCompact(bodyNodes);
        ArrayList<ShapeBase2> items = mergeLists(headerNodes, footerNodes);
        reindexCompact(items);
    }

    final boolean isSinglePage() {
        // Evaluated as (paged and score 0) or legacy, so a legacy format is single-page whatever
        // its score.
        if (isPagedFormat() && computeLayoutScore() == 0 || isLegacyFormat()) {
            return true;
        }

        return false;
    }

    final boolean containsVisited(Comment2 token) {
        return visited.contains(token);
    }

    final void markVisited(Comment2 token) {
        visited.add(token);
    }

    final Paragraph getOverride(ShapeBase2 shape) {
        // Null when no map was set through setOverrides; otherwise the result of looking the shape
        // up in that map with ArchiveUtil.getOrNull.
        if (overrides != null) {
            return ArchiveUtil.getOrNull(overrides, shape);
        }

        return null;
    }

    private static ArrayList<ShapeBase2> mergeLists(ArrayList<ShapeBase2> items1,
                                                    ArrayList<ShapeBase2> items2) {
        ArrayList<ShapeBase2> items = ListUtil.copyList(items1);
        for (ShapeBase2 item : items2) {
            ListUtil.addItem(items, (Object) item);
        }

        return items;
    }

    final boolean isPagedFormat() {
        // Paged means codes 20 to 23 or codes 24 to 27.
        if (isRtfFormat() || isHtmlFormat()) {
            return true;
        }

        return false;
    }

    final boolean isRtfFormat() {
        if (saveOptions.getSaveFormat() == 20 || saveOptions.getSaveFormat() == 21 ||
                saveOptions.getSaveFormat() == 22 || saveOptions.getSaveFormat() == 23) {
            return true;
        }

        return false;
    }

    private boolean isHtmlFormat() {
        if (saveOptions.getSaveFormat() == 24 || saveOptions.getSaveFormat() == 25 ||
                saveOptions.getSaveFormat() == 26 || saveOptions.getSaveFormat() == 27) {
            return true;
        }

        return false;
    }

    final boolean isTextFormat() {
        if (saveOptions.getSaveFormat() == 10 || saveOptions.getSaveFormat() == 11) {
            return true;
        }

        return false;
    }

    final int computeLayoutScore() {
        // The save options are passed only when they are an ExportOptions2; otherwise resolveLevel
        // receives null.
        return ListState2.resolveLevel(sourceDocument.getListState(),
                ArchiveUtil.castOrNull(saveOptions, ExportOptions2.class));
    }

    final void setOverrides(Map<ShapeBase2, Paragraph> overrides) {
        this.overrides = overrides;
    }

    final boolean getOverflowed() {
        return overflowed;
    }

    final void setOverflowed(boolean overflowed) {
        this.overflowed = overflowed;
    }
}
