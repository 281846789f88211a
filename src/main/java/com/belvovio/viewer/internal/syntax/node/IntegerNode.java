/*
 * Integer literal node, built either from a bare int or from an IntegerToken whose value and span
 * it copies. toElements emits a fresh IntegerToken with positions -1, so the regenerated token
 * carries no source location.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.IntegerToken;
import com.belvovio.viewer.internal.formula.token.Token;

public class IntegerNode extends SyntaxNode {
    @Override
    public int kind() {
        return 8;
    }

    private int value;

    public final int getValue() {
        return value;
    }

    /**
     * For values made in code, start and end are -1.
     */
    public IntegerNode(int value) {
        super(-1, -1);
        this.value = value;
    }

    public IntegerNode(IntegerToken integer) {
        super(integer.getStart(), integer.getEnd());
        value = integer.getValue();
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        elements.add(new IntegerToken(getValue(), -1, -1));
        return elements;
    }
}
