/*
 * Settings object seeded from ExportDefaults.getDefault() at construction; it exposes read-only
 * count, flag and context values plus a settable index, and forwards entity notifications to an
 * optional KeyValueHandler listener.
 */
package com.belvovio.viewer.internal.mime;

public class ExportSettings extends ResourceCatalog {
    private boolean flagged;
    private int count = 0;
    private boolean ready = false;
    /**
     * Starts at 1, while the other counters start at 0.
     */
    private int index = 1;
    private LegacyHandler context;
    private KeyValueHandler listener;

    public ExportSettings() {
        applyDefaults(ExportDefaults.getDefault());
    }

    public final int getCount() {
        return count;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final LegacyHandler getContext() {
        return context;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Skips the call silently when no listener has been set.
     */
    void notifyListener(MimeEntity entity, KeyValuePair2 types) {
        if (listener != null) {
            listener.handle(entity, types);
        }
    }
}
