/*
 * Lays out a run of sibling blocks starting at a given block and decides where a merge begins.
 * getMergeStart and getMergeState report the result after layoutCells. Each block is laid out in
 * findMergeTarget by a lazily created StyleKey or FloatPlacer, chosen by keepRows. The returned
 * last block leads to the next sibling. The walk stops at a boundary block that cannot use layout,
 * a break-type last leaf, a failed validation, or a bounded number of blocks past the upper bound.
 * State 3 means regions were marked merged in place; state 5 means the merge start is committed to
 * its container.
 */
package com.belvovio.viewer.internal.layout7;

final class MergeLayoutAnalyzer {
    private BlockNode mergeStart;

    private int mergeState;

    /**
     * Set per call from the layout mode; when neither strict nor compatibility mode is on, the
     * previous call's value is kept.
     */
    private boolean keepRows;

    private StyleKey styleKey;

    private FloatPlacer floatPlacer;

    final void layoutCells(BlockNode nS, int upperBound, boolean recurse) throws Exception {
        this.computeMerge(nS, upperBound, recurse);
    }

    final BlockNode getMergeStart() {
        return this.mergeStart;
    }

    final int getMergeState() {
        return this.mergeState;
    }

    private void computeMerge(BlockNode nS, int upperBound, boolean recurse) throws Exception {
        if (nS != null) {
            nS.validate();
        }
        this.mergeState = 0;
        this.mergeStart = null;
        if (nS.getLayoutOptions().isStrictMode()) {
            this.keepRows = (nS.getContainer().getKind() == 16) || (!NodeHelper.isRestricted(nS));
        } else if (nS.getLayoutOptions().isCompatibilityMode()) {
            this.keepRows = (nS.getContainer().getKind() == 16) || (nS.getLayoutFlags().isContinuous() && !NodeHelper.isRestricted(nS));
        }

        // Height limit stays unlimited unless the block has a known fixed height and a positive
        // maximum height in its block info.
        int height = Integer.MAX_VALUE;
        BlockInfo cs;
        if ((nS.getHeight() != Integer.MIN_VALUE) && nS.isHeightFixed()
                && ((cs = nS.getBlockInfo()) != null) && (cs.getMaxHeight() > 0)) {
            height = cs.getMaxHeight();
        }

        BlockNode nPrev = null;
        int count = 0;
        // Extra blocks allowed after upperBound is crossed. With 2, the first block ending past
        // the bound sets count to 1, the next two raise it to 3, and the loop ends; with 0 it ends
        // at once.
        int maxCount = (((LayoutContainer) nS.getContainer()).getKind() == 1024) ? 0 : 2;

        for (BlockNode node = nS; (node != null) && (count <= maxCount); node = (BlockNode) nPrev.getNextSibling()) {
            node.attachTo(nS.getContainer());
            // Once a target started below the height limit, height is -1. Later blocks with a
            // known height then skip layout and only inherit the previous block's continuation id.
            if ((height <= 0) && (node.getHeight() != Integer.MIN_VALUE)) {
                node.setContinuationId(nPrev.getContinuationId());
                node.setContinued(true);
                nPrev = node;
            } else if ((nPrev = findMergeTarget(node)) == null) {
                break;
            } else if (nPrev.getTop() > height) {
                height = -1;
            }
            // At a boundary, a non-continuous layout prefers the context's current block if it
            // shares the container and is not done. Otherwise the first block merges in place, or
            // is deferred with state 5 when recurse is set; a later block becomes the start
            // itself.
            if (isMergeBoundary(node, nPrev)) {
                if (!nS.getLayoutFlags().isContinuous()) {
                    BlockNode current = ((LayoutContext) nS.getContext()).getCurrentBlock();
                    if ((current.getContainer() == nS.getContainer()) && !current.isDone()) {
                        this.mergeStart = current;
                        this.mergeState = 5;
                        break;
                    }
                }
                if (this.mergeStart == null) {
                    this.mergeStart = nS;
                    if (recurse) {
                        this.mergeState = 5;
                    } else {
                        markMerged(nS, nPrev);
                        this.mergeState = 3;
                    }
                } else {
                    this.mergeStart = node;
                    this.mergeState = 5;
                }
                break;
            }
            if (count <= 0) {
                this.mergeStart = nPrev;
            }
            // Counting begins at the first target whose top plus height passes upperBound, and
            // every block after it counts.
            if ((count > 0) || ((nPrev.getTop() + nPrev.getHeight()) > upperBound)) {
                count++;
            }
            if (CharClasses.isBreakType(nPrev.getLastLeaf(true, true).getNodeType())) {
                break;
            }
        }

        // Only a state-5 result is committed, to the start block's own container.
        if (this.mergeState == 5) {
            BlockNode mS = this.mergeStart;
            mS.commit(this.mergeStart.getContainer());
        }
    }

    private static boolean isMergeBoundary(BlockNode nS, BlockNode nPrev) {
        if (nS.getOwnerDocument().getLayoutModel() == null) {
            return false;
        }

        boolean notUseLayout = false;
        // Checks each block from nS through nPrev inclusive and stops at the first one that cannot
        // use layout.
        for (BlockNode nParent = nS; nParent != (BlockNode) nPrev.getNextSibling(); nParent = (BlockNode) nParent.getNextSibling()) {
            if (notUseLayout = !NodeOrdinal.canUseLayout(((LayoutContainer) (nParent.getContainer())), nParent)) {
                break;
            }
        }
        return notUseLayout;
    }

    private void markMerged(BlockNode nS, BlockNode mE) throws Exception {
        // Covers elements from nS's first one up to, but not including, the sibling after mE's
        // last one; only mergeable regions of type 25604 are touched.
        ElementState2 end = (ElementState2) ((ElementState2) mE.getLastElement()).getNextSibling();
        for (ElementState2 eS = (ElementState2) nS.getFirstElement(); eS != end; eS = (ElementState2) eS.getNextSibling()) {
            ColumnRegion rcS;
            if ((eS.getNodeType() == 25604) && ((rcS = ColumnRegion.fromElement(eS)) != null) &&
                    rcS.isMergeable()) {
                if (!rcS.isInitialized())
                    rcS.initialize();
                rcS.setMerged(true);
            }
        }
    }

    private BlockNode findMergeTarget(BlockNode nS) throws Exception {
        if (nS.isLaidOut()) {
            return nS;
        }

        // The continuation id is compared only when top and bottom are both known; otherwise
        // Integer.MIN_VALUE is used.
        int contID = nS.getTop() != Integer.MIN_VALUE && nS.getBottom() != Integer.MIN_VALUE ? nS.getContinuationId() : Integer.MIN_VALUE;

        BlockNode mE = nS.getLastBlock();
        ElementState2 firstElement = (ElementState2) (mE.getLastElement());
        if (this.keepRows) {
            if (this.styleKey == null) {
                this.styleKey = new StyleKey();
            }
            this.styleKey.layout(nS);
        } else {
            if (floatPlacer == null) {
                floatPlacer = new FloatPlacer();
            }
            floatPlacer.applyLayout(nS, Integer.MIN_VALUE);
        }

        if (!nS.validate()) {
            return null;
        }
        mE = nS.getLastBlock();
        // If the continuation id and the last element of the last block are both unchanged,
        // nothing is reset. Otherwise the containing part, if laid out, is set to layout state 3.
        boolean addContinued = !(((nS.getContinuationId() == contID) &&
                (firstElement == (ElementState2) mE.getLastElement())));
        if (addContinued) {
            DocumentPart2 nss;
            if ((((nss = ((LayoutContainer) mE.getContainer()).findPart(mE)) != null) &&
                    nss.isLaidOut())) {
                nss.setLayoutState(3);
            }
        }
        return mE;
    }
}
