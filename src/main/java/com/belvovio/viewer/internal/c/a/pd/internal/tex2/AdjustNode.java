/*
 * Node that adds an integer index and an optional NodePayload to SizedNode, and equals another
 * adjust node only when both extras match. Three constructors pass 5 as SizedNode's first value
 * and their own kind as the second. The protected constructor passes kind and width through
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class AdjustNode extends SizedNode {

    /**
     * Shared instance built with index -1 and no payload.
     */
    static final AdjustNode DEFAULT = new AdjustNode(101, -1);
    private int index;
    private NodePayload payload;

    protected AdjustNode(int kind, int width, int index) {
        super(kind, width);
        this.index = index;
    }

    AdjustNode(int kind, int index) {
        super(5, kind);
        this.index = index;
    }

    AdjustNode(int kind, NodePayload payload) {
        super(5, kind);
        this.payload = payload;
    }

    AdjustNode(int kind, byte subtype, int index) {
        super(5, kind, subtype);
        this.index = index;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int value) {
        this.index = value;
    }

    NodePayload getPayload() {
        return this.payload;
    }

    void setPayload(NodePayload value) {
        this.payload = value;
    }

    @Override
    void reset() {
    }

    @Override
    boolean matchesWith(SizedNode other, boolean ignoreGlue) {
        if (!super.matchesWith(other, ignoreGlue)) {
            return false;
        }
        AdjustNode cast = TypeHelper.tryCast(other, AdjustNode.class);
        if (cast == null) {
            return false;
        }
        // Payloads are compared by reference, so two distinct but equal payload objects do not
        // match.
        return this.index == cast.index && this.payload == cast.payload;
    }
}
