/*
 * Sized node carrying a mutable integer value; it counts as supported only when the value is 0,
 * and it matches another node only when the base match holds and that node is a penalty node with
 * an equal value. reset leaves the value unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class PenaltyNode extends SizedNode {
    private int value;

    PenaltyNode(int value) {
        // Passes 120 where the other constructor passes nodeType.
        super(4, 120);
        this.value = value;
    }

    PenaltyNode(int nodeType, int value, byte subtype) {
        super(4, nodeType, subtype);
        this.value = value;
    }

    int getValue() {
        return this.value;
    }

    void setValue(int value) {
        this.value = value;
    }

    @Override
    boolean isSupported() {
        return this.value == 0;
    }

    @Override
    void reset() {
    }

    @Override
    boolean matchesWith(SizedNode node, boolean equivalent) {
        if (!super.matchesWith(node, equivalent)) {
            return false;
        }
        PenaltyNode penalty = TypeHelper.cast(node, PenaltyNode.class);
        return penalty != null && this.value == penalty.value;
    }
}
