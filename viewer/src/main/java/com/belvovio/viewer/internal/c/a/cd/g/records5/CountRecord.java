package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class CountRecord extends AttributeRecord {
    /**
     * This is a separate field from the count inherited from AttributeRecord, and nothing keeps
     * the two in step.
     */
    private int count;

    /**
     * @return The count.
     */
    public int getItemCount() {
        return this.count;
    }

    /**
     * @param value The count.
     */
    public void setItemCount(int value) {
        this.count = value;
    }
}
