/*
 * Validates a repeatable choice. Each start element is offered, in item order, to a fresh cursor
 * for every item of the group, and the first item that accepts it wins. The occurrence count grows
 * by one per chosen branch and is checked against minOccurs and maxOccurs. While repeats remain,
 * the chosen branch is chained in front of this cursor so the group resumes after it. emptiable
 * and emptiableComputed cache for canBeEmpty what a failed match learned about whether the group
 * may end.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Decimal;

class GroupCursor extends ValidationCursor {

    ChoiceGroup group;
    private boolean emptiable;
    /**
     * This is reset at the start of both evaluate methods, so a cached answer lasts only until the
     * next element event.
     */
    private boolean emptiableComputed;

    public GroupCursor(ChoiceGroup group, CursorFactory fexp) {
        super(fexp);
        this.group = group;
    }

    @Override
    public void collectExpected(ItemList res) {
        // Items are offered only while another occurrence is allowed; at maxOccurs nothing is
        // expected.
        if (Decimal.lessThan(Decimal.valueOf(this.getOccurrence()), group.getMaxOccurs())) {
            for (Object item : group.getItems()) {
                res.addItem((CachedPenData) item);
            }
        }
    }

    @Override
    public ValidationCursor evaluateStartElement(String name, String uri) {
        this.emptiableComputed = false;
        boolean allEmptiable = true;
        for (int i = 0; i < group.getItems().size(); i++) {
            CachedPenData n = (CachedPenData) group.getItems().getAt(i);
            // Each try uses a new cursor from the factory, so a failed attempt leaves no state
            // behind.
            ValidationCursor r = getFactory().create((Particle) n);
            ValidationCursor next = r.evaluateStartElement(name, uri);
            if (next != ValidationCursor.invalid()) {
                this.setRawOccurrence(getRawOccurrence() + 1);
                // Example with maxOccurs 2: the first match makes the count 1 and chains; the
                // second makes it 2 and returns the branch alone, which ends the group.
                if (Decimal.greaterThan(Decimal.valueOf(this.getOccurrence()), group.getMaxOccurs())) {
                    return ValidationCursor.invalid();
                }
                if (Decimal.equal(Decimal.valueOf(this.getOccurrence()), group.getMaxOccurs())) {
                    return next;
                }
                // Chaining puts the branch first and this cursor second, so another choice can
                // start when the branch finishes.
                return getFactory().chain(next, this);
            } else {
                if (!this.emptiableComputed) {
                    allEmptiable = allEmptiable & r.canBeEmpty();
                }
            }
        }
        if (!this.emptiableComputed) {
            // The group may end here if every item can be empty or enough occurrences are done.
            // Once emptiable is true, it is never set back to false.
            if (allEmptiable) {
                this.emptiable = true;
            }

            if (!this.emptiable) {
                this.emptiable = Decimal.lessThanOrEqual(group.getMinOccurs(), Decimal.valueOf(this.getOccurrence()));
            }
            this.emptiableComputed = true;
        }
        return ValidationCursor.invalid();
    }

    @Override
    public boolean evaluateEndElement() {
        this.emptiableComputed = false;

        // More than one occurrence is still missing (for example, minOccurs 3 with 1 done), and
        // empty items can't cover that.
        if (Decimal.greaterThan(group.getMinOccurs(), Decimal.valueOf(this.getOccurrence() + 1))) {
            return false;
        }

        if (Decimal.lessThanOrEqual(group.getMinOccurs(), Decimal.valueOf(this.getOccurrence()))) {
            return true;
        }

        // Exactly one occurrence is missing, and it is satisfied if any item can match nothing.
        for (int i = 0; i < group.getItems().size(); i++) {
            CachedPenData n = (CachedPenData) group.getItems().getAt(i);
            ValidationCursor r = getFactory().create((Particle) n);
            if (r.canBeEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    boolean canBeEmpty() {
        if (this.emptiableComputed) {
            return emptiable;
        }

        // Past maxOccurs, the group can't end validly.
        if (Decimal.lessThan(group.getMaxOccurs(), Decimal.valueOf(this.getOccurrence()))) {
            return false;
        }

        if (Decimal.greaterThan(group.getMinOccurs(), Decimal.valueOf(this.getOccurrence() + 1))) {
            return false;
        }

        int count = 0;
        // Each still-missing occurrence needs some item that can be empty. When the count already
        // reaches minOccurs, the loop doesn't run and the answer is true.
        for (int i = this.getOccurrence(); Decimal.lessThan(Decimal.valueOf(i), group.getMinOccurs()); i++) {
            count = 0;
            for (int j = 0; j < group.getItems().size(); j++) {
                CachedPenData n = (CachedPenData) group.getItems().getAt(j);
                ValidationCursor r = getFactory().create((Particle) n);
                if (r.canBeEmpty()) {
                    count = 1;
                    break;
                }
            }
            if (count == 0) {
                return false;
            }
        }
        return true;
    }
}
