/*
 * Pairs a DictionaryNode key with an EntryListNode value. The node's span is taken from the key
 * alone, so the key must be non-null, while the constructor never reads the value. toElements
 * always throws NotSupportedException2.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.formula.token.Token;

public class KeyValueNode extends SyntaxNode {
    @Override
    public int kind() {
        return 0;
    }

    private DictionaryNode key;

    public final DictionaryNode getKey() {
        return key;
    }

    private EntryListNode value;

    public final EntryListNode getValue() {
        return value;
    }

    public KeyValueNode(DictionaryNode key, EntryListNode value) {
        super(key.getStartIndex(), key.getEndIndex());
        this.key = key;
        this.value = value;
    }

    @Override
    public java.util.List<Token> toElements() {
        throw new NotSupportedException2();
    }
}
