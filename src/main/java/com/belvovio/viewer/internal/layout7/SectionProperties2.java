/*
 * Holds section layout values whose defaults come from field initializers (level 1, flagThree
 * true, indent 0) and are read through getters, plus a pending flag that consumePendingFlag reads
 * and optionally clears.
 */
package com.belvovio.viewer.internal.layout7;

public class SectionProperties2 implements Cloneable {
    private LayoutSettings tabs = new LayoutSettings();

    private boolean flagOne;

    private boolean flagTwo;
    private int level = 1;

    private TableOpener numbering;

    private CellVisitor borders;

    private boolean flagThree = true;

    private int indent = 0;

    private boolean flagFour = false;
    private boolean pendingFlag;

    public LayoutSettings getTabs() {
        return tabs;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public int getLevel() {
        return level;
    }

    public TableOpener getNumbering() {
        return numbering;
    }

    public CellVisitor getBorders() {
        return borders;
    }

    public boolean isFlagThree() {
        return flagThree;
    }

    public boolean isFlagFour() {
        return flagFour;
    }

    public int getIndent() {
        return indent;
    }

    // Returns the pending flag and clears it when reset is requested
    final boolean consumePendingFlag(boolean reset) {
        // The value is captured before clearing, so a call with reset true still returns true when
        // the flag was set.
        boolean flag = pendingFlag;
        if (reset) {
            pendingFlag = false;
        }
        return flag;
    }

    /**
     * Starts from a shallow clone; the copy gets its own tabs.copy() result, while numbering and
     * borders remain the same references as in the original.
     */
    final SectionProperties2 copy() {
        SectionProperties2 copy = (SectionProperties2) memberwiseClone();
        copy.tabs = tabs.copy();

        return copy;
    }

    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
