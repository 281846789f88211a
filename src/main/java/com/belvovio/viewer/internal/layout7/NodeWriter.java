/*
 * Places Markdown inline-format markers for one container per write call. Five LayoutToken
 * handlers (emphasis, italic, strikethrough, subscript, superscript) and an InlineCodeTracker
 * first update from the container. Handlers left in state 2 are then settled by inserting
 * separators, swapping with later placed handlers, or rolling back. Rolled-back handlers produce a
 * warning for the ShapeVisitor when one is known. isDone and needsRetry expose the tracker's state
 * to the caller.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class NodeWriter
{
    /**
     * Receives the warnings; while it is null, reportUnwritable sends nothing.
     */
    private ShapeVisitor output;
    private HtmlExportHandler context;
    private ArrayList<LayoutToken> handlers;
    private InlineCodeTracker flow;
    
    NodeWriter(final IndentBuffer output, final HtmlExportHandler context, final ShapeVisitor owner) {
        // Delegates with a null container, so the warning target comes only from owner.
        this(output, (Formattable)null, context);
        this.output = owner;
    }
    
    NodeWriter(final IndentBuffer output, final Formattable container, final HtmlExportHandler context) {
        if (container != null) {
            this.output = container.getOwner().getParentDocument();
        }
        this.context = context;
        // Every loop below walks the handlers in this order, so the order decides which handler
        // goes first, and which one wins a position tie in findBestCandidate.
        this.handlers = new ArrayList<LayoutToken>(3);
        ListUtil.add(this.handlers, new EmphasisMarkup(output, container));
        ListUtil.add(this.handlers, new ItalicMarker(output, container));
        ListUtil.add(this.handlers, new Strikethrough(output, container));
        ListUtil.add(this.handlers, new SubscriptMarker(output, container));
        ListUtil.add(this.handlers, new SuperscriptMark(output, container));
        this.flow = new InlineCodeTracker(output, container);
    }
    
    final void flushPending() {
        for (final LayoutToken handler : this.handlers) {
            if (handler.isPendingBreak()) {
                handler.wrapInBackticks();
            }
        }
    }
    
    /**
     * Updates come first, then the state-2 handlers are resolved, and only then is the tracker
     * state checked for reopening.
     */
    final void write(final Formattable container) {
        this.processNodes(container);
        this.resolveNodes();
        if (this.flow.getState() == 1) {
            // In tracker state 1, pending handlers are wrapped before appendOpen runs.
            this.flushPending();
            this.flow.appendOpen();
        }
    }
    
    private void processNodes(final Formattable container) {
        for (final LayoutToken handler : this.handlers) {
            // flagged is refreshed from the export context on every write, ahead of updateState.
            handler.flagged = this.context.isNested();
            handler.updateState(container);
        }
        this.flow.update(container);
    }
    
    private void resolveNodes() {
        // The tracker is closed before any handler is resolved.
        if (this.flow.getState() == 2) {
            this.flow.appendClose();
        }
        this.resolveReadyNodes();
        this.resolvePendingNodes();
        this.finalizeNodes();
    }
    
    private void resolveReadyNodes() {
        // Repeats until no handler in state 2 is left without a candidate.
        boolean repeat;
        // The loop ends only after a full pass inserts no separator, so it relies on
        // insertSeparator changing the handler's state or its candidate.
        do {
            repeat = false;
            for (final LayoutToken handler : this.handlers) {
                if (handler.getState() == 2 && this.findBestCandidate(handler) == null) {
                    handler.insertSeparator();
                    repeat = true;
                }
            }
        } while (repeat);
    }
    
    private void resolvePendingNodes() {
        for (final LayoutToken handler : this.handlers) {
            if (handler.getState() == 2) {
                LayoutToken candidate;
                // A swap can change positions, so the best candidate is looked up again after each
                // swap until swapWith returns false.
                do {
                    candidate = this.findBestCandidate(handler);
                } while (handler.swapWith(candidate));
                // No placed handler lies after this one, so it gets a separator instead.
                if (candidate == null) {
                    handler.insertSeparator();
                }
            }
        }
    }
    
    private void finalizeNodes() {
        for (final LayoutToken handler : this.handlers) {
            if (handler.getState() == 2) {
                this.finalizeNode(handler);
            }
        }
    }
    
    /**
     * Returns false once a rollback has happened; the false passes up the recursion, so the
     * remaining earlier nodes in that chain are left alone.
     */
    private boolean finalizeNode(final LayoutToken node) {
        if (!node.isPlaced()) {
            return true;
        }
        // The nearest later handler is finalized before this one; each step moves to a handler
        // that compares after the previous one.
        final LayoutToken parent = this.findBestCandidate(node);
        if (parent != null && !this.finalizeNode(parent)) {
            return false;
        }
        if (node.getState() == 2) {
            return this.tryFinalizeNode(node);
        }
        // A node that left state 2 while its parents were finalized is separated and reset.
        node.insertSeparator();
        node.reset(true);
        return true;
    }
    
    private boolean tryFinalizeNode(final LayoutToken node) {
        node.isPlaced();
        this.findBestCandidate(node);
        for (final LayoutToken sibling : this.handlers) {
            // A pending sibling with the same first character conflicts, unless the node is
            // special; the conflict forces a rollback.
            if (sibling.isPendingBreak() && node.sameFirstChar(sibling)) {
                if (!node.isSpecial()) {
                    node.insertSeparator();
                    this.rollbackNodes();
                    return false;
                }
            }
        }
        node.insertSeparator();
        return true;
    }
    
    /**
     * Each handler that still has a pending break is reset and reported, one warning per handler.
     */
    private void rollbackNodes() {
        for (final LayoutToken handler : this.handlers) {
            if (handler.isPendingBreak()) {
                handler.reset(false);
                this.reportUnwritable(handler);
            }
        }
    }
    
    private LayoutToken findBestCandidate(final LayoutToken node) {
        // Picks the placed handler with the smallest position after the given node.
        LayoutToken result = null;
        for (final LayoutToken handler : this.handlers) {
            // Ties keep the handler found first. For example, if B and C both sit right after the
            // node at the same position, B wins when it comes first in the list.
            if (handler.isPlaced() && handler.comparePosition(node) > 0 && (result == null || handler.comparePosition(result) < 0)) {
                result = handler;
            }
        }
        return result;
    }
    
    private void reportUnwritable(final LayoutToken node) {
        if (this.output != null) {
            final String message = StringUtil.format("The ({0}) cannot be properly written into Markdown.", node.describe());
            final WarningInfo warning = new WarningInfo(256, 23, message);
            this.output.visit(warning);
        }
    }
    
    final boolean isDone() {
        return this.flow.getState() == 1;
    }
    
    final boolean needsRetry() {
        return this.flow.isAppended();
    }
}
