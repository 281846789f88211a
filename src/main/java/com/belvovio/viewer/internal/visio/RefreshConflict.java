package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

/**
 * Represents a refresh conflict for this document.
 */
public class RefreshConflict {
    /**
     * Long.MIN_VALUE marks each time as unset. isDefault needs all three unset.
     */
    private long time1 = Long.MIN_VALUE;
    private long time2 = Long.MIN_VALUE;
    private long time3 = Long.MIN_VALUE;
    private NamedNode node;

    RefreshConflict(NamedNode parentNode) {
        // The node name comes from getTypeName, so it is "RefreshConflict".
        this.node = new RefreshConflictNode(this, parentNode);
    }

    /**
     * Initializes a new instance of the RefreshConflict class.
     */
    public RefreshConflict() {
        // A conflict built this way has no parent node until RefreshConflictCollection.addItem
        // sets one.
        this(null);
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "RefreshConflict";
    }

    boolean isDefault() {
        return this.time1 == Long.MIN_VALUE && this.time2 == Long.MIN_VALUE && this.time3 == Long.MIN_VALUE;
    }

    /**
     * Gets the first value of the refresh conflict.
     */
    public long getTime1() {
        return this.time1;
    }

    /**
     * Sets the first value of the refresh conflict.
     */
    public void setTime1(long time1) {
        this.time1 = time1;
    }

    /**
     * Gets the second value of the refresh conflict.
     */
    public long getTime2() {
        return this.time2;
    }

    /**
     * Sets the second value of the refresh conflict.
     */
    public void setTime2(long time2) {
        this.time2 = time2;
    }

    /**
     * Gets the third value of the refresh conflict.
     */
    public long getTime3() {
        return this.time3;
    }

    /**
     * Sets the third value of the refresh conflict.
     */
    public void setTime3(long time3) {
        this.time3 = time3;
    }

    class RefreshConflictNode extends NamedNode {
        private RefreshConflict owner;

        RefreshConflictNode(RefreshConflict owner, NamedNode parentNode) {
            super(owner.getTypeName(), parentNode);

            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getPath() {
            // This element has no IX. Its path is keyed by the first time value, e.g. "[42]" for
            // time1 = 42, and Long.MIN_VALUE while that is unset.
            return super.getPath() + MessageFormatter.format("[{0}]", new Object[]{owner.getTime1()});
        }
    }

}
