/*
 * Enumeration name node holding bare text, built from a string or from an EnumerationToken whose
 * name and span it copies. toElements turns the text back into a new EnumerationToken with
 * positions -1. SyntaxConverter.asName and asBoolean recognise this node through kind 13.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.EnumerationToken;
import com.belvovio.viewer.internal.formula.token.Token;

public class NameNode extends SyntaxNode {
    @Override
    public int kind() {
        return 13;
    }

    private String text;

    public final String getText() {
        return text;
    }

    public NameNode(String text) {
        super(-1, -1);
        this.text = text;
    }

    public NameNode(EnumerationToken token) {
        super(token.getStart(), token.getEnd());
        text = token.getName();
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        elements.add(new EnumerationToken(getText(), -1, -1));
        return elements;
    }
}
