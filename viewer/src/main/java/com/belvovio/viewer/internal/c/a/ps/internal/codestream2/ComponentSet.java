/*
 * Pairs an array of SubbandRange entries with a separate short count. Nothing here keeps the count
 * equal to the array's length.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class ComponentSet {
    private SubbandRange[] subbands;
    private short count;

    public SubbandRange[] getComponents() {
        return subbands;
    }

    public void setComponents(SubbandRange[] value) {
        subbands = value;
    }

    public short getCount() {
        return count;
    }

    public void setCount(short value) {
        count = value;
    }
}
