/*
 * A ContextLookup built from a ContextSubtable; every argument goes straight to the superclass
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class ContextSubtableLookup extends ContextLookup {
    ContextSubtableLookup(ContextSubtable table, TableBase classDefs, int offset, Adjustments adjustments) {
        super(table, classDefs, offset, adjustments);
    }
}
