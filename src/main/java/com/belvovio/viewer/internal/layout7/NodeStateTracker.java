/*
 * Collects state through CopyContext.handleNode, which gets a pair of nodes and switches on the
 * type of the second one. A type 2 node starts a new block: it resets per-block state, takes the
 * start and end flags from the first node, and sets the document once. Type 3 and type 4 nodes
 * open and close a target window. Inside that window, non-zero values under attribute 1120 of type
 * 8 nodes are collected, and the first type 21 node is kept. Outside the window, the first node's
 * 1120 value is checked against list style indexes gathered from all styles to set a sticky
 * marker. The accessors lazily derive children and a paragraph collection from the current
 * section.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

final class NodeStateTracker implements CopyContext
{
    private boolean fromStart;
    private boolean toEnd;
    /**
     * Set only once for the tracker's lifetime; resetState does not clear it, so later blocks
     * cannot replace the first type 21 node.
     */
    private Run listNode;
    /**
     * Sticky: once set, neither resetState nor later nodes clear it.
     */
    private boolean hasMarker;
    private boolean inTarget;
    /**
     * Per-block list of non-zero 1120 values taken from target paragraphs; cleared on each type 2
     * node.
     */
    private NodeArrayList<Integer> collectedIds;
    /**
     * Lazily built, deduplicated list of list style indexes referenced by document styles; never
     * rebuilt.
     */
    private NodeArrayList<Integer> allIds;
    /**
     * Taken from the first type 2 node and never replaced; the paragraph branch needs it before it
     * checks a 1120 value.
     */
    private DocumentModel document;
    private Section context;
    private Node2 firstChild;
    private Node2 secondChild;
    private NodeCollection childIterator;
    
    NodeStateTracker() {
        this.collectedIds = new NodeArrayList<Integer>();
    }
    
    @Override
    public final void handleNode(final Node2 node2, final Node2 node3) {
        switch (node3.getNodeType()) {
            case 3: {
                this.context = (Section)node3;
                // From here until a type 4 node, paragraphs and runs count as inside the target.
                this.inTarget = true;
                break;
            }
            case 4: {
                this.inTarget = false;
                break;
            }
            case 2: {
                if (this.document == null) {
                    this.document = ((ColumnNode2)node2).getDocument();
                }
                // Clears the per-block state before the new flags are read, but keeps the
                // document, the marker, the first run and the style index list.
                this.resetState();
                this.fromStart = ((ColumnNode2)node2).isFromStart();
                this.toEnd = ((ColumnNode2)node2).isToEnd();
                break;
            }
            case 8: {
                final Paragraph2 paragraph2 = (Paragraph2)node2;
                final Object object;
                // The marker check runs even outside the target window and stops once the marker
                // is set.
                if (!this.hasMarker && (object = paragraph2.getAttributes().get(1120)) != null) {
                    final ListLevel3 listLevel;
                    if ((listLevel = this.document.getFontTable().findLevel((Integer)object)) != null && this.getAllIds().contains(listLevel.getStyleIndex())) {
                        this.hasMarker = true;
                    }
                }
                if (!this.inTarget) {
                    break;
                }
                final int intValue;
                // A zero attribute value is not collected, so hasCollected counts only non-zero
                // values.
                if ((intValue = (int)((Paragraph2)node3).getAttributeValue(1120)) != 0) {
                    this.collectedIds.add(intValue);
                    break;
                }
                break;
            }
            case 21: {
                if (this.listNode == null && this.inTarget) {
                    this.listNode = (Run)node3;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * The cached children and collection are cleared here, so they are computed again against the
     * next section.
     */
    private void resetState() {
        this.inTarget = false;
        this.context = null;
        this.firstChild = null;
        this.secondChild = null;
        this.childIterator = null;
        this.collectedIds.clear();
    }
    
    final Node2 getFirstChild() {
        // Cached per block; stays null while no section has been seen since the last reset.
        if (this.firstChild == null && this.context != null) {
            this.firstChild = this.context.getFirstNonBlankChild();
        }
        return this.firstChild;
    }
    
    final Node2 getSecondChild() {
        if (this.secondChild == null && this.context != null) {
            this.secondChild = this.context.getLastNonBlankChild();
        }
        return this.secondChild;
    }
    
    final boolean hasFirstType5() {
        // Goes through getFirstChild, so the first call also fills the cache.
        return this.getFirstChild() != null && this.getFirstChild().getNodeType() == 5;
    }
    
    final boolean hasFirstType28() {
        return this.getFirstChild() != null && this.getFirstChild().getNodeType() == 28;
    }
    
    final boolean hasSecondType28() {
        return this.getSecondChild() != null && this.getSecondChild().getNodeType() == 28;
    }
    
    final boolean hasCollected() {
        return this.collectedIds.getCount() > 0;
    }
    
    final boolean hasSingleCollected() {
        return this.collectedIds.getCount() == 1;
    }
    
    final NodeCollection getChildIterator() {
        if (this.childIterator == null && this.context != null) {
            // Built once per block as the collection of type 8 nodes under the current section,
            // with flag true.
            this.childIterator = new NodeCollection(this.context, 8, true);
        }
        return this.childIterator;
    }
    
    final boolean isFromStart() {
        return this.fromStart;
    }
    
    final boolean isToEnd() {
        return this.toEnd;
    }
    
    final Run getPendingNode() {
        return this.listNode;
    }
    
    private NodeArrayList<Integer> getAllIds() {
        if (this.allIds == null) {
            this.allIds = new NodeArrayList<Integer>();
            // Walks all styles of the page list once, keeping each list level's style index the
            // first time it is found.
            for (final Style style : this.document.getPageList()) {
                Object object;
                if ((object = style.getParagraphProps().get(1120)) == null) {
                    continue;
                }
                final ListLevel3 listLevel;
                // Styles whose 1120 value has no list level, and indexes already present, are
                // skipped, so the list has no duplicates.
                if ((listLevel = this.document.getFontTable().findLevel((Integer)object)) == null || this.allIds.contains(listLevel.getStyleIndex())) {
                    continue;
                }
                this.allIds.add(listLevel.getStyleIndex());
            }
        }
        return this.allIds;
    }
    
    final boolean hasMarker() {
        return this.hasMarker;
    }
}
