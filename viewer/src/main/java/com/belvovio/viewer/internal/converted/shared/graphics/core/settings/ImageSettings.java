/*
 * Mutable holder for a position, a count, an int array and five flags, with accessors that store
 * and return values without checks.
 */
package com.belvovio.viewer.internal.converted.shared.graphics.core.settings;

public class ImageSettings {
    private long position;
    /**
     * count and values have getters but no setters here, so on a new instance they read 0 and
     * null.
     */
    private int count;
    private int[] values;
    /**
     * flag1 and flag3 can be set, but this class has no getter for them.
     */
    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    private boolean flag4;
    private boolean flag5;

    public long getPosition() {
		return position;
	}
    
    public void setPosition(long position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public int[] getValues() {
        return values;
    }

    public void setFlag1(boolean flag1) {
        this.flag1 = flag1;
    }

    public boolean isFlag2() {
        return flag2;
    }

    public void setFlag2(boolean flag2) {
        this.flag2 = flag2;
    }

    public void setFlag3(boolean flag3) {
        this.flag3 = flag3;
    }

    public boolean isFlag4() {
        return flag4;
    }

    public void setFlag4(boolean flag4) {
        this.flag4 = flag4;
    }

    public boolean isFlag5() {
        return flag5;
    }

    public void setFlag5(boolean flag5) {
        this.flag5 = flag5;
    }
}
