/*
 * Option bag used by DocumentLoader.openWithOptions: flagB and flagC become reader arguments, and
 * the holder is handed to the reader's storeObject.
 */
package com.belvovio.viewer.internal.mime;

public class LoadOptions3 {
    private SerializedHolder holder;
    /**
     * DocumentLoader.openDocument stores its read-only argument here.
     */
    private boolean flagB;
    private boolean flagC = false;

    public LoadOptions3() {
        this.setFlagC(false);
    }

    final SerializedHolder getHolder() {
        return this.holder;
    }

    public final boolean isFlagB() {
        return this.flagB;
    }

    public final void setFlagB(boolean value) {
        this.flagB = value;
    }

    public final boolean isFlagC() {
        return this.flagC;
    }

    public final void setFlagC(boolean value) {
        this.flagC = value;
    }
}
