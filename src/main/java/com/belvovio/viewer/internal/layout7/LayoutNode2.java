/*
 * Abstract base for layout tree nodes. Each node keeps first and last child pointers over
 * DocumentPart2 children, whose sibling links these methods read but never write. It also caches a
 * width and height, a render context, a level, and hidden and detached flags. updateFlags carries
 * invalidation: bit 0x2 also invalidates the parent and clears the box's dirty state, bit 0x4
 * recurses into children, and bit 0x1 unhides the node. Insertion, removal and moves invalidate
 * the affected nodes and then fix the first and last pointers.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

import java.util.ArrayList;

abstract class LayoutNode2 extends DocumentPart2 {
    private boolean hidden;
    private DocumentPart2 firstChild;
    private DocumentPart2 lastChild;
    /**
     * While set, updateFlags returns at once for hidden or bit-4 requests, so the context is kept
     * and nothing is propagated.
     */
    private boolean detached;
    private RenderContext2 layoutContext;
    private int width;
    private int height;
    private int level;

    /**
     * Integer.MIN_VALUE marks width and height as not yet set until setWidth or setHeight is
     * called.
     */
    LayoutNode2() {
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
    }

    @Override
    boolean isHidden() {
        return this.hidden;
    }

    @Override
    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    DocumentPart2 cloneWithoutSiblings() {
        // The copy's child pointers are cleared so the clone does not reach into the original's
        // child list.
        LayoutNode2 layoutNode = (LayoutNode2) super.cloneWithoutSiblings();
        layoutNode.firstChild = null;
        layoutNode.lastChild = null;
        return layoutNode;
    }

    @Override
    boolean updateFlags(int flags) throws Exception {
        // Returns true without doing anything when the node is visible and bit 0x4 is absent; for
        // example appendChild's updateFlags(3) on a visible node has no effect.
        if (this.isHidden() || (flags & 0x4) != 0) {
            if (this.detached) {
                return true;
            }
            this.setLayoutContext(null);
            // Bit 0x2 forwards the same flags to the parent and clears this node's box dirty
            // state.
            if ((flags & 0x2) != 0) {
                if (this.getParent() != null) {
                    this.getParent().updateFlags(flags);
                }
                if (this.getBox() != null) {
                    this.getBox().clearDirty();
                }
            }
            if ((flags & 0x1) != 0) {
                this.setHidden(false);
            }
            // Children receive the flags with 0x1 added, so a flags value of 4 unhides them;
            // children of node type 32 are not visited.
            if ((flags & 0x4) != 0 && this.getNodeType() != 32) {
                for (DocumentPart2 level = this.firstChild; level != null; level = level.getNextSibling()) {
                    level.updateFlags(flags | 0x1);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Walks the leading run of visible children and measures to the bottom of its last one. For
     * example, a child at top 0 with height 10, then one at top 10 with height 20 and bottom
     * spacing 25, followed by a hidden child, gives 10 + 25 = 35. The result is 0 when there are
     * no children or the first one is hidden.
     */
    protected final int getContentHeight() throws Exception {
        DocumentPart2 visible = this.firstChild;
        while (visible != null && !visible.isHidden()) {
            DocumentPart2 sibling = visible.getNextSibling();
            if (sibling == null || sibling.isHidden()) {
                return visible.getTop() + Math.max(visible.getHeight(), visible.getBottomSpacing());
            }
            visible = sibling;
        }
        return 0;
    }

    @Override
    int getWidth() throws Exception {
        return this.width;
    }

    final void setWidth(int width) {
        this.width = width;
    }

    @Override
    int getHeight() throws Exception {
        return this.height;
    }

    @Override
    void setHeight(int height) throws Exception {
        this.height = height;
    }

    int getLeftBorder() {
        return 0;
    }

    int getTopBorder() {
        return 0;
    }

    int getRightBorder() throws Exception {
        return 0;
    }

    int getBottomBorder() {
        return 0;
    }

    /**
     * Width minus right border; for example a width of 100 with a right border of 5 gives 95.
     */
    final int getInnerWidth() throws Exception {
        return this.getWidth() - this.getRightBorder();
    }

    /**
     * Also subtracts the left border: with a left border of 3 the example above gives 92.
     */
    final int getContentWidth() throws Exception {
        return this.getInnerWidth() - this.getLeftBorder();
    }

    void appendChild(DocumentPart2 child) throws Exception {
        child.getContainer();
        // The child is invalidated before this node, and both before linking, so stale layout is
        // cleared before the tree changes.
        child.updateFlags(1);
        this.updateFlags(3);
        linkChild(child);
    }

    /**
     * Expects the child's sibling links to be set already: it becomes last when the list is empty
     * or when it follows the current last, and first when the list is empty or when it precedes
     * the current first.
     */
    private void linkChild(DocumentPart2 child) {
        child.setParent(this);
        if (null == this.lastChild || child.getPreviousSibling() == this.lastChild) {
            this.lastChild = child;
        }
        if (null == this.firstChild || child.getNextSibling() == this.firstChild) {
            this.firstChild = child;
        }
    }

    void removeChild(DocumentPart2 child, boolean reflow) throws Exception {
        child.getContainer();
        child.setOwner(this);
        this.updateFlags(3);
        // The first and last pointers move past the child before its parent is cleared.
        if (this.firstChild == child) {
            this.firstChild = child.getNextSibling();
        }
        if (this.lastChild == child) {
            this.lastChild = child.getPreviousSibling();
        }
        if (this.firstChild != null && this.lastChild == null || this.firstChild == null && this.lastChild != null) {
            DocumentPart2 firstChild = this.firstChild;
            DocumentPart2 lastChild = this.lastChild;
        }
        child.setParent(null);
        // With reflow set, a node left with no children removes itself.
        if (reflow && this.hasNoChildren()) {
            this.remove();
        }
    }

    /**
     * Fills node, a new node if null, by repeatedly moving the last child of each following node
     * into it, and stops once owner itself has been moved. If owner is never found, all following
     * nodes are drained. An image owner whose index changes during the move is invalidated with
     * flags 5.
     */
    void reparentChildren(DocumentPart2 owner, LayoutNode2 node) throws Exception {
        if (node == this) {
            return;
        }
        if (node == null) {
            node = this.createNode();
        }
        node.updateFlags(4);
        int idx = 0;
        if (owner.getNodeType() == 8) {
            idx = ((ImageNode) owner).getIndex();
        }
        boolean proceed = true;
        for (LayoutNode2 node2 = (LayoutNode2) node.getNextNode(); proceed && node2 != null;
                node2 = (LayoutNode2) node2.getNextNode()) {
            while (proceed && node2.lastChild != null) {
                if (node2.lastChild == owner) {
                    proceed = false;
                }
                node2.lastChild.moveTo(node);
            }
        }
        if (owner.getNodeType() == 8) {
            final ImageNode node3 = (ImageNode) owner;
            if (idx != node3.getIndex()) {
                owner.updateFlags(5);
            }
        }
    }

    final void moveChild(DocumentPart2 parent, LayoutNode2 newParent) throws Exception {
        if (newParent == null) {
            throw new NullPointerException("newParent");
        }
        if (parent.getParent() == newParent) {
            return;
        }
        boolean adjusted = true;
        // For node type 2, newParent must also be a ColumnPart; the emptied old column is removed
        // only when the two column indexes differ, while for other types removal on emptiness
        // always applies.
        if (this.getNodeType() == 2) {
            adjusted = ((ColumnPart) this).getColumnIndex() != ((ColumnPart) newParent).getColumnIndex();
        }
        this.removeChild(parent, adjusted);
        newParent.appendChild(parent);
    }

    final DocumentPart2 getFirstChild() {
        return this.firstChild;
    }

    final void setFirstChild(DocumentPart2 firstChild) {
        this.firstChild = firstChild;
    }

    final DocumentPart2 getLastChild() {
        return this.lastChild;
    }

    final void setLastChild(DocumentPart2 lastChild) {
        this.lastChild = lastChild;
    }

    final boolean hasNoChildren() {
        return null == this.firstChild;
    }

    /**
     * Collects children from start, or from the first child when start is null, up to but not
     * including end, and stops at any sibling with another parent. For children A, B, C, D, a
     * start of B and an end of D give [B, C].
     */
    final ArrayList<DocumentPart2> collectSiblings(final DocumentPart2 start, final DocumentPart2 end) {
        DocumentPart2 dc = (start != null) ? start : this.firstChild;
        final ArrayList<DocumentPart2> list = new ArrayList<>();
        while (dc != null && end != dc && this == dc.getParent()) {
            ListUtil.add(list, dc);
            dc = dc.getNextSibling();
        }
        return list;
    }

    final boolean isDetached() {
        return this.detached;
    }

    final void setDetached(boolean detached) {
        this.detached = detached;
    }

    /**
     * Counts the node itself, so isAncestorOf(this) returns true.
     */
    final boolean isAncestorOf(final DocumentPart2 descendant) {
        for (DocumentPart2 p = descendant; p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    boolean isBreakable() {
        return false;
    }

    final void addRenderer(final LayoutBox2 renderer) {
        this.getLayoutRoot();
        final NodeOrdinal id = new NodeOrdinal(this);
        // Attaches the renderer in the layout root under an ordinal built from this node.
        this.getLayoutRoot().attach(renderer, id, this);
    }

    /**
     * Uses the region's block container as the renderer and lets the region compute the ordinal.
     */
    final void addRendererFor(final ColumnRegion region) {
        this.getLayoutRoot();
        final LayoutBox2 renderer = region.getBlock().getContainer();
        final NodeOrdinal id = region.computeOrdinal(this);
        this.getLayoutRoot().attach(renderer, id, this);
    }

    @Override
    RenderContext2 getLayoutContext() throws Exception {
        return this.layoutContext;
    }

    @Override
    void setLayoutContext(RenderContext2 layoutContext) {
        this.layoutContext = layoutContext;
    }

    int getLevel() {
        return this.level;
    }

    void setLevel(int level) throws Exception {
        this.level = level;
    }

    /**
     * True only when the single child is a SectionBreakRun of one of the five listed run types;
     * run type 21857 counts only when the container's box is first-page-only.
     */
    final boolean isTrailingBreak() throws Exception {
        if (!this.hasNoChildren() && this.firstChild == this.lastChild) {
            SectionBreakRun breakRun;
            if ((breakRun = ArchiveUtil.<SectionBreakRun>cast(this.firstChild, SectionBreakRun.class)) == null) {
                return false;
            }
            if (breakRun.getRunType() == 21857 && !this.getContainer().getBox().isFirstPageOnly()) {
                return false;
            }
            if (breakRun.getRunType() == 21858 || breakRun.getRunType() == 21860 || breakRun.getRunType() == 21857 || breakRun.getRunType() == 21859 || breakRun.getRunType() == 21861) {
                return true;
            }
        }
        return false;
    }

    @Override
    final void resetLayout() {
        super.resetLayout();
        // Each child runs its own resetLayout, so the reset reaches the whole subtree.
        for (DocumentPart2 node = this.firstChild; node != null; node = node.getNextSibling()) {
            node.resetLayout();
        }
    }
}
