/*
 * Record of type 0x0812 declaring a four-byte body; its constructor allocates no data.
 */
package com.belvovio.viewer.internal.shapes;

class StyleRecord11 extends DataRecord2 {

    StyleRecord11() {
        setTypeFromInt(0x0812);
        setDataLengthFromInt(4);
    }
}
