/*
 * Named entry that pairs a string with an ArrayNode body. Its source span is copied from the body,
 * so the body must not be null. It has no token form: toElements always throws
 * NotSupportedException2.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.formula.token.Token;

public class DictionaryEntryNode extends SyntaxNode {
    @Override
    public int kind() {
        return 3;
    }

    private String name;

    public final String getName() {
        return name;
    }

    private ArrayNode body;

    public final ArrayNode getBody() {
        return body;
    }

    public DictionaryEntryNode(String name, ArrayNode body) {
        super(body.getStartIndex(), body.getEndIndex());
        this.name = name;
        this.body = body;
    }

    @Override
    public java.util.List<Token> toElements() {
        throw new NotSupportedException2();
    }
}
