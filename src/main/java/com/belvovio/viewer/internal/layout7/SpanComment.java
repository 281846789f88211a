/*
 * A span comment node of kind 4 that is one marker in a RangeMarkers group. The owner supplies its
 * index, the start, end and master markers, and the author. The body group is looked up lazily
 * through the master marker's host and cached until setBody replaces it. Deep cloning is allowed
 * only when sealed and gives the copy its own single-marker group.
 */
package com.belvovio.viewer.internal.layout7;

class SpanComment extends TypedNodeBase {
    private boolean sealed;
    private RangeMarkers owner;
    private Group body;
    private int level;
    private boolean flagged;

    SpanComment() {
        super(0);
    }

    @Override
    final boolean isSpan() {
        return true;
    }

    @Override
    final int getCommentKind() {
        return 4;
    }

    @Override
    final int getIndex() {
        // The owner must be set; the index is this node's position within it.
        return this.owner.indexOf(this);
    }

    @Override
    final ElementState2 deepClone() throws Exception {
        // An unsealed comment throws instead of cloning.
        if (!this.sealed) {
            throw new IllegalStateException("Deep clone of SpanComment is not allowed.");
        }
        SpanComment val = new SpanComment();
        this.copyStateTo(val);
        // The copy gets a fresh group holding only itself, added as marker 1, so it shares no
        // markers with the source; flagged is not copied.
        val.owner = new RangeMarkers();
        val.owner.addMarker(val, 1);
        val.sealed = this.sealed;
        val.level = this.level;
        ((DocumentPartNode)this.getBody()).reorderChildren(val);
        return val;
    }

    @Override
    final Group getBody() {
        // Resolved once: after a body is found or set it is returned directly, and with no parent
        // and no body the result is null.
        if (this.body == null && this.getParentNode() != null) {
            // the layout mode is read here but its value is not used
            if (!this.getParentNode().getPage().isSimpleView()
                    && !this.getParentNode().getPage().isReadingView()
                    && this.getParentNode().getPage().getLayoutMode() != 5
                    && this.getParentNode().getPage().getLayoutMode() != 3) {
                this.getParentNode().getPage().getLayoutMode();
            }
            this.isRoot();
            // Read through the master marker rather than this one, so markers sharing an owner
            // resolve the same section layout.
            this.body = this.owner.getMasterMarker().getHostNode().getParentNode().getSectionLayout();
        }
        return this.body;
    }

    @Override
    final void setBody(Group value) {
        this.body = value;
    }

    final String getAuthorName() {
        return this.owner.getValue().getAuthor();
    }

    final int getLevel() {
        return this.level;
    }

    final void setLevel(int value) {
        this.level = value;
    }

    final SpanComment getPrevious() {
        return this.owner.getStartMarker();
    }

    final SpanComment getNext() {
        return this.owner.getEndMarker();
    }

    final SpanComment getRoot() {
        return this.owner.getMasterMarker();
    }

    final boolean isRoot() {
        return this == this.owner.getMasterMarker();
    }

    final RangeMarkers getOwner() {
        return this.owner;
    }

    final void setOwner(RangeMarkers value) {
        this.owner = value;
    }

    final boolean isSealed() {
        return this.sealed;
    }

    final void setSealed(boolean value) {
        this.sealed = value;
    }

    final boolean isFlagged() {
        return this.flagged;
    }

    final void setFlagged(boolean value) {
        this.flagged = value;
    }
}
