/*
 * Carries a node, versions, names and other request fields, with a state that cannot leave 4 once
 * set.
 */
package com.belvovio.viewer.internal.core.engine.toolkit.system.net;

import com.belvovio.viewer.internal.core.engine.toolkit.exceptions.StatusException;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Version;

class MaskSpec {
    private XPathNode node;
    private int state;

    public RenderState renderState;
    public String[] names;
    public Version minVersion;
    public Version maxVersion;
    public int mode;
    public String title;
    public Stream2 stream;

    public MaskSpec() {
        state = 0;
    }

    /**
     * State keeps its default of 0 here as well.
     */
    public MaskSpec(XPathNode node) {
        this.node = node;
    }

    public XPathNode getNode() {
        return node;
    }

    public void setNode(XPathNode node) {
        this.node = node;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Locking on this makes the check and the write one step, so two threads cannot both pass
        // the check.
        synchronized (this) {
            // once aborted (state 4), no other state may be set
            if (this.state == 4 && state != 4) {
                // Setting 4 again is allowed; any other value after 4 throws with code 6.
                throw new StatusException("Aborted", 6);
            }
            this.state = state;
        }
    }
}
