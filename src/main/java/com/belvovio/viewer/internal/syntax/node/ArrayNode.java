/*
 * Parenthesized, comma-separated list of syntax nodes that can be turned back into tokens.
 * toElements writes a left paren, then each item's own tokens with a comma between neighbouring
 * items, then a right paren. SyntaxConverter reads the items by index through getItems.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.CommaToken;
import com.belvovio.viewer.internal.formula.token.LeftParenToken;
import com.belvovio.viewer.internal.formula.token.RightParenToken;
import com.belvovio.viewer.internal.formula.token.Token;

import java.util.Arrays;

public class ArrayNode extends SyntaxNode {
    @Override
    public int kind() {
        return 10;
    }

    /**
     * Every constructor chains to the three-argument one, which replaces this initial list.
     */
    private ItemList<SyntaxNode> items = new ItemList<SyntaxNode>();

    public final ItemList<SyntaxNode> getItems() {
        return items;
    }

    public ArrayNode(SyntaxNode... items) {
        this(-1, -1, ItemList.<SyntaxNode>fromJava(Arrays.asList(items)));
    }

    public ArrayNode(ItemList<SyntaxNode> items) {
        this(-1, -1, items);
    }

    public ArrayNode(int startIndex, int endIndex, ItemList<SyntaxNode> items) {
        super(startIndex, endIndex);
        this.items = items;
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        elements.add(LeftParenToken.getInstance());
        // For items [1, 2] the output is ( 1 , 2 ), and an empty list gives just ( ).
        for (int x = 0; x < getItems().size(); x++) {
            // A null item, or one whose toElements returns null, adds no tokens, but the comma
            // after it is still written.
            if (null != getItems().get(x) && null != getItems().get(x).toElements()) {
                for (Token element : getItems().get(x).toElements()) {
                    elements.add(element);
                }
            }
            if (x < getItems().size() - 1) {
                elements.add(CommaToken.getInstance());
            }
        }
        elements.add(RightParenToken.getInstance());
        return elements;
    }
}
