/*
 * Wraps a plain java.util.List of ReferenceNode entries with the span passed in. The entries can
 * be read, but converting the node to tokens is not possible: toElements always throws
 * NotSupportedException2.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.formula.token.Token;

public class EntryListNode extends SyntaxNode {
    @Override
    public int kind() {
        return 2;
    }

    private java.util.List<ReferenceNode> entries;

    public final java.util.List<ReferenceNode> getEntries() {
        return entries;
    }

    public EntryListNode(int startIndex, int endIndex, java.util.List<ReferenceNode> entries) {
        super(startIndex, endIndex);
        this.entries = entries;
    }

    @Override
    public java.util.List<Token> toElements() {
        throw new NotSupportedException2();
    }
}
