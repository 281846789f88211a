/*
 * Holds a NodeInfo together with its Reference; both are set once in the constructor, as the
 * setters are private.
 */
package com.belvovio.viewer.internal.common.formats.project;

final class RefEntry {
    private Reference reference;
    private NodeInfo info;

    public RefEntry(NodeInfo info, Reference reference) {
        this.setInfo(info);
        this.setReference(reference);
    }

    public final Reference getReference() {
        return reference;
    }

    private void setReference(Reference value) {
        reference = value;
    }

    public final NodeInfo getInfo() {
        return info;
    }

    private void setInfo(NodeInfo value) {
        info = value;
    }
}
