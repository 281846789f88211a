/*
 * A ConstantRecordBase subtype that differs only in reporting type code 298.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class ConstantRecord298 extends ConstantRecordBase {
    ConstantRecord298() {
    }

    @Override
    public int getType() {
        return 298;
    }
}
