/*
 * A sized node that carries a token list. Two such nodes match only if the base checks pass and
 * both hold the identical list object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

final class TokenListNode extends SizedNode {
    private GenericList<CharToken2> tokens;

    TokenListNode(int type, GenericList<CharToken2> tokens) {
        super(2, type);
        this.tokens = tokens;
    }

    TokenListNode(int size, byte bytes, GenericList<CharToken2> tokens) {
        super(2, size, bytes);
        this.tokens = tokens;
    }

    GenericList<CharToken2> getTokens() {
        return this.tokens;
    }

    void setTokens(GenericList<CharToken2> value) {
        this.tokens = value;
    }

    @Override
    boolean matchesWith(SizedNode other, boolean baseChecks) {
        if (!super.matchesWith(other, baseChecks)) {
            return false;
        }
        if (this.tokens == null) {
            return false;
        }
        // Nodes match only when they share the very same token list.
        TokenListNode node = TypeHelper.cast(other, TokenListNode.class);
        return node != null && this.tokens == node.tokens;
    }

    @Override
    boolean isSupported() {
        // True only when the list is null, as after reset() or after construction with a null
        // list.
        return this.tokens == null;
    }

    @Override
    void reset() {
        // Clears the list in place, which also empties it for any other node holding the same
        // list. Calling this when there is no list throws NullPointerException.
        this.tokens.clear();
        this.tokens = null;
    }
}
