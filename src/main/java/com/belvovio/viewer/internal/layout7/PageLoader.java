/*
 * Keeps the renderer's canvas stack in step with a document walk by pushing and popping
 * CommandBuffer items. Each emitStart method pushes one buffer per StructuredDocumentTag parent
 * found from the box's owning section, and the matching emitEnd method pops the same number, so
 * the two calls must be paired around the same box. flushFrames and handleLevelEnd push counted
 * buffers, tracked in pendingCount, that flushPending and handleLevelEnd later pop. The listener's
 * checkState runs before every push and before each batch of pops.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.CommandBuffer;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.ArrayList;

final class PageLoader {
    private PageRenderer cacheHost;
    private RenderListener lock;
    /**
     * Number of counted buffers pushed by emitAndCount and not yet removed by popChecked.
     */
    private int pendingCount;

    PageLoader(PageRenderer renderer, RenderListener listener) {
        cacheHost = renderer;
        lock = listener;
    }

    /**
     * Acts only on an inserted element that is not deleted. It scans the siblings after the first
     * child, stops at a boundary child whose layout differs, and pushes a counted buffer for every
     * marker left unpaired.
     */
    final void flushFrames(DocumentWalker walker) {
        if (((TrackedElement) walker.node).isDeleted() || !((TrackedElement) walker.node).isInserted()) {
            return;
        }

        NodeStack<RangeMarker> cellStack = new NodeStack<>();
        NodeStack<RangeMarker> boundaryStack = new NodeStack<>();

        TrackedElement element = (TrackedElement) walker.node;
        ElementState2 first = (ElementState2) element.getFirstChild();
        for (ElementState2 child = (ElementState2) first.getNextSibling(); child != null; child = (ElementState2) child.getNextSibling()) {
            if (child.getLayout() != ((TrackedElement) walker.node).getLayout() && child.isBoundary()) {
                break;
            }

            RangeMarker marker = ArchiveUtil.cast(child, RangeMarker.class);
            if (marker != null) {
                // A kind 3 marker opens a pair. Any other marker closes the latest open one, or is
                // kept for output when none is open.
                if (marker.getKind() == 3) {
                    cellStack.push(marker);
                    continue;
                }

                if (cellStack.size() > 0) {
                    // a closing marker pairs with the last open one
                    cellStack.pop().getNode();
                    marker.getNode();
                } else {
                    boundaryStack.push(marker);
                }
            }
        }

        // Stack order pushes the last unpaired marker first: unpaired M1 then M2 give buffers for
        // M2 then M1.
        while (boundaryStack.size() > 0) {
            RangeMarker marker = boundaryStack.pop();
            emitAndCount(marker.getNode());
        }
    }

    final void flushIfPending(DocumentWalker walker) {
        if (((TrackedElement) walker.node).isLocked() || !((TrackedElement) walker.node).isPinned()) {
            return;
        }

        flushPending();
    }

    final void flushPending() {
        if (pendingCount > 0) {
            popChecked(pendingCount);
        }
    }

    final void emitStartGroup(LineLayout2 layout) {
        ArrayList<Node2> items = collectLinkedItems(layout.getCell());
        emitReversed(items);
    }

    final void emitEndGroup(LineLayout2 layout) {
        ArrayList<Node2> items = collectLinkedItems(layout.getCell());
        discardItems(items);
    }

    final void emitStartMarker(MergedCell cell) {
        ArrayList<Node2> items = collectLinkedItems(((MarkerElement) cell.node).getLayout());
        emitReversed(items);
    }

    final void emitEndMarker(MergedCell cell) {
        ArrayList<Node2> items = collectLinkedItems(((MarkerElement) cell.node).getLayout());
        discardItems(items);
    }

    final void emitStartSegment(AnimationFrame frame) {
        ArrayList<Node2> items = collectLinkedItems(((ShapeContainer) frame.node).getLayout());
        emitReversed(items);
    }

    final void emitEndSegment(AnimationFrame frame) {
        ArrayList<Node2> items = collectLinkedItems(((ShapeContainer) frame.node).getLayout());
        discardItems(items);
    }

    final void emitStartPath(ShapeGroupBuilder builder) {
        ArrayList<Node2> items = collectLinkedItems(
                (LayoutBlock) ((ParagraphNode3) ((ShapeContainer) builder.node).getLayout()).getLayout());
        emitReversed(items);
    }

    final void emitEndPath(ShapeGroupBuilder builder) {
        ArrayList<Node2> items = collectLinkedItems(
                (LayoutBlock) ((ParagraphNode3) ((ShapeContainer) builder.node).getLayout()).getLayout());
        discardItems(items);
    }

    final void handleLevelEnd(VisitableRunNode runNode) {
        RangeMarker marker = ArchiveUtil.cast(runNode.getNode(), RangeMarker.class);
        // A kind 2 marker pushes a counted buffer. For any other kind, a node at level 1 pops one
        // counted buffer if any are pending.
        if (marker.getKind() == 2) {
            emitAndCount(marker.getNode());
            return;
        }

        marker.getKind();
        if (marker.getNode().getLevel() == 1 && pendingCount != 0) {
            popChecked(1);
        }
    }

    private void emitItem(Node2 node) {
        lock.checkState();
        CommandBuffer item = new CommandBuffer(65536);
        item.setNode(node);
        cacheHost.getCanvas().push(item);
    }

    private void emitAndCount(Node2 node) {
        emitItem(node);
        pendingCount++;
    }

    /**
     * The parent chain is collected innermost first, so walking it backwards pushes the outermost
     * tag first and leaves the innermost on top.
     */
    private void emitReversed(ArrayList<Node2> list) {
        if (list == null) return;
        for (int i1 = list.size() - 1; i1 >= 0; i1--) {
            emitItem(list.get(i1));
        }
    }

    /**
     * A null list pushed nothing in emitReversed, so nothing is popped here either.
     */
    private void discardItems(ArrayList<Node2> list) {
        if (list != null) {
            popCount(list.size());
        }
    }

    /**
     * Assumes the top count entries are CommandBuffers; each is released before it is popped.
     */
    private void popCount(int count) {
        lock.checkState();

        for (int i = 0; i < count; i++) {
            ((CommandBuffer) cacheHost.getCanvas().peek()).release();
            cacheHost.getCanvas().pop();
        }
    }

    /**
     * Pops only while the top entry is exactly a CommandBuffer and not a subclass. At the first
     * other entry it returns false, and pops already made stay in place. With count 2 and a
     * non-buffer second entry, one buffer is popped and pendingCount stays unchanged.
     */
    private boolean canPopCount(int count) {
        lock.checkState();

        for (int i = 0; i < count; i++) {
            if (cacheHost.getCanvas().peek().getClass() != CommandBuffer.class) {
                return false;
            }
            ((CommandBuffer) cacheHost.getCanvas().peek()).release();
            cacheHost.getCanvas().pop();
        }

        return true;
    }

    private void popChecked(int count) {
        if (canPopCount(count)) {
            pendingCount -= count;
        }
    }

    /**
     * Returns the StructuredDocumentTag parents, nearest first, or null when there is no owner, no
     * document node, or no such parent.
     */
    private static ArrayList<Node2> collectLinkedItems(LayoutBox2 box) {
        SectionBreakRun section = findOwner(box);
        if (section == null) {
            return null;
        }

        Node2 node = section.getDocument();
        if (node == null) {
            return null;
        }

        // For box types 4, 8 and 16, the node first climbs to its ancestor of type 5, 6 or 7
        // respectively.
        switch (box.layoutType()) {
            case 4:
                node = node.getAncestorByType(5);
                break;
            case 8:
                node = node.getAncestorByType(6);
                break;
            case 16:
                node = node.getAncestorByType(7);
                break;
            default:
                break;
        }

        ArrayList<Node2> items = new ArrayList<>();

        node = ArchiveUtil.cast(node.getParentNode(), StructuredDocumentTag.class);
        while (node != null) {
            ListUtil.add(items, node);
            node = ArchiveUtil.cast(node.getParentNode(), StructuredDocumentTag.class);
        }

        return items.size() > 0 ? items : null;
    }

    /**
     * Types 4, 8 and 16 follow getTail until they reach a type-32 box and return its section
     * break. A type-32 box returns its own section break directly, and any other type yields null.
     */
    private static SectionBreakRun findOwner(LayoutBox2 box) {
        switch (box.layoutType()) {
            case 4:
            case 8:
            case 16:
                while (box.layoutType() != 32) {
                    box = ((LinkedNodeChain) box).getTail();
                }

                return (SectionBreakRun) ((LayoutContext) box).getSectionBreak();

            case 32:
                return (SectionBreakRun) ((LayoutContext) box).getSectionBreak();

            default:
                return null;
        }
    }
}
