package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.Notes;
import com.belvovio.viewer.internal.c.a.s.c.records.PaletteRecord;

/**
 * Holder for a connector's start and end connections, line style, and flip and lock flags. Setters
 * store the given values as they are, null included.
 */
class ConnectorFormat extends AxisBase {
    private Notes startConnection;
    private Notes endConnection;
    private PaletteRecord connectorStyle;
    private boolean flipped;
    private boolean locked;

    /**
     * Shape connection at the start
     */
    public final void setStartConnection(Notes startConnection) {
        this.startConnection = startConnection;
    }

    /**
     * Shape connection at the end
     */
    public final void setEndConnection(Notes endConnection) {
        this.endConnection = endConnection;
    }

    /**
     * Gets connector style
     *
     * @return The line style
     */
    public final PaletteRecord getConnectorStyle() {
        return connectorStyle;
    }

    /**
     * Sets connector style
     *
     * @param value The line style
     */
    public final void setConnectorStyle(PaletteRecord value) {
        // Null is accepted and stored without checks.
        connectorStyle = value;
    }

    /**
     * Whether the shape is flipped
     */
    public final void setFlipped(boolean value) {
        flipped = value;
    }

    /**
     * Gets whether the shape is locked.
     */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * Sets whether the shape is locked.
     */
    public final void setLocked(boolean value) {
        locked = value;
    }
}
