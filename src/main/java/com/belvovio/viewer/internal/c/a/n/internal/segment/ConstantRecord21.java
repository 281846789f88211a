/*
 * An int-valued record whose only behaviour beyond IntValueRecord is reporting type code 21.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class ConstantRecord21 extends IntValueRecord {
    ConstantRecord21() {
    }

    @Override
    public int getType() {
        return 21;
    }
}
