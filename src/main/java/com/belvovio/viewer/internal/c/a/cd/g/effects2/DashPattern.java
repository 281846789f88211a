/*
 * Holds a dash pattern as an integer dash array plus phase and offset values, with plain accessors
 * and a deep clone.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;

public class DashPattern implements DeepCloneable {
    private int[] dashes;
    private int phase;
    private int offset;

    public int[] getDashes() {
        return this.dashes;
    }

    public void setDashes(int[] value) {
        this.dashes = value;
    }

    public int getPhase() {
        return this.phase;
    }

    public void setPhase(int value) {
        this.phase = value;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    @Override
    public Object deepClone() {
        DashPattern copy = new DashPattern();
        copy.phase = this.phase;
        copy.offset = this.offset;
        // Cloning the array means the copy and this pattern do not share one dash array, so
        // changing one's elements leaves the other intact.
        copy.dashes = (int[]) this.dashes.clone();
        return copy;
    }
}
