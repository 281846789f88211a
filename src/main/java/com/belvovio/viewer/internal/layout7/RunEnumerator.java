/*
 * Tracks the run attributes at the scanner's position: the first character sets the pending run,
 * each emitted character records its run in nextRun, comment and entity nodes record the
 * container's paragraph properties, and starting a run promotes nextRun to pending. In forced mode
 * moveNext returns true at once without scanning.
 */
package com.belvovio.viewer.internal.layout7;

final class RunEnumerator extends NodeTextScanner {
    private AttributeMap pendingRun;

    private AttributeMap nextRun;

    private boolean forced;

    RunEnumerator(final Iterable<Node2> source, final Paragraph2 containingParagraph) {
        super(source, containingParagraph);
    }

    @Override
    final boolean moveNext() throws Exception {
        // In forced mode the pending run is cleared on each move, and matchesNode reports the same
        // flag.
        if (this.forced) {
            this.pendingRun = null;
            return true;
        }

        return super.moveNext();
    }

    @Override
    protected final void onCharacter(char c) {
        // Only the first character after a reset sets the pending run; later characters keep it.
        if (this.pendingRun == null) {
            this.pendingRun = this.getCurrentText().getRunAttributes();
        }
    }

    @Override
    protected final void onEmitChar(char c) {
        this.nextRun = this.getCurrentText().getRunAttributes();
    }

    @Override
    protected final void onAdvance() {
        if (this.isCommentNode() || this.isEntityNode()) {
            this.nextRun = (this.getCurrentContainer() != null) ? this.getCurrentContainer().getParagraphProperties() : null;
        }
    }

    @Override
    protected final void onStartRun() {
        this.pendingRun = this.nextRun;
        this.nextRun = null;
    }

    @Override
    final boolean matchesNode() {
        return this.forced;
    }

    final void setForced() {
        this.forced = true;
    }

    final void clearForced() {
        this.forced = false;
    }

    final AttributeMap getPendingRun() {
        return this.pendingRun;
    }
}
