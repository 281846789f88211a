package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * Matches a pseudo element by name. The string constants below are names that callers can pass as
 * the local name.
 */
public class PseudoElementSelector extends ElementSelector {

    public static final String FIRST_LINE = "first-line";

    public static final String FIRST_LETTER = "first-letter";

    public static final String BEFORE = "before";

    public static final String AFTER = "after";

    public static final String TARGET = "target";

    public static final String SELECTION = "selection";

    public static final String HOVER = "hover";

    public static final String FOCUS = "focus";

    /**
     * Creates new element selector instance.
     *
     * @param namespace Element selector namespace.
     * @param localName Element local name.
     */
    public PseudoElementSelector(String namespace, String localName) {
        super(namespace, localName);
    }

    /**
     * Get priority
     */
    @Override
    public int getPriority() {
        return 9;
    }

    /**
     * Get text
     */
    @Override
    public String getText() {
        // The text uses a single colon; local name "before" gives ":before".
        return StringExtensions.concat(new String[]{":", getLocalName()});
    }

    /**
     * Only relativeElement is compared with the local name, using comparison mode 5. The element
     * itself is never inspected, so a match depends only on which pseudo element is being
     * requested.
     */
    @Override
    public boolean matches(Element element, String relativeElement) {
        return StringExtensions.equals(getLocalName(), relativeElement, (short) 5);
    }

    /**
     * Get specificity
     */
    @Override
    public int getSpecificity() {
        // A compound or combinator sums this 1000 with its other parts, so it outweighs an id
        // selector's 100.
        return 1000;
    }

    /**
     * Is pseudo element.
     *
     * @return Always true for a pseudo element selector.
     */
    @Override
    public boolean isPseudoElement() {
        return true;
    }
}
