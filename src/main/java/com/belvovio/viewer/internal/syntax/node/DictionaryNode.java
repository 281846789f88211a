/*
 * Holds an ordered ItemList of DictionaryEntryNode entries together with the source span given to
 * the constructor. Unlike the list and value nodes it cannot be rendered back to tokens, since
 * toElements throws NotSupportedException2 on every call.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.formula.token.Token;

public class DictionaryNode extends SyntaxNode {
    @Override
    public int kind() {
        return 1;
    }

    private ItemList<DictionaryEntryNode> entries;

    public final ItemList<DictionaryEntryNode> getEntries() {
        return entries;
    }

    public DictionaryNode(int startIndex, int endIndex, ItemList<DictionaryEntryNode> entries) {
        super(startIndex, endIndex);
        this.entries = entries;
    }

    @Override
    public java.util.List<Token> toElements() {
        throw new NotSupportedException2();
    }
}
