/*
 * Base of every syntax node. It holds a start and end index fixed by the constructor, plus kind()
 * for type dispatch and toElements for turning the node back into tokens.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.formula.token.Token;

public abstract class SyntaxNode {
    public abstract int kind();

    private int startIndex;

    public final int getStartIndex() {
        return startIndex;
    }

    private int endIndex;

    public final int getEndIndex() {
        return endIndex;
    }

    protected SyntaxNode(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public abstract java.util.List<Token> toElements();
}
