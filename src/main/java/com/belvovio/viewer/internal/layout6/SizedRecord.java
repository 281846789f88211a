/*
 * Record type whose getLimit always reports a fixed 970.
 */
package com.belvovio.viewer.internal.layout6;

class SizedRecord extends RecordBase {

    @Override
    protected int getLimit() {
        return 970;
    }

}
