/*
 * Validates a wildcard particle: any element whose namespace passes the wildcard's filter counts
 * as one occurrence, bounded by minOccurs and maxOccurs. Each element that passes the filter also
 * sets the factory's process mode to the wildcard's. Once maxOccurs is reached, control passes to
 * a cursor for the empty particle. Ending is valid whenever the count lies within the bounds.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Decimal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class SingleNodeCursor extends ValidationCursor {

    WildcardParticle node;

    public SingleNodeCursor(WildcardParticle node, CursorFactory fexp) {
        super(fexp);
        this.node = node;
    }

    @Override
    public void collectExpected(ItemList res) {
        res.addItem(node);
    }

    // verify if node matches the filter
    private boolean matchesFilter(String uri) {
        // The checks run from broadest to narrowest and the first that applies accepts; the
        // explicit namespace list is consulted last.
        if (node.acceptsAny()) {
            return true;
        }
        // The local option covers only elements with no namespace.
        if (node.acceptsLocal() && StringHelper.areEqual(uri, StringHelper.empty)) {
            return true;
        }
        // With an empty target namespace, the other option accepts every uri except the empty
        // one.
        if (node.acceptsOther() && !StringHelper.areEqual(uri, StringHelper.empty)
                && (("".equals(node.getTargetNamespace()))
                || !StringHelper.areEqual(node.getTargetNamespace(), uri))) {
            return true;
        }
        if (node.acceptsTargetNamespace() && StringHelper.areEqual(node.getTargetNamespace(), uri)) {
            return true;
        }
        for (int i = 0; i < node.getNamespaces().size(); i++) {
            if (StringHelper.areEqual(node.getNamespaces().item(i), uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ValidationCursor evaluateStartElement(String name, String uri) {
        if (!matchesFilter(uri)) {
            return ValidationCursor.invalid();
        }

        this.setRawOccurrence(this.getRawOccurrence() + 1);
        // The process mode is set before the max check, so it changes even for an element that is
        // then rejected.
        this.getFactory().setProcessMode(this.node.getProcessMode());

        if (Decimal.greaterThan(Decimal.valueOf(this.getOccurrence()), node.getMaxOccurs())) {
            return ValidationCursor.invalid();
        }

        if (Decimal.equal(Decimal.valueOf(this.getOccurrence()), node.getMaxOccurs())) {
            // At exactly maxOccurs this cursor is replaced; with maxOccurs 1, for example, the
            // first match hands over at once.
            return this.getFactory().create((Particle) CachedPenData.getEmpty());
        }
        return this;
    }

    @Override
    public boolean evaluateEndElement() {
        return canBeEmpty();
    }

    @Override
    boolean canBeEmpty() {
        // Example: with minOccurs 1 and maxOccurs 3, this gives true for 1 to 3 occurrences and
        // false for 0.
        return Decimal.lessThanOrEqual(node.getMinOccurs(), Decimal.valueOf(this.getOccurrence()))
                && Decimal.greaterThanOrEqual(node.getMaxOccurs(), Decimal.valueOf(this.getOccurrence()));
    }
}
