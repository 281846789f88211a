/*
 * Holds output waiting to be written: single text runs, groups of runs, and flags for a pending
 * line break and a pending space.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class PendingOutput {
    public GenericList<TextBuilder> pendingRuns = new GenericList<TextBuilder>();
    public GenericList<GenericList<TextBuilder>> pendingRunGroups = new GenericList<GenericList<TextBuilder>>();

    private boolean lineBreakPending;
    private boolean spacePending;

    public boolean getLineBreakPending() {
        return lineBreakPending;
    }

    public void setLineBreakPending(boolean value) {
        lineBreakPending = value;
    }

    public boolean getSpacePending() {
        return spacePending;
    }

    public void setSpacePending(boolean value) {
        spacePending = value;
    }

    /**
     * Empties both lists and clears both flags, so one instance can be reused between blocks. The
     * lists are public, so callers fill them directly.
     */
    public void reset() {
        pendingRuns.clear();
        pendingRunGroups.clear();
        setSpacePending(false);
        setLineBreakPending(false);
    }
}
