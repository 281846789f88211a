/*
 * Abstract base for a node that records its ContainerNode parent, carries an enabled flag that
 * starts as true, and leaves subclasses to dispatch themselves to a PathVisitor through accept.
 */
package com.belvovio.viewer.internal.pdf.content;

public abstract class BarcodeSymbology {
    private ContainerNode parent;
    private boolean enabled = true;

    public ContainerNode getParent() {
        return this.parent;
    }

    public void setParent(ContainerNode parent) {
        this.parent = parent;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void accept(PathVisitor visitor) throws Exception;
}
