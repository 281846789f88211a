package com.belvovio.viewer.internal.core.markup.html.internal.css;

import com.belvovio.viewer.internal.core.markup.html.internal.dom.Element;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.markup.html.internal.styling.Context;

/**
 * Represent not selector. Not is used to match elements that do not match a
 * nested selector.
 */
public class NotSelector extends BasicAllocator {
    /**
     * Selector used internally to check can not-selector be applied.
     */
    private ChartCategoryData selector;

    /**
     * Create not selector.
     *
     * @param selector Specifies selector for not pseudo class.
     */
    public NotSelector(ChartCategoryData selector) {
        // The base receives the same "not(" text that toString prints in front of the nested
        // selector.
        super("not(");
        this.selector = selector;
    }

    /**
     * Check can not-selector be applied.
     *
     * @param inElement Element under operation.
     * @param pseudoSelectLists Pseudo Element under operation.
     * @return Flag that show can selector be applied or not.
     */
    @Override
    public boolean matches(Element inElement, String pseudoSelectLists) {
        // Matches exactly the elements the nested selector rejects; the pseudo element name is
        // passed through unchanged.
        return !this.selector.matches(inElement, pseudoSelectLists);
    }

    /**
     * The attach method wires selector internals in case it has other nested
     * selectors.
     *
     * @param context The context.
     */
    @Override
    public void attach(Context context) {
        // The nested selector is attached before this one's base state, so in a chain of
        // not-selectors the innermost finishes first.
        this.selector.attach(context);
        super.attach(context);
    }

    /**
     * @return Text representation of not selector.
     */
    @Override
    public String toString() {
        // For a nested selector printed as "[a]", this yields ":not([a])".
        return StringHelper.format(":{0}{1})", new Object[]{"not(", this.selector.toString()});
    }
}
