/*
 * Node standing for an asterisk token. Unlike the literal nodes, it emits the very token it was
 * built from rather than a new one, so toElements returns the source token with its original span.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.AsteriskToken;
import com.belvovio.viewer.internal.formula.token.Token;

public class WrappedNode extends SyntaxNode {
    @Override
    public int kind() {
        return 12;
    }

    private AsteriskToken source;

    public final AsteriskToken getSource() {
        return source;
    }

    private void setSource(AsteriskToken value) {
        source = value;
    }

    /**
     * Uses the shared AsteriskToken instance and its span.
     */
    public WrappedNode() {
        this(AsteriskToken.getInstance());
    }

    public WrappedNode(AsteriskToken source) {
        super(source.getStart(), source.getEnd());
        setSource(source);
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        elements.add(getSource());
        return elements;
    }
}
