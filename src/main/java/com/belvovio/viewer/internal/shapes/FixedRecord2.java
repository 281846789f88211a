/*
 * A DataRecord2 whose type is set to 161 on construction.
 */
package com.belvovio.viewer.internal.shapes;

class FixedRecord2 extends DataRecord2 {
    FixedRecord2() {
        this.setTypeFromInt(161);
    }
}
