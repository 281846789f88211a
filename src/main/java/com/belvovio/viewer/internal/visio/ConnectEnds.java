/*
 * Holder for one connection's from and to sheet and cell names plus extra data; only enabled is
 * set at construction.
 */
package com.belvovio.viewer.internal.visio;

class ConnectEnds {
    String fromSheet = null;
    String fromCell = null;
    String toSheet = null;
    String toCell = null;
    ElementNode extraData = null;
    boolean enabled = false;

    ConnectEnds(boolean enabled) {
        this.enabled = enabled;
    }
}
