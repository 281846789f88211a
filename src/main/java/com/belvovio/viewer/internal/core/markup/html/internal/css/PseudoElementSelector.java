package com.belvovio.viewer.internal.core.markup.html.internal.css;

import com.belvovio.viewer.internal.core.markup.html.internal.dom.Element;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represent PseudoElement selector. This selector has different specification
 * then simple attribute selector.
 */
public class PseudoElementSelector extends AntiDiagonalPaintContext {
    /**
     * Names carry no leading colon; toString adds one, so a selector named BEFORE prints as
     * ":before".
     */
    public static final String FIRST_LINE = "first-line";
    public static final String FIRST_LETTER = "first-letter";
    public static final String BEFORE = "before";
    public static final String AFTER = "after";
    public static final String TARGET = "target";
    public static final String SELECTION = "selection";
    public static final String HOVER = "hover";
    public static final String FOCUS = "focus";

    /**
     * Creates new selector with specified parameters.
     *
     * @param name Pseudo element name
     * @param value Element value.
     */
    public PseudoElementSelector(String name, String value) {
        super(name, value);
    }

    /**
     * @return Returns the selector type code.
     */
    @Override
    public int getType() {
        // The same type code for every pseudo element selector, whatever its name.
        return 9;
    }

    /**
     * @return String representation of pseudo element selector.
     */
    @Override
    public String toString() {
        // Only the name is printed; the value given to the constructor does not appear.
        return StringHelper.concat(new String[]{":", this.getName()});
    }

    /**
     * @return Returns the specificity of pseudo element selector.
     */
    @Override
    public int getSpecificity() {
        // Constant, independent of both name and value.
        return 1000;
    }

    /**
     * Check can pseudo element selector be appliable to specified element.
     *
     * @param element Element.
     * @param pseudoSelectLists Pseudo element name to compare with.
     * @return Check can selector be appliable to element.
     */
    @Override
    public boolean matches(Element element, String pseudoSelectLists) {
        // The element is not inspected; the result depends only on this name and the pseudo
        // element name the caller supplies.
        return StringHelper.equals(getName(), pseudoSelectLists, (short) 3);
    }

    /**
     * @return Always true for pseudo element selector.
     */
    @Override
    public boolean isPseudoElement() {
        // Marks these selectors apart from those that test the element itself.
        return true;
    }
}
