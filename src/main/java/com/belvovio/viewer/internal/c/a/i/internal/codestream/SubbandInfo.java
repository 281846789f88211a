/*
 * Holds a subband's two GraphicsState block arrays, its row and column counts and an enabled flag,
 * through plain getters and setters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codestream;

import com.belvovio.viewer.internal.c.a.i.internal.codec.GraphicsState;

public class SubbandInfo {
    private boolean enabled;
    private GraphicsState[] primaryBlocks;
    private GraphicsState[] secondaryBlocks;
    private int rowCount;
    private int columnCount;

    /**
     * A new instance is enabled, its arrays stay null and its counts stay 0 until set, and no
     * setter checks array lengths against rowCount or columnCount.
     */
    public SubbandInfo() {
        this.enabled = true;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(int value) {
        this.rowCount = value;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setColumnCount(int value) {
        this.columnCount = value;
    }

    public GraphicsState[] getPrimaryBlocks() {
        return this.primaryBlocks;
    }

    public void setPrimaryBlocks(GraphicsState[] value) {
        this.primaryBlocks = value;
    }

    public GraphicsState[] getSecondaryBlocks() {
        return this.secondaryBlocks;
    }

    public void setSecondaryBlocks(GraphicsState[] value) {
        this.secondaryBlocks = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }
}
