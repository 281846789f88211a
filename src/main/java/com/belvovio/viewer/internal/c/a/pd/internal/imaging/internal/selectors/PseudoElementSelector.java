/*
 * Matches by comparing its local name with the pseudo-element name passed to matches, ignoring the
 * element itself. It reports itself as a pseudo-element and renders as :name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The PseudoElementSelector matches a pseudo-element by its name.<br/>
 * Known names include :hover, :before, :after and others.
 */
public class PseudoElementSelector extends SimpleSelector {
    /**
     * Name constants; matches does not consult them, and any local name is compared the same way.
     */
    public static final String FIRST_LINE = "first-line";
    public static final String FIRST_LETTER = "first-letter";
    public static final String BEFORE = "before";
    public static final String AFTER = "after";
    public static final String TARGET = "target";
    public static final String SELECTION = "selection";
    public static final String HOVER = "hover";
    public static final String FOCUS = "focus";

    public PseudoElementSelector(String namespace, String localName) {
        super(namespace, localName);
    }

    @Override
    public int getPriority() {
        return 9;
    }

    @Override
    public String toSelectorString() {
        return StringUtils.concat(":", getLocalName());
    }

    @Override
    public int getSpecificity() {
        // Returns a specificity of 1000, ten times an id, so a selector with this part scores
        // higher than one made of up to nine ids.
        return 1000;
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        // Combinators test their left side with a null pseudo-element name, so this selector on a
        // left side is compared against null.
        return StringUtils.compare(getLocalName(), pseudoElementName, (short) 3);
    }

    @Override
    public boolean isPseudoElement() {
        return true;
    }
}
