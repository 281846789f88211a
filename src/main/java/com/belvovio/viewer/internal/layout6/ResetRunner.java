/*
 * Runs a fixed sequence of passes over one Context. It flushes the render state, runs each item
 * through a CellCache pipeline, runs each expression through an IterativeCalculator, processes the
 * fields, saves resources, collects visible items, then assigns names. runAll is the only
 * non-private entry point.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

class ResetRunner {
    private final Context context;

    public ResetRunner(Context context) {
        this.context = context;
    }

    private void copyItems() {
        // One CellCache instance is shared by every item in this pass.
        CellCache pipeline = new CellCache();
        Iterator<Cell5> iter = context.getItems().iterator();
        try {
            while (iter.hasNext()) {
                pipeline.runPipeline(iter.next());
            }
        } finally {
            // The iterator is closed in finally when it is a CloseableIterator, so it is released
            // even if a pipeline step throws.
            if (com.belvovio.viewer.internal.reflection4.TypeHelper.isSpecialIterator(iter, CloseableIterator.class)) {
                ((CloseableIterator) iter).close();
            }
        }
    }

    private void updateSheets() {
        new ResourceCommitter(context).save();
    }

    private void copyCells() {
        // One calculator instance handles every expression in turn.
        IterativeCalculator calc = new IterativeCalculator();
        Iterator<ExpressionField> iter = context.getExpressions().iterator();
        try {
            while (iter.hasNext()) {
                calc.runIteration(iter.next());
            }
        } finally {
            if (com.belvovio.viewer.internal.reflection4.TypeHelper.isSpecialIterator(iter, CloseableIterator.class)) {
                ((CloseableIterator) iter).close();
            }
        }
    }

    private void applyNames() {
        new PipelineRunner().process(context.getFields());
    }

    private void processRanges() {
        new VisibleItemCollector(context.getExpressions()).run();
    }

    final void runAll() {
        // The depth is cleared for the run and restored afterwards.
        int depth = context.getDepth();
        try {
            context.setDepth(0);

            // The passes run in this order, and a failure in any of them skips the rest while the
            // finally still restores the saved depth.
            resetFlags();
            copyItems();
            copyCells();
            applyNames();
            updateSheets();
            processRanges();
            finalizeSheet();
        } finally {
            context.setDepth(depth);
        }
    }

    private void finalizeSheet() {
        new NameResolver2().assignNames(context);
    }

    private void resetFlags() {
        context.renderState.flush();
    }
}
