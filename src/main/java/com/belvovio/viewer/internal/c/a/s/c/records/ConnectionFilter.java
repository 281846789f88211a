/*
 * A TimingContainer that is re-typed to 0xF145 after the superclass constructor runs. It supplies
 * its own ORDER_KEYS of nine type and instance pairs, in which 0xF125 appears with instances 2 and
 * 3.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ConnectionFilter extends TimingContainer {
    private static final int[] ORDER_KEYS = new int[]{0xF127, Integer.MAX_VALUE, 0xF13D, Integer.MAX_VALUE,
            0xF12C, Integer.MAX_VALUE, 0xF131, Integer.MAX_VALUE, 0xF132, Integer.MAX_VALUE,
            0xF13C, Integer.MAX_VALUE, 0xF125, 2, 0xF125, 3,
            0xF129, Integer.MAX_VALUE};

    public ConnectionFilter() {
        super();
        this.getHeader().setRecordType(0xF145);
    }

    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }
}
