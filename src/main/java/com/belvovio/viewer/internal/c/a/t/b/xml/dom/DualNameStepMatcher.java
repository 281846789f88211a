package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.shaded.vendor.markup.core.navigation.StepMatcher;

/**
 * Matcher built from two names passed to the base matcher. On its first advance it also tests the
 * anchor node itself, so the anchor can be the first match.
 */
public final class DualNameStepMatcher extends StepMatcherBase {
    /**
     * @param anchor The descriptor, positioned on the anchor node.
     * @param N1     The first name passed to the base matcher.
     * @param N2     The second name passed to the base matcher.
     */
    public DualNameStepMatcher(LayoutContext2 anchor, String N1, String N2) {
        super(anchor, N1, N2);
    }

    public DualNameStepMatcher(DualNameStepMatcher original) {
        super(original);
    }

    @Override
    public StepMatcher copyMatcher() {
        return new DualNameStepMatcher(this);
    }

    @Override
    public boolean advance() {
        // On the first call the anchor node itself is tried before its descendants.
        if (getMatchCount() == 0) {
            XmlNode2 node = (XmlNode2) ((LayoutContext2) this.getCursor()).current();
            // node type 1 is an element
            if (node.getNodeType() == 1 && this.matches(node)) {
                // A count of 1 makes later calls skip the anchor test and go straight to the base
                // walk.
                setMatchCount(1);
                return true;
            }
        }

        return super.advance();
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object cloneObject() {
        return this.copyMatcher();
    }
}
