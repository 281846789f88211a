/*
 * Node for an omitted value. The OmittedToken passed in only supplies the span, and toElements
 * emits the shared OmittedToken instance instead. SyntaxConverter.asString accepts it as kind 14.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.OmittedToken;
import com.belvovio.viewer.internal.formula.token.Token;

public class NullNode extends SyntaxNode {
    @Override
    public int kind() {
        return 14;
    }

    public NullNode(OmittedToken omitted) {
        super(omitted.getStart(), omitted.getEnd());
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        elements.add(OmittedToken.getInstance());
        return elements;
    }
}
