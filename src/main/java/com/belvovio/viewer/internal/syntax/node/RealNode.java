/*
 * Floating-point literal built from a double or from a RealToken whose value and span it copies.
 * toElements emits a new RealToken with positions -1. SyntaxConverter.asReal and asRealList read
 * the value through kind 9.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.RealToken;
import com.belvovio.viewer.internal.formula.token.Token;

public class RealNode extends SyntaxNode {
    @Override
    public int kind() {
        return 9;
    }

    private double value;

    public final double getValue() {
        return value;
    }

    public RealNode(double value) {
        super(-1, -1);
        this.value = value;
    }

    public RealNode(RealToken real) {
        super(real.getStart(), real.getEnd());
        value = real.getValue();
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        elements.add(new RealToken(getValue(), -1, -1));
        return elements;
    }
}
