/*
 * Holds an index, any value object and two boolean flags, all set by the constructor and reachable
 * directly within the package.
 */
package com.belvovio.viewer.internal.shapes;

class RecordHolder {
    int index;
    Object value;
    boolean firstFlag;
    boolean secondFlag;

    RecordHolder(int index, boolean firstFlag, boolean secondFlag, Object value) {
        this.firstFlag = firstFlag;
        this.value = value;
        this.index = index;
        this.secondFlag = secondFlag;
    }
}
