package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.shaded.vendor.markup.core.navigation.StepMatcher;

/**
 * Matches elements by one stored name. A copy carries the name and the cursor state, so it resumes
 * from where the original stood.
 */
public class NamedStepMatcher extends AbstractStepMatcher {
    private String name;

    /**
     * Initializes a new instance of the {@link NamedStepMatcher} class.
     *
     * @param anchor The descriptor, positioned on the anchor node.
     * @param name   The name to match.
     */
    public NamedStepMatcher(LayoutContext2 anchor, String name) {
        super(anchor);
        this.name = name;
    }

    /**
     * Copies the state of another matcher.
     *
     * @param original The original object to copy.
     */
    public NamedStepMatcher(NamedStepMatcher original) {
        super(original);
        // The name string is shared rather than copied; Java strings are immutable, so no copy can
        // change another's name.
        this.name = original.name;
    }

    /**
     * Create a copy of this matcher.
     *
     * @return The copy.
     */
    @Override
    public StepMatcher copyMatcher() {
        return new NamedStepMatcher(this);
    }

    @Override
    protected boolean matches(XmlNode2 node) {
        return ConditionalOperand.matchesName(node.getName(), name);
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
