/*
 * Plain holder for a parameter's count, optional label and name, position and flags; every
 * constructor chains to the four-argument one, so offset starts at -1 and count defaults to 1.
 */
package com.belvovio.viewer.internal.digest;

public final class ParamSpec {

    private int flags;
    public int offset;
    public String label;
    public String name;
    public int count;

    public ParamSpec() {
        this(1);
    }

    public ParamSpec(int count) {
        this(count, null);
    }

    public ParamSpec(int count, String label) {
        this(count, label, null);
    }

    public ParamSpec(int count, String label, String name) {
        this.count = count;
        this.label = label;
        this.name = name;
        this.offset = -1;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
