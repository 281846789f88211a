/*
 * An EscherContainer with record type 5001 that finds TextString children by instance 0 or 1 and
 * supplies a fixed key array through getOrderKeys.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class TextPlaceholderContainer extends EscherContainer {
    private static final int[] orderKeys;

    static {
        // The unassigned slot 1 stays 0, so the array is {4026, 0, 4026, 1}.
        int[] iArr = new int[4];
        iArr[0] = 4026;
        iArr[2] = 4026;
        iArr[3] = 1;
        orderKeys = iArr;
    }

    public TextPlaceholderContainer() {
        getHeader().setRecordType(5001);
    }

    public final TextString getFirstText() {
        return findTextPropertiesByInstance((short) 0);
    }

    public final TextString getSecondText() {
        return findTextPropertiesByInstance((short) 1);
    }

    @Override
    protected int[] getOrderKeys() {
        return orderKeys;
    }
}
