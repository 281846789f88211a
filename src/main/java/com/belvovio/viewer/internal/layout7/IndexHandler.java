/*
 * Handles the tokens of one comment-like group in a parsed stream. A control token in destination
 * 72 creates a Comment2 at the current node, copies the host's initial and author, adds it to the
 * settings' comment list and pushes it. Closing that group pops it and clears currentList. Text in
 * destinations 75, 76 and 259 then links, dates or indexes the open comment, and destination 260
 * is skipped. Any other destination goes to the base handler.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class IndexHandler extends ElementHandler {
    /**
     * The comment being built; it is null outside a destination-72 group, so text tokens that come
     * then are ignored.
     */
    private Comment2 currentList;

    IndexHandler(Registrar registrar) {
        super(registrar);
    }

    @Override
    final void applyControl(TokenBuffer token) throws Exception {
        switch (this.getContext().getDestination().getValue()) {
            case 72:
                this.currentList = new Comment2(this.getSession(), this.getContext().getCurrentNode());
                this.getSettings().comments.add(this.currentList);
                this.currentList.setInitial(this.host.getInitial());
                this.currentList.setAuthor(this.host.getAuthor());
                this.getSettings().pushComment(this.currentList);
                break;
            default:
                super.applyControl(token);
        }

    }

    @Override
    final void endGroup() throws Exception {
        switch (this.getContext().getDestination().getValue()) {
            case 72:
                this.getSettings().popComment();
                this.currentList = null;
                break;
            default:
                super.endGroup();
        }

    }

    @Override
    final void applyText(TokenBuffer token) throws Exception {
        switch (this.getContext().getDestination().getValue()) {
            case 75:
                if (this.currentList != null) {
                    int parentIndex;
                    // Integer.MIN_VALUE is taken as a parse failure, so text that is not a number
                    // changes nothing.
                    if ((parentIndex = IntFormatter.tryParseInt(token.getText())) != Integer.MIN_VALUE) {
                        this.getSettings().linkComment(this.currentList, parentIndex);
                    }
                }
                break;
            case 76:
                if (this.currentList != null) {
                    int dateValue;
                    if ((dateValue = IntFormatter.tryParseInt(token.getText())) != Integer.MIN_VALUE) {
                        this.currentList.setDateTime(NodeHelper.toDateTime(dateValue));
                    }
                }
                break;
            case 259:
                if (this.currentList != null) {
                    int offset;
                    int count;
                    // A negative value refers back to an earlier comment in the list.
                    if ((offset = IntFormatter.tryParseInt(token.getText())) < 0 && (count = this.getSettings().comments.size()) + offset - 1 >= 0) {
                        // Example: with 5 comments in the list (the open one included) and text
                        // "-2", the parent index is 5 - 2 - 1 = 2; with "-5" it would be -1 and
                        // nothing is set. A failed parse gives Integer.MIN_VALUE, which fails the
                        // range test while count is positive.
                        Comment2 parent = this.getSettings().comments.get(count + offset - 1);
                        this.currentList.setIndex(parent.getRevision());
                    }
                }
                break;
            case 260:
                this.host.skipDestination("\\atnicn");
                break;
            default:
                super.applyText(token);
        }

    }

    @Override
    final ContextHandler selectHandler(NamedValue2 value) throws Exception {
        switch (value.getValue()) {
            case 75:
            case 76:
            case 259:
            case 260:
                return this;
            default:
                return super.selectHandler(value);
        }
    }
}
