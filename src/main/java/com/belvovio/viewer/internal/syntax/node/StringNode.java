/*
 * Text literal built from a string or from a StringToken whose text and span it copies. toElements
 * returns one new StringToken with positions -1, and SyntaxConverter.asString returns the text for
 * kind 11.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.StringToken;
import com.belvovio.viewer.internal.formula.token.Token;

public class StringNode extends SyntaxNode {
    @Override
    public int kind() {
        return 11;
    }

    private String text;

    public final String getText() {
        return text;
    }

    /**
     * Start and end are -1 for nodes made in code.
     */
    public StringNode(String text) {
        super(-1, -1);
        this.text = text;
    }

    public StringNode(StringToken str) {
        super(str.getStart(), str.getEnd());
        text = str.getText();
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        elements.add(new StringToken(getText(), -1, -1));
        return elements;
    }
}
