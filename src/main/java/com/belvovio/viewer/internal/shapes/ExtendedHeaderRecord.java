/*
 * Record of type 4130 whose initHeader sets a 10-byte zeroed payload with 15 at offset 8.
 */
package com.belvovio.viewer.internal.shapes;

class ExtendedHeaderRecord extends DataRecord2 {
    ExtendedHeaderRecord() {
        this.setTypeFromInt(4130);
    }
    
    void initHeader() {
        this.setDataLengthFromInt(10);
        this.data = new byte[10];
        this.data[8] = 15;
    }
}
