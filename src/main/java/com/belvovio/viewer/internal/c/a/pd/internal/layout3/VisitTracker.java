/*
 * Keeps one visited flag per item of a PlacementLine; all flags start false. The array size is
 * fixed from the item count at construction and does not follow later changes to the line.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

public class VisitTracker {
    private int count;
    private boolean[] flags;
    private PlacementLine owner;

    public VisitTracker(PlacementLine row) {
        this.owner = row;
        this.count = row.getItemCount();
        this.flags = new boolean[this.count];
        for (int i = 0; i < this.count; ++i) {
            this.flags[i] = false;
        }
    }

    public PlacementLine getOwner() {
        return this.owner;
    }

    public boolean isVisited(int idx) {
        this.checkIndex(idx);
        return this.flags[idx];
    }

    public void markVisited(int idx) {
        this.checkIndex(idx);
        this.flags[idx] = true;
    }

    private void checkIndex(int idx) {
    }
}
