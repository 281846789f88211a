/*
 * A keyword name followed by an ArrayNode body; GroupNode collects nodes of this type. Its tokens
 * are a KeywordToken built from the name, followed by the parenthesized list that the body writes.
 * For example, name P with body [1, 2] renders as P ( 1 , 2 ).
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.core.shared.engine.runtime.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.KeywordToken;
import com.belvovio.viewer.internal.formula.token.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class NamedGroupNode extends CompoundNode {
    @Override
    public int kind() {
        return 4;
    }

    private String name;

    public final String getName() {
        return name;
    }

    private ArrayNode body;

    public final ArrayNode getBody() {
        return body;
    }

    /**
     * Built in code, so start and end are -1.
     */
    public NamedGroupNode(String name, ArrayNode body) {
        super(-1, -1);
        this.name = name;
        this.body = body;
    }

    /**
     * The span covers only the keyword, not the body.
     */
    public NamedGroupNode(KeywordToken keyword, ArrayNode body) {
        super(keyword.getStart(), keyword.getEnd());
        name = keyword.getText();
        this.body = body;
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        // A new token with positions -1, so the original keyword's location is not kept.
        elements.add(new KeywordToken(getName(), -1, -1));
        Iterator<Token> iterator = getBody().toElements().iterator();
        try {
            while (iterator.hasNext()) {
                elements.add(iterator.next());
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return elements;
    }
}
