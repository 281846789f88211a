/*
 * Steps down a chain of sibling block runs that starts from the leader's first child and keeps a
 * running vertical offset. The first advance places the cursor on the start run at that run's top.
 * Each later advance moves to the next sibling and adds the previous run's height. Image siblings
 * are followed through their source's context block node, and a missing context or a
 * whitespace-class first run ends the walk. For example, a start run at top 100 with height 20,
 * followed by a run of height 30, gives offsets 100 and 120 and a final end offset of 150.
 */
package com.belvovio.viewer.internal.layout7;

final class RunCursor {
    private BlockNode startRun;
    private BlockNode currentRun;
    private int offset;

    RunCursor(final DataLabel leader) throws Exception {
        TableCell lead;
        // An image leader is followed to its source's block node, and is skipped when that node's
        // first run is whitespace-class, which leaves startRun null.
        if ((lead = (TableCell) leader.getFirstChild()).getNodeType() == 8) {
            final ImageNode img = (ImageNode) lead;
            final LayoutContext ctx;
            if ((ctx = NodeHelper.findContext(img.getImage().getSource())) != null) {
                final ElementState run = (ElementState) ctx.getBlockNode().getFirstChild();
                if (!CharClasses.isWhitespaceClass(run.getRunType())) {
                    this.startRun = ctx.getBlockNode();
                }
            }
        } else {
            this.startRun = (BlockNode) lead;
        }
    }

    final boolean advance() throws Exception {
        if (this.startRun == null) {
            return false;
        }
        if (this.currentRun == null) {
            this.currentRun = this.startRun;
            this.offset = this.currentRun.getTop();
        } else {
            final DocumentPart2 next = this.currentRun.getNextSibling();
            final int consumed = this.currentRun.getHeight();
            // At the end of the chain the cursor stays on the last run, so getCurrentRun and
            // getOffset still describe it.
            if (next == null) {
                return false;
            }
            if (next.getNodeType() == 8) {
                final ComplexFieldState field = (ComplexFieldState) ((ImageNode) next).getContainer();
                final LayoutContext ctx;
                if ((ctx = NodeHelper.findContext((ContentSource) field.getContainer())) == null
                        || CharClasses.isWhitespaceClass(((ElementState) ctx.getBlockNode().getFirstChild()).getRunType())) {
                    return false;
                }
                this.currentRun = ctx.getBlockNode();
            } else {
                this.currentRun = (BlockNode) next;
            }
            this.offset += consumed;
        }
        return true;
    }

    final void advanceAll() throws Exception {
        while (this.advance()) {
        }
    }

    final BlockNode getCurrentRun() {
        return this.currentRun;
    }

    final int getOffset() {
        return this.offset;
    }

    /**
     * Needs a current run, so it is valid only after advance has returned true at least once.
     */
    final int getEndOffset() throws Exception {
        return this.offset + this.currentRun.getHeight();
    }
}
