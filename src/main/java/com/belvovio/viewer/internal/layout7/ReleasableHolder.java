/*
 * Holds one Disposable: releaseHolder disposes it and nulls the field, so repeat calls do nothing,
 * while clearHolder drops it without disposing.
 */
package com.belvovio.viewer.internal.layout7;

public abstract class ReleasableHolder {
    private Disposable holder;

    protected void releaseHolder() {
        if (holder != null) {
            holder.dispose();
            holder = null;
        }
    }

    final void setHolder(Disposable holder) {
        this.holder = holder;
    }

    final void clearHolder() {
        this.holder = null;
    }
}
