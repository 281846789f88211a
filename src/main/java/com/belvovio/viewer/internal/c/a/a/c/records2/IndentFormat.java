/*
 * Format record holding a single int indent level, stored with no validation.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class IndentFormat extends BaseRecordA {
    private int level;

    public IndentFormat(FormatBase owner) {
        super(owner);
    }

    public final int getLevel() {
        return level;
    }
    public final void setLevel(int value) {
        level = value;
    }
}
