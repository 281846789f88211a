/*
 * Document-level style for a pseudo-element name, not bound to any element. On the first lookup it
 * applies all rules for that pseudo-element through the browsing context. After that it serves the
 * stored entries until its COMPUTED mark is removed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class PseudoElementStyle extends StyleDeclarationBase {
    private String pseudoElement;
    private Document2 document;

    public PseudoElementStyle(Document2 document, String pseudoElement) {
        super(document.getBrowsingContext().getBrowsingContext());
        this.pseudoElement = pseudoElement;
        this.document = document;
    }

    @Override
    public CSSValue getValueByIndex(int propertyId) {
        // Properties that are absent or not implicit are computed by the resolver from the
        // pseudo-element name and the property index alone.
        PropertyValue v = getPropertyByIndex(propertyId);

        if (v != null && v.isImplicit()) {
            return v.getValue();
        }

        return resolver.computeValueByName(pseudoElement, propertyId);
    }

    @Override
    public PropertyValue getPropertyByIndex(int propertyId) {
        // Follows the same guarded order as the element style: mark COMPUTING, clear old entries,
        // apply the rules, mark COMPUTED, then drop COMPUTING.
        if (!flags.isMarked(Flags.COMPUTED) && !flags.isMarked(Flags.COMPUTING)) {
            flags.mark(Flags.COMPUTING);

            if (getLength() != 0) {
                clear();
            }

            document.getBrowsingContext().getBrowsingContext().applyAllRules(this, pseudoElement);
            flags.mark(Flags.COMPUTED);
            flags.unmark(Flags.COMPUTING);
        }

        return super.getPropertyByIndex(propertyId);
    }

}
