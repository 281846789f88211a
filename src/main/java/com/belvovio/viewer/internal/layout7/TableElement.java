/*
 * Base type for handlers in an RTF reader. Subclasses override the empty hooks for keywords, text,
 * groups, start, end, reset and child creation. The getters reach the host Registrar's document
 * and settings and the current style scope. finish marks the buffer and sends its string to the
 * host unless the current destination consumes text.
 */
package com.belvovio.viewer.internal.layout7;

abstract class TableElement {
    protected Registrar host;
    private boolean flagged;

    protected TableElement(Registrar registrar) {
        this.host = registrar;
    }

    void processKeyword(TokenBuffer buffer) throws Exception {
    }

    void start() throws Exception {
    }

    void reset() {
    }

    final void finish(TokenBuffer buffer) throws Exception {
        buffer.setFlagged(true);
        // Text goes to the host when there is no destination or the destination does not consume
        // it.
        if (this.host.getCurrentDestination() == null || !this.host.getCurrentDestination().consumesText()) {
            this.host.appendText(buffer.readString());
        }

    }

    void end() throws Exception {
    }

    void processText(TokenBuffer buffer) throws Exception {
    }

    void processGroup(TokenBuffer buffer) throws Exception {
    }

    /**
     * Returns null by default, meaning no child handler.
     */
    TableElement createChild(NamedValue2 format) throws Exception {
        return null;
    }

    /**
     * Returns the style scope's format, not the host document, which getSession returns.
     */
    protected final NamedValue2 getDocument() {
        return this.getContext().getFormat();
    }

    final Document2 getSession() {
        return this.host.getDocument();
    }

    final ReaderSettings getSettings() {
        return this.host.getSettings();
    }

    final RtfStyleScope getContext() {
        return this.host.getState().getStyleScope();
    }

    boolean isIgnored() {
        return false;
    }

    final boolean isFlagged() {
        return this.flagged;
    }

    // the argument is ignored; the flag is only ever set
    final void setFlagged(boolean value) {
        this.flagged = true;
    }
}
