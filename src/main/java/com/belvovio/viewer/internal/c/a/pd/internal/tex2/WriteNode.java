/*
 * A write extension node that holds the token list to output; render writes the label and then the
 * tokens.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class WriteNode extends TexExtension {
    private GenericList<CharToken2> tokens;

    WriteNode(byte kind, GenericList<CharToken2> tokens) {
        super(kind, 1);
        this.tokens = tokens;
    }

    GenericList<CharToken2> getTokens() {
        return this.tokens;
    }

    @Override
    void render(NodeVisitor visitor) {
        this.write(visitor, "write");
        visitor.writeTokens(this.tokens);
    }

    @Override
    public void dispose() {
        this.tokens.clear();
        this.tokens = null;
    }

    @Override
    MathNode copy() {
        // The copy shares this node's token list, so disposing either node clears the list the
        // other one still holds.
        return new WriteNode(this.getKind(), this.tokens);
    }
}
