/*
 * Wraps one selector and matches exactly when that selector does not. It prints the result as
 * ":not(" plus the inner text plus ")".
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.resolution.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;

public class NotSelector extends BasicAllocator {
    private ChartCategoryData inner;

    /**
     * A class constructor that initializes class data members.
     *
     * @param inner Inner state.
     */
    public NotSelector(ChartCategoryData inner) {
        super("not(");
        this.inner = inner;
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        // The pseudo-element is passed through unchanged, so any inner miss, including a missing
        // attribute, becomes a match.
        return !this.inner.matches(element, pseudoElement);
    }

    @Override
    public void resolve(AdaptiveResampler context) {
        // The wrapped selector is resolved before this one, the reverse of BinarySelector, which
        // resolves itself before its operands.
        this.inner.resolve(context);
        super.resolve(context);
    }

    @Override
    public String toCssString() {
        // With an inner IdSelector for "a", this pattern yields ":not(#a)".
        return StringFormatter.format(
                ":{0}{1})",
                new Object[]{
                        "not(",
                        this.inner.toCssString()
                }
        );
    }
}
