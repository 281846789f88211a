/*
 * Builds one table row from the tokens up to the next end token. A TR element is opened, then the
 * tokens are split at '|' into cells. Each cell holds the raw tokens of its content in a
 * token-list element, which is wrapped in an element of the configured tag (TD by default).
 * processItems drives a three-state loop and calls appendItem, which opens a new cell on the first
 * token after a separator. The two methods share currentList and itemCount, and both are reset at
 * the start of each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.QuotedToken;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;

class ListItemBuilder {
    /**
     * Tag of every cell element, used both for cells with content and for padding cells.
     */
    private TagName listType;

    public ListItemBuilder() {
        this(MarkdownElement.TD);
    }

    public ListItemBuilder(TagName listType) {
        setListType(listType);
    }

    public final TagName getListType() {
        return listType;
    }

    public final void setListType(TagName value) {
        listType = value;
    }

    /**
     * Cell being filled. It is null between cells, which makes the next appendItem open a new
     * cell.
     */
    private ItemList currentList;
    /**
     * Number of cells opened in the current row, compared against maxColumns.
     */
    private int itemCount;

    public final void processItems(TreeBuilder builder) {
        // -1 turns off both truncation and padding.
        processItems(builder, -1);
    }

    public final void processItems(TreeBuilder builder, int maxColumns) {
        currentList = null;
        itemCount = 0;

        // The row is opened before any token is read, so a row with no tokens still yields a row,
        // padded when maxColumns is given.
        builder.getStack().openElement(MarkdownElement.TR);
        // 0 is before the first cell, 1 is inside a cell, and 2 is after a '|' and before the next
        // cell's first non-whitespace token.
        int state = 0;
        TokenReader input = builder.getInput();
        boolean finished = false;
        // The end token is only peeked at, never consumed, so it stays in the input for the
        // caller.
        while (!finished && !TokenHelper.isEndToken(input.peek())) {
            ScanToken token = input.read();
            switch (state) {
                case 0:
                    switch (token.getType()) {
                        case 3:
                            appendItem(token, builder);
                            state = 1;
                            break;
                        // A leading '|' opens no cell of its own, so '| a | b' and 'a | b' both
                        // give two cells.
                        case 4:
                            if (token.getText().charAt(0) != '|') {
                                appendItem(token, builder);
                            }
                            state = 1;
                            break;
                        default:
                            if (!TokenHelper.isWhitespaceToken(token)) {
                                appendItem(token, builder);
                                state = 1;
                            }
                            break;
                    }
                    break;
                case 1:
                    switch (token.getType()) {
                        case 4:
                            if (token.getText().charAt(0) == '|') {
                                // Example: with maxColumns 2 and 'a | b | c', the second '|' is
                                // seen with itemCount 2, so 'c' is discarded and the row keeps two
                                // cells.
                                if (maxColumns == -1 || maxColumns != itemCount) {
                                    currentList = null;
                                    // A trailing '|' leaves state 2 with no cell open, so it adds
                                    // no empty cell.
                                    state = 2;
                                } else {
                                    // Column limit reached: the rest of the row is dropped
                                    finished = true;
                                    while (!TokenHelper.isEndToken(input.peek())) {
                                        input.read();
                                    }
                                }
                            } else {

                                appendItem(token, builder);
                            }
                            break;
                        case 3:
                            // An escaped pipe inside a cell is kept as plain text
                            QuotedToken quotedToken = (QuotedToken) token;
                            if (quotedToken.isClosed() && "|".equals(token.getText())) {
                                quotedToken.setClosed(false);
                            }
                            appendItem(token, builder);
                            break;
                        default:
                            appendItem(token, builder);
                            break;
                    }
                    break;
                case 2:
                    // Whitespace after a '|' is dropped instead of being put in the next cell. The
                    // first other token starts that cell.
                    if (!TokenHelper.isWhitespaceToken(token)) {
                        appendItem(token, builder);
                        state = 1;
                    }
                    break;
            }
        }

        // Pad the row with empty cells up to maxColumns
        while (maxColumns > itemCount) {
            // Runs only while maxColumns is above the cells seen. For example, maxColumns 3 with
            // one cell adds two empty cells, and with -1 it never runs.
            itemCount++;
            builder.getStack().appendElement(getListType());
        }
    }

    /**
     * Adds the token to the open cell, creating the cell first if needed: a TOKEN-named element
     * used as an ItemList goes inside a new element of getListType(), and that cell is pushed on
     * the stack.
     */
    private void appendItem(ScanToken token, TreeBuilder builder) {
        if (currentList == null) {
            itemCount++;
            currentList = (ItemList) builder.getStack().createElement(MarkdownElement.TOKEN.getName());
            MarkdownElement cell = builder.getStack().createElement(getListType().getName());
            cell.appendChild(currentList);
            builder.getStack().pushNode((Node) cell);
        }
        currentList.getTokens().addItem(token);
    }
}
