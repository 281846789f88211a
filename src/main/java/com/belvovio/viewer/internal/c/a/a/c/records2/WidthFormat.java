/*
 * Format record exposing the low 12 bits of the extended flags as a width; for example, 0x1ABC
 * gives 0xABC.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class WidthFormat extends BaseRecordC {

    public WidthFormat(FormatBase owner) {
        super(owner);
    }

    public final short getMaskedWidth() {
        return (short)(this.getExtFlags() & 4095);
    }
}
