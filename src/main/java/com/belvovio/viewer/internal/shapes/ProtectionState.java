/*
 * Holds a cell's locked and hidden flags, which can be captured from a style, compared and written
 * back to another style.
 */
package com.belvovio.viewer.internal.shapes;

class ProtectionState {
    /**
     * A new instance starts locked and not hidden.
     */
    boolean locked = true;
    boolean hidden = false;

    boolean isSameAs(ProtectionState protectionState) {
        return this.locked == protectionState.locked && this.hidden == protectionState.hidden;
    }

    void applyTo(CellStyle cellStyle) {
        cellStyle.setLocked(this.locked);
        cellStyle.setHidden(this.hidden);
    }

    static ProtectionState capture(CellStyle cellStyle) {
        // Returns null only when neither the style nor its parent has protection. If just the
        // parent has it, the flags are still read from the style itself.
        if (!cellStyle.hasProtection()) {
            CellStyle cellStyle2 = cellStyle.getParentStyle();
            if (cellStyle2 == null || !cellStyle2.hasProtection()) return null;
        }
        ProtectionState protectionState = new ProtectionState();
        protectionState.locked = cellStyle.isLocked();
        protectionState.hidden = cellStyle.isHidden();
        return protectionState;
    }
}
