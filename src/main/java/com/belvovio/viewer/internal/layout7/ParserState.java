/*
 * Per-parse state that keeps the owner and style sheet fixed and tracks the current list and a
 * list-mode flag.
 */
package com.belvovio.viewer.internal.layout7;

final class ParserState
{
    private MailMergeFieldFormat owner;
    private DocumentBuilder2 styleSheet;
    private BookmarkRange currentList;
    private boolean inListMode;

    ParserState(MailMergeFieldFormat owner, DocumentBuilder2 styleSheet)
    {
        this.owner = owner;
        this.styleSheet = styleSheet;
    }

    /**
     * resetListState and enterListState both clear the current list and differ only in the
     * list-mode flag they set, so a list must be set again after either call.
     */
    final void resetListState()
    {
        currentList = null;
        inListMode = false;
    }

    final void enterListState()
    {
        currentList = null;
        inListMode = true;
    }

    final MailMergeFieldFormat getOwner()
    {
        return owner;
    }

    final DocumentBuilder2 getStyleSheet()
    {
        return styleSheet;
    }

    final BookmarkRange getCurrentList()
    {
        return currentList;
    }

    final void setCurrentList(BookmarkRange value)
    {
        currentList = value;
    }

    final boolean hasCurrentList()
    {
        return currentList != null;
    }

    final boolean isInListMode()
    {
        return inListMode;
    }
}
