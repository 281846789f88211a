package com.belvovio.viewer.internal.layout7;

/**
 * Offers record blocks to a set of handlers, remembering the handler that last accepted one.
 *
 * <p>The paragraph handler is the initial active handler and the first one tried after it.</p>
 */
final class RecordDispatcher {
    private FieldHandler fieldHandler;

    private CommentHandler commentHandler;

    private LabelLayout paragraphHandler;

    private SectionHandler sectionHandler;

    private ShapeHandler shapeHandler;

    private LoadOptions3 hyperlinkHandler;

    private BorderKeywordHandler bookmarkHandler;

    /** Handler that accepted the last block; it is offered each block first. */
    private NodeMatcher2 activeHandler;

    /**
     * Instantiates all handlers, sets the active handler to the paragraph handler.
     *
     * @param registrar passed to every handler
     */
    RecordDispatcher(Registrar registrar) {
        this.fieldHandler = new FieldHandler(registrar);
        this.commentHandler = new CommentHandler(registrar);
        this.paragraphHandler = new LabelLayout(registrar);
        this.sectionHandler = new SectionHandler(registrar);
        this.shapeHandler = new ShapeHandler(registrar);
        this.hyperlinkHandler = new LoadOptions3(registrar);
        this.bookmarkHandler = new BorderKeywordHandler(registrar);
        // Because the paragraph handler starts out active, the first block goes to it directly,
        // and tryHandler skips it on that call.
        this.activeHandler = this.paragraphHandler;
    }

    /**
     * Offers a block to the handlers.
     *
     * <p>If the active handler blocks dispatching, no handler is tried. Otherwise the active
     * handler is tried first, then the other handlers in a fixed order.</p>
     *
     * @param token the block to process
     * @return {@code true} if any handler accepted the block
     * @throws Exception if handler processing fails
     */
    final boolean tryHandle(TokenBuffer token) throws Exception {
        if (this.isBlockingHandler()) {
            return false;
        }
        // The active handler is tried directly and stays active. tryHandler skips it below, so it
        // is never offered the same block twice.
        if (this.activeHandler.matches(token)) {
            return true;
        }
        // The order matters. The first handler that accepts a block becomes active, so reordering
        // changes which handler claims a block that several would accept.
        if (this.tryHandler(this.paragraphHandler, token)) {
            return true;
        }
        if (this.tryHandler(this.sectionHandler, token)) {
            return true;
        }
        if (this.tryHandler(this.hyperlinkHandler, token)) {
            return true;
        }
        if (this.tryHandler(this.shapeHandler, token)) {
            return true;
        }
        if (this.tryHandler(this.bookmarkHandler, token)) {
            return true;
        }
        if (this.tryHandler(this.commentHandler, token)) {
            return true;
        }
        if (this.tryHandler(this.fieldHandler, token)) {
            return true;
        }
        // A block that no handler accepts leaves the active handler unchanged.
        return false;
    }

    /**
     * Finalizes the current section.
     *
     * @throws Exception if finalization fails
     */
    final void finishSection() throws Exception {
        this.sectionHandler.endSection();
    }

    /**
     * Finalizes the current paragraph.
     *
     * @throws Exception if finalization fails
     */
    final void finishParagraph() throws Exception {
        this.paragraphHandler.endParagraph();
    }

    /**
     * Returns {@code true} when the active handler is flagged and is not the section handler,
     * meaning no handler may receive a block.
     *
     * @return {@code true} if dispatching is blocked
     */
    private boolean isBlockingHandler() {
        // While this holds, no handler is tried, so the active handler cannot change. Dispatch
        // stays blocked until its flag clears.
        return this.activeHandler.isFlagged() && this.activeHandler != this.sectionHandler;
    }

    /**
     * Tries to offer the block to {@code handler}, unless it is already the active handler.
     *
     * @param handler the handler to try
     * @param token   the block to process
     * @return {@code true} if the handler accepted the block
     * @throws Exception if handler processing fails
     */
    private boolean tryHandler(NodeMatcher2 handler, TokenBuffer token) throws Exception {
        if (handler == this.activeHandler) {
            return false;
        }
        if (handler.matches(token)) {
            // A handler becomes active only when it accepts a block.
            this.activeHandler = handler;
            return true;
        }
        return false;
    }
}
