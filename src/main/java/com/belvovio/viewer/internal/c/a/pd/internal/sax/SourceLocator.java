/*
 * Mutable line and column position whose public and system ids are always empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sax;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SourceLocator implements Locator {
    private int line;
    private int column;

    public SourceLocator() {
        this.line = 0;
        this.column = 0;
    }

    /**
     * Snapshots the other locator's current line and column; later changes to either object do not
     * affect the other.
     */
    public SourceLocator(Locator locator) {
        this.line = locator.getLine();
        this.column = locator.getColumn();
    }

    @Override
    public int getLine() {
        return this.line;
    }

    /**
     * No range check is made, so negative or zero positions are stored as given.
     */
    public void setLine(int value) {
        this.line = value;
    }

    @Override
    public int getColumn() {
        return this.column;
    }

    public void setColumn(int value) {
        this.column = value;
    }

    @Override
    public String getPublicId() {
        return StringHelper.EMPTY;
    }

    @Override
    public String getSystemId() {
        return StringHelper.EMPTY;
    }
}
