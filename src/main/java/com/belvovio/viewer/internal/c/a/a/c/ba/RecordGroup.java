/*
 * Structure record grouping ContainerRecords with a separately stored count.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class RecordGroup extends BaseStructure {
    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    private ContainerRecord[] items;

    public final ContainerRecord[] getItems() {
        return this.items;
    }

    public final void setItems(ContainerRecord[] value) {
        this.items = value;
    }

    /**
     * Gives 8 bytes plus the size of each non-null container. For example, two containers with
     * null content give 8 + 4 + 4 = 16. A null items array throws NullPointerException, and count
     * is not used.
     */
    public int size() {
        int res = 8;
        for (ContainerRecord cont : this.items) {
            if (cont != null)
                res += cont.size();
        }
        return res;
    }
}
