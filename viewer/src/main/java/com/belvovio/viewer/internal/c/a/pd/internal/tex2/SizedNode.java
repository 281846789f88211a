/*
 * Base for nodes holding two int values and a byte flag that defaults to 1; the match checks
 * compare only the secondary value and, optionally, the flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

abstract class SizedNode {
    private int primary;
    private int secondary;
    private byte flag = 1;

    protected SizedNode(int primary, int secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    SizedNode(int primary, int secondary, byte flag) {
        this(primary, secondary);
        this.flag = flag;
    }

    int getPrimary() {
        return this.primary;
    }

    int getSecondary() {
        return this.secondary;
    }

    byte getFlag() {
        return this.flag;
    }

    void setFlag(byte value) {
        this.flag = value;
    }

    boolean isSupported() {
        throw new UnsupportedOperationException();
    }

    abstract void reset();

    boolean matches(SizedNode b) {
        return matchesWith(b, true);
    }

    /**
     * primary is ignored, so (5, 2, flag 1) matches (9, 2, flag 1). Flags 1 and 0 match only when
     * useFlag is false.
     */
    boolean matchesWith(SizedNode b, boolean useFlag) {
        return this.secondary == b.secondary && (useFlag == false || this.flag == b.flag);
    }
}
