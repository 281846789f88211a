package com.belvovio.viewer.internal.c.a.pd.internal.io;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;

/**
 * A stage in a chain where only the root holds data. Non-root stages read and write through their
 * predecessor, which setSuccessor points at the chain's root.
 */
abstract class FilterStage implements Stage {
    private PdfDocumentContext owner;

    private boolean isRoot;

    private Stage successor;

    private Stage predecessor;

    protected byte[] data;

    /**
     * Initializes a new instance of the <see cref="Stage"/> class.
     *
     * @param serializable the owner.
     */
    protected FilterStage(PdfDocumentContext serializable) {
        if (serializable == null) {
            throw new ArgumentNullException2("serializable");
        }

        setRoot(true);
        // The root is its own predecessor, and setSuccessor passes that on to every later stage.
        predecessor = this;
        owner = serializable;
    }

    /**
     * Leaves predecessor null. A non-root stage built this way must be attached with setSuccessor
     * before getData or setData is called.
     */
    protected FilterStage(PdfDocumentContext owner, boolean isRoot) {
        if (owner == null) {
            throw new ArgumentNullException2("serializable");
        }

        this.owner = owner;
        setRoot(isRoot);
    }

    /**
     * Sets the successor.
     *
     * @param successor The successor.
     */
    public Stage setSuccessor(Stage successor) {
        if (successor == null) {
            throw new ArgumentNullException2("successor");
        }

        this.successor = successor;
        // The successor gets this stage's predecessor, not this stage. With A as root,
        // A.setSuccessor(B) then B.setSuccessor(C) gives both B and C the predecessor A.
        successor.setPredecessor(getPredecessor());
        successor.setRoot(false);

        // Returns this, not the successor, so a.setSuccessor(b).setSuccessor(c) replaces b with c
        // on a.
        return this;
    }

    /**
     * Gets a value indicating whether this instance is root.
     *
     * @return bool.
     */
    @Override
    public boolean isRoot() {
        return isRoot;
    }

    /**
     * Sets this instance as root.
     */
    @Override
    public void setRoot(boolean value) {
        isRoot = value;
    }

    /**
     * Gets the data.
     *
     * @return The Data.
     */
    @Override
    public byte[] getData() {
        if (isRoot()) {
            return data;
        }

        return getPredecessor().getData();
    }

    /**
     * Sets the data.
     *
     * @param value The value to set.
     */
    @Override
    public void setData(byte[] value) {
        if (isRoot()) {
            data = value;
        } else {
            getPredecessor().setData(value);
        }
    }

    /**
     * Gets the predecessor.
     */
    @Override
    public Stage getPredecessor() {
        return predecessor;
    }

    /**
     * Sets the predecessor.
     *
     * @param value The value to set.
     */
    @Override
    public void setPredecessor(Stage value) {
        predecessor = value;
    }

    /**
     * Gets the owner.
     *
     * @return The Owner.
     */
    public PdfDocumentContext getOwner() {
        return owner;
    }

    /**
     * Gets the successor.
     *
     * @return The Successor.
     */
    @Override
    public Stage getSuccessor() {
        return successor;
    }

    /**
     * Decodes this instance.
     *
     * @return Int.
     */
    @Override
    public abstract int decode();

    /**
     * Disposes this stage and its linked stages.
     */
    @Override
    public void dispose() {
        if (data != null) {
            data = null;
        }

        // links are cleared before disposing, as the chain refers back to this stage
        if (successor != null) {
            Stage next = successor;
            successor = null;
            next.dispose();
        }

        // The root is its own predecessor and later stages point back to it. Clearing the field
        // first ends the recursion.
        if (predecessor != null) {
            Stage previous = predecessor;
            predecessor = null;
            previous.dispose();
        }
    }
}
