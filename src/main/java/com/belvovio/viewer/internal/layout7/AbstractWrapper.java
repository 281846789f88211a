/*
 * Runs one layout pass that fits a block's child nodes into a length limit. attach stores the
 * settings and lets the subclass veto the run through shouldSkip. prepareRange then consumes the
 * primary and fallback nodes and measures baseLevel. runPass asks the subclass to process a run
 * and walks the children with the length it consumed. One RunCursor is kept across these calls, so
 * prepareRange and consumeLength share its state and isDone reports it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

abstract class AbstractWrapper {
    protected PositionedBlock container;
    protected int baseLevel;
    protected int maxLength;
    protected boolean reverse;
    protected boolean partial;
    /**
     * Shared by prepareRange and consumeLength; once it reports finished, the child walk stops
     * early and isDone returns true.
     */
    private RunCursor cursor = new RunCursor();

    AbstractWrapper() {
    }

    final void attach(PositionedBlock host, int maxLength, boolean reverse, boolean partial) throws Exception {
        if (host != null) {
            host.prepareLayout();
        }

        this.container = host;
        this.maxLength = maxLength;
        this.partial = partial;
        this.reverse = reverse;
        // A partial attach runs even when shouldSkip would skip it. The container is marked dirty
        // only when runPass keeps it (returns false) and handleEmpty does not take over.
        if (partial || !this.shouldSkip()) {
            this.prepareRange();
            if (!this.runPass()) {
                if (!this.handleEmpty()) {
                    this.container.setDirty(true);
                }

            }
        }
    }

    final boolean isDone() {
        return this.cursor != null && this.cursor.isFinished();
    }

    final PositionedBlock getContainer() {
        return this.container;
    }

    protected final boolean runPass() throws Exception {
        this.begin();
        com.belvovio.viewer.internal.layout7.refs.Cursor scan = new com.belvovio.viewer.internal.layout7.refs.Cursor(0);
        // A true result from the subclass ends the pass here, with no length consumption and no
        // removal.
        boolean aborted = this.processRun(scan);
        int consumed = scan.getConsumed();
        if (aborted) {
            return true;
        } else {
            this.consumeLength(consumed);
            // A container left with no children is removed and reported as handled (true);
            // otherwise it is laid out again and false is returned.
            if (this.container.hasNoChildren()) {
                this.container.remove();
                return true;
            } else {
                this.container.prepareLayout();
                return false;
            }
        }
    }

    private void consumeLength(int remaining) throws Exception {
        PositionedBlock host = this.container;

        // Example: remaining 30 with child heights 20, 15 and 10 consumes the first child (30
        // left, then 10) and the second (then -5), and hands the third, if unlocked, to the parent
        // block.
        for(RedBlackNode node = (RedBlackNode) host.getFirstChild(); node != null; node = (RedBlackNode) node.getNextSibling()) {
            // Locked nodes are still consumed after the limit is used up; the first unlocked node
            // past the limit moves to the parent block and ends the walk.
            if (remaining <= 0 && !node.isLocked()) {
                node.setContainer((PositionedBlock) this.container.getParentBlock());
                return;
            }

            node.relinkParent();
            this.cursor.consume(node, remaining, this.reverse, this.partial);
            node.setDirty(true);
            // A node the cursor has emptied is released and unlinked from its parent.
            if (node.hasNoChildren()) {
                node.getParentNode();
                node.releaseResources();
                node.detachFromParent();
                node.clearLinks();
            }

            if (this.cursor.isFinished()) {
                return;
            }

            remaining -= node.getHeight();
        }

    }

    private void prepareRange() throws Exception {
        // The primary node is consumed in reverse without partial mode, then the optional fallback
        // node the same way, and baseLevel is measured only after both are consumed and marked
        // dirty.
        this.cursor.consume(this.container.getPrimaryNode(), 1073741823, true, false);
        this.container.getPrimaryNode().setDirty(true);
        if (this.container.getFallbackNode() != null) {
            this.cursor.consume(this.container.getFallbackNode(), 1073741823, true, false);
            this.container.getFallbackNode().setDirty(true);
        }

        this.baseLevel = this.container.measureWithFallback();
    }

    protected final ArrayList<FootnoteMark> collectTargets() {
        // Returns null, not an empty list, when there are no children; otherwise it returns one
        // footnote mark per child over the full range (null bounds), taken from each child's
        // parent node.
        if (this.container.hasNoChildren()) {
            return null;
        } else {
            ArrayList targets = new ArrayList<>();
            Iterator i = this.container.getChildrenBetween((DocumentPart2)null, (DocumentPart2)null).iterator();

            while(i.hasNext()) {
                DocumentPart2 part = (DocumentPart2)i.next();
                ListUtil.add(targets, (FootnoteMark) ((PathNodeBase) ((RedBlackNode) part).getParentNode()).getFootnoteMark());
            }

            return targets;
        }
    }

    protected abstract boolean shouldSkip() throws Exception;

    protected abstract boolean processRun(com.belvovio.viewer.internal.layout7.refs.Cursor result) throws Exception;

    protected abstract void begin() throws Exception;

    protected boolean handleEmpty() throws Exception {
        return false;
    }
}
