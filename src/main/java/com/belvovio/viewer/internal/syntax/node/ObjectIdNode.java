/*
 * Bare entity-instance number, built from an int or copied, together with its span, from an
 * EntityInstanceToken. toElements rebuilds a new EntityInstanceToken with positions -1. Unlike
 * ReferenceNode it carries no target, so only the number is written.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.EntityInstanceToken;
import com.belvovio.viewer.internal.formula.token.Token;

public class ObjectIdNode extends SyntaxNode {
    @Override
    public int kind() {
        return 7;
    }

    private int value;

    public final int getValue() {
        return value;
    }

    public ObjectIdNode(int value) {
        super(-1, -1);
        this.value = value;
    }

    public ObjectIdNode(EntityInstanceToken token) {
        super(token.getStart(), token.getEnd());
        value = token.getValue();
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        elements.add(new EntityInstanceToken(getValue(), -1, -1));
        return elements;
    }
}
