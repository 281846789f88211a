/*
 * Defines a sized node of kind 0x1 that carries a ResourcePair. reset clears that pair. Two
 * annotations match only when the base check passes and both refer to the same pair object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

final class LinkAnnotation extends SizedNode {
    private final ResourcePair pair;

    LinkAnnotation(int size, ResourcePair pair) {
        super(0x1, size);
        this.pair = pair;
    }

    LinkAnnotation(int size, byte order, ResourcePair pair) {
        super(0x1, size, order);
        this.pair = pair;
    }

    ResourcePair getPair() {
        return this.pair;
    }

    @Override
    void reset() {
        if (this.pair != null)
            this.pair.clear();
    }

    @Override
    boolean matchesWith(SizedNode other, boolean relaxed) {
        if (!super.matchesWith(other, relaxed))
            return false;
        // A node without a pair never matches anything, not even itself.
        if (this.pair == null)
            return false;
        LinkAnnotation linkAnn = TypeHelper.cast(other, LinkAnnotation.class);
        if (linkAnn == null)
            return false;
        // The comparison uses identity rather than content, so two separate pairs that hold equal
        // offsets still do not match.
        return this.pair == linkAnn.pair;
    }
}
