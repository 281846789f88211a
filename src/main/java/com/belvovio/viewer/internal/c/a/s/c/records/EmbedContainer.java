/*
 * Container record of type 4040 with header instance 2 and no child order keys; it adds no body
 * handling of its own beyond what EscherContainer provides.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class EmbedContainer extends EscherContainer {
    private static final int[] childTypes = new int[]{};

    /**
     * Initializes a new instance of the EmbedContainer class.
     */
    public EmbedContainer() {
        getHeader().setRecordType(4040);
        getHeader().setInstance((short) 2);
    }

    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
