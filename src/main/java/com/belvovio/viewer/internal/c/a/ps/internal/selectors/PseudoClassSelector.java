/*
 * Matches by comparing its local name with the pseudo-element string the caller passes, and never
 * inspects the element. It reports itself as a pseudo-element and prints as ":" plus the local
 * name.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.selectors;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.ParentElementType;

public class PseudoClassSelector extends AntiDiagonalPaintContext {
    public static final String FIRST_LINE = "first-line";
    public static final String FIRST_LETTER = "first-letter";
    public static final String BEFORE = "before";
    public static final String AFTER = "after";
    public static final String TARGET = "target";
    public static final String SELECTION = "selection";
    public static final String HOVER = "hover";
    public static final String FOCUS = "focus";

    /**
     * A class constructor that initializes class data members.
     *
     * @param prefix    The prefix.
     * @param localName The local name.
     */
    public PseudoClassSelector(String prefix, String localName) {
        super(prefix, localName);
    }

    @Override
    public int priority() {
        return 9;
    }

    @Override
    public String toCssString() {
        return StringFormatter.concat(new String[]{":", getLocalName()});
    }

    @Override
    public int specificity() {
        // A fixed 1000, above IdSelector's 100, so this part outweighs an id in any specificity
        // sum built by BinarySelector.
        return 1000;
    }

    @Override
    public boolean matches(ParentElementType element, String pseudoElement) {
        // The element is ignored. The combinators in this package pass a null pseudo-element when
        // testing their left operand, so a match there rests on how compareWithMode treats null.
        return StringFormatter.compareWithMode(getLocalName(), pseudoElement, (short) 3);
    }

    @Override
    public boolean isPseudoElement() {
        return true;
    }
}
