package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.shaded.vendor.markup.core.navigation.Descriptor;
import com.belvovio.viewer.internal.shaded.vendor.markup.core.navigation.StepMatcher;

/**
 * Matcher for a step with nothing to find. advance always returns false, and the match and minimum
 * counts are both 0. This class never moves its cursor.
 */
public final class EmptyStepMatcher extends StepMatcher {

    private Descriptor cursor;

    /**
     * Initializes a new instance of the {@link EmptyStepMatcher} class.
     *
     * @param anchor The descriptor, positioned on the anchor node.
     */
    public EmptyStepMatcher(LayoutContext2 anchor) {
        this.cursor = anchor.copyCursor();
    }

    /**
     * Create a copy of this matcher.
     *
     * @param original The matcher to copy.
     */
    public EmptyStepMatcher(EmptyStepMatcher original) {
        // Each copy takes its own cursor from copyCursor, as the other matchers do.
        this.cursor = original.cursor.copyCursor();
    }

    /**
     * Clones this matcher.
     *
     * @return The cloned matcher.
     */
    @Override
    public StepMatcher copyMatcher() {
        return new EmptyStepMatcher(this);
    }

    @Override
    public boolean advance() {
        return false;
    }

    @Override
    public Descriptor getCursor() {
        return cursor;
    }

    @Override
    public int getMatchCount() {
        return 0;
    }

    @Override
    public int getMinCount() {
        return 0;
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
