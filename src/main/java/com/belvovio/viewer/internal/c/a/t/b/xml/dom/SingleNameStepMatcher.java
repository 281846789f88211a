package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.shaded.vendor.markup.core.navigation.StepMatcher;

/**
 * Matches by a single name, and also lets the anchor node itself be the first match, ahead of
 * anything the base walk finds.
 */
public final class SingleNameStepMatcher extends NamedStepMatcher {
    /**
     * Initializes a new instance of the {@link SingleNameStepMatcher} class
     *
     * @param anchor The descriptor, positioned on the anchor node.
     * @param N1     The name to be used for names that can match.
     */
    public SingleNameStepMatcher(LayoutContext2 anchor, String N1) {
        super(anchor, N1);
    }

    public SingleNameStepMatcher(SingleNameStepMatcher original) {
        super(original);
    }

    /**
     * Create a copy of this matcher.
     *
     * @return The copy.
     */
    @Override
    public StepMatcher copyMatcher() {
        return new SingleNameStepMatcher(this);
    }

    @Override
    public boolean advance() {
        // On the first call the anchor node itself is tried before its descendants.
        if (this.getMatchCount() == 0) {
            XmlNode2 node = (XmlNode2) ((LayoutContext2) this.getCursor()).current();
            // node type 1 is an element
            if (node.getNodeType() == 1 && this.matches(node)) {
                // Once the count is 1, later calls skip this test and fall through to the base
                // walk, which keeps counting from 1.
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
