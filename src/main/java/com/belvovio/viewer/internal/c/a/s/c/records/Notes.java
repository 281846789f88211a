package com.belvovio.viewer.internal.c.a.s.c.records;

public class Notes extends EscherContainer {

    Notes() {
        getHeader().setType(14100);
    }

    private static final int[] childTypes = {4026, 0,
            4026, 0,
            14101, Integer.MAX_VALUE,
    };

    /**
     * Gets a list of keys that is used to order child elements.
     */
    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
