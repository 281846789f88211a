/*
 * Computed style for one element, or one of its pseudo-elements, filled lazily. The first property
 * lookup asks the browsing context to compute the style into this declaration, and later lookups
 * read the stored entries until the COMPUTED mark is cleared from outside.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class ElementStyle extends StyleDeclarationBase {

    private Element element;
    private String pseudoElement;

    public ElementStyle(Element element, String pseudoElement) {
        super(element.nodeDocument.getBrowsingContext().getBrowsingContext());
        this.element = element;
        this.pseudoElement = pseudoElement;
    }

    @Override
    public CSSValue getValueByIndex(int propertyId) {
        // Implicit entries return their own stored value. Any other property, or one not set at
        // all, is resolved by the resolver for this element and pseudo-element.
        PropertyValue v = getPropertyByIndex(propertyId);

        if (v != null && v.isImplicit()) {
            return v.getValue();
        }

        return resolver.getPropertyValue(element, pseudoElement, propertyId);
    }

    @Override
    public PropertyValue getPropertyByIndex(int propertyId) {
        // COMPUTING blocks re-entry, so a lookup made while computeStyle runs skips recomputation
        // and reads what is stored so far. Old entries are cleared first so a recomputation starts
        // empty.
        if (!flags.isMarked(Flags.COMPUTED) && !flags.isMarked(Flags.COMPUTING)) {
            flags.mark(Flags.COMPUTING);

            if (getLength() != 0) {
                clear();
            }

            element.nodeDocument.getBrowsingContext().getBrowsingContext().computeStyle(this, element, pseudoElement);
            flags.mark(Flags.COMPUTED);
            flags.unmark(Flags.COMPUTING);
        }

        return super.getPropertyByIndex(propertyId);
    }

}
