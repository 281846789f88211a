/*
 * Builds record type 4160 with a four-byte body: the first byte holds flag value 1 when the
 * context has axis labels and 2 when it has a shadow, and the third byte is set to 18.
 */
package com.belvovio.viewer.internal.shapes;

class StyleRecord7 extends DataRecord2
{
    StyleRecord7(final FormatContext context) {
        this.setTypeFromInt(4160);
        this.setDataLengthFromInt(4);
        this.data = new byte[4];
        if (context.hasAxisLabels()) {
            this.data[0] = 1;
        }
        if (context.hasShadow()) {
            this.data[0] |= 2;
        }
        this.data[2] = 18;
    }
}
