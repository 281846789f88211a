package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.layout7.internal.ProcessContext;

/**
 * The enabled flag is guarded by a monitor supplied from outside, so objects built with the same
 * syncRoot lock together.
 */
public abstract class ToggleableSyncObject {
    private boolean enabled = true;
    private Object syncRoot;

    protected ToggleableSyncObject(Object syncRoot) {
        this.syncRoot = syncRoot;
    }

    /**
     * When the object is disabled this returns null without calling process.
     */
    final Font4 processIfEnabled(String script, int c, FontDefinition descriptor, ProcessContext context) {
        if (!getEnabled())
            return null;

        return process(script, c, descriptor, context);
    }

    abstract Font4 process(String script, int c, FontDefinition descriptor, ProcessContext context);

    /**
     * Gets a value indicating whether this element is used.
     *
     * @return Returns true if this element is enabled; otherwise, false.
     */
    public boolean getEnabled() {
        synchronized (getSyncRoot()) {
            return ToggleableSyncObject.this.enabled;
        }
    }

    /**
     * Sets a value indicating whether this element is used.
     *
     * @param value True if this element is enabled; otherwise, false.
     */
    public void setEnabled(boolean value) {
        synchronized (getSyncRoot()) {
            ToggleableSyncObject.this.enabled = value;
        }
    }

    /**
     * Subclasses that override this change the lock used by getEnabled and setEnabled.
     */
    protected Object getSyncRoot() {
        return syncRoot;
    }
}
