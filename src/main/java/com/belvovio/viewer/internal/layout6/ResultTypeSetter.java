/*
 * Sets TYPE_75_DATE from the result type passed in, unless TYPE_34_BOOL is true, in which case the
 * node is left untouched.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class ResultTypeSetter {

    final void updateResultType(LayoutNode node, int i) {
        if (node.get(FieldTypeCodes.TYPE_34_BOOL.copy()).booleanValue()) {
            return;
        }

        // Types -1 to 1 reset the date to EPOCH. Types 2, 4 and 5 take TYPE_12_DATE when the node
        // has no tail, and any other value, such as 3 or 6, takes TYPE_13_DATE. With a tail,
        // TYPE_75_DATE is rewritten with its own value.
        switch (i) {
            case -1:
            case 0:
            case 1:
                node.put(FieldTypeCodes.TYPE_75_DATE.copy(), DateValue.EPOCH.copy());
                break;
            case 2:
            case 4:
            case 5: {
                DateValue date = (node.hasNoTail()
                        ? node.find(FieldTypeCodes.TYPE_12_DATE).copy()
                        : node.find(FieldTypeCodes.TYPE_75_DATE).copy());
                node.put(FieldTypeCodes.TYPE_75_DATE.copy(), date.copy());
                break;
            }
            default: {
                DateValue date = (node.hasNoTail()
                        ? node.find(FieldTypeCodes.TYPE_13_DATE).copy()
                        : node.find(FieldTypeCodes.TYPE_75_DATE).copy());
                node.put(FieldTypeCodes.TYPE_75_DATE.copy(), date.copy());
                break;
            }
        }
    }
}
