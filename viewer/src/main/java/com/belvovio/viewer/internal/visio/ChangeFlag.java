/*
 * Holds one boolean; every setFlag call marks it dirty, even when the value is unchanged.
 */
package com.belvovio.viewer.internal.visio;

class ChangeFlag {
    private boolean flag;
    private boolean dirty;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        dirty = true;
        this.flag = flag;
    }
}
