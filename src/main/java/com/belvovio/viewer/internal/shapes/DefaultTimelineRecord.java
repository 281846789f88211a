/*
 * A fixed record of type 427 whose two-byte payload is 01 00.
 */
package com.belvovio.viewer.internal.shapes;

class DefaultTimelineRecord extends DataRecord2 {
    public DefaultTimelineRecord() {
    setTypeFromInt(427);
    setDataLengthFromInt(2);
    data = new byte[]{0x01, 0x00};
}
}
