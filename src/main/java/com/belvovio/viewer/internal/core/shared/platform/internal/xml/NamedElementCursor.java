/*
 * Validates an unordered group in which each member element may appear at most once, in any order.
 * Every matched particle is recorded in visited, which drives the expected list, duplicate
 * rejection and the end checks. The cursor returns itself after each match, so one instance
 * carries the whole group.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Decimal;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class NamedElementCursor extends ValidationCursor {

    UnorderedGroup source;
    /**
     * Holds the particles already matched. It only grows, so a cursor serves one pass over the
     * group.
     */
    private ItemList visited = new ItemList(); // <ElementParticle>

    public NamedElementCursor(UnorderedGroup source, CursorFactory fexp) {
        super(fexp);
        this.source = source;
    }

    @Override
    public void collectExpected(ItemList res) {
        for (ElementParticle n : (Iterable<ElementParticle>) source.getItems()) {
            if (!visited.contains(n)) {
                res.addItem(n);
            }
        }
    }

    @Override
    public ValidationCursor evaluateStartElement(String name, String uri) {
        if (source.getItems().size() == 0) {
            return ValidationCursor.invalid();
        }

        for (int i = 0; i < source.getItems().size(); i++) {
            ElementParticle node = (ElementParticle) source.getItems().getAt(i);
            // A particle matches only when both the local name and the namespace are equal.
            if (StringHelper.areEqual(node.getQualifiedName().getName(), name)
                    && StringHelper.areEqual(node.getQualifiedName().getNamespace(), uri)) {
                // A second occurrence of the same member is rejected.
                if (visited.contains(node)) {
                    return ValidationCursor.invalid();
                }
                visited.addItem(node);
                // Tells the factory which particle the element belongs to; setting the occurrence
                // to 1 marks the group as started.
                this.getFactory().currentElement = node;
                this.setRawOccurrence(1);
                return this;
            }
        }
        return ValidationCursor.invalid();
    }

    @Override
    public boolean evaluateEndElement() {
        // An emptiable group, or one with minOccurs 0, may always end.
        if (source.isEmptiable() || Decimal.equal(source.getMinOccurs(), Decimal.valueOf(0))) {
            return true;
        }
        // A required group with nothing matched fails here even if all its members are optional;
        // this is where the end check differs from canBeEmpty.
        if (Decimal.greaterThan(source.getMinOccurs(), Decimal.valueOf(0)) && visited.size() == 0) {
            return false;
        }
        if (source.getItems().size() == visited.size()) {
            return true;
        }
        for (int i = 0; i < source.getItems().size(); i++) {
            ElementParticle n = (ElementParticle) source.getItems().getAt(i);
            // Otherwise the group ends validly unless a required member (minOccurs above 0) is
            // still unvisited.
            if (Decimal.greaterThan(n.getMinOccurs(), Decimal.valueOf(0)) && !visited.contains(n)) {
                return false;
            }
        }
        return true;
    }

    @Override
    boolean canBeEmpty() {
        // Same rule as the end check, except that a required group with no matches counts as
        // possibly empty when none of its members is required.
        if (source.isEmptiable() || Decimal.equal(source.getMinOccurs(), Decimal.valueOf(0))) {
            return true;
        }
        for (int i = 0; i < source.getItems().size(); i++) {
            ElementParticle n = (ElementParticle) source.getItems().getAt(i);
            if (Decimal.greaterThan(n.getMinOccurs(), Decimal.valueOf(0)) && !visited.contains(n)) {
                return false;
            }
        }
        return true;
    }
}
