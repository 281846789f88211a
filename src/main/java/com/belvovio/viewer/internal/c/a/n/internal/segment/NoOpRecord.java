/*
 * An index record that only reports type code 263 and adds no replay behaviour of its own.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

final class NoOpRecord extends IndexRecordBase {
    NoOpRecord() {
    }

    @Override
    public int getType() {
        return 263;
    }
}
