/*
 * Ties a Stream2 to the dispose lifecycle of DisposableObject2: disposing the holder disposes the
 * stream only when the holder was built as its owner, then runs the base release.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.io.stream2.Stream2;

public class DisposableHolder extends DisposableObject2 {

    private final Stream2 owned;
    private Image2 secondary = null;
    private final boolean ownsObject;

    public DisposableHolder(Stream2 owned, boolean ownsObject) {
        this.owned = owned;
        this.ownsObject = ownsObject;
    }

    @Override
    protected void releaseManagedResources() {
        // Without ownership the stream stays open and its disposal is left to the caller.
        if (ownsObject && owned != null) {
            owned.dispose();
        }
        if (secondary != null) {
            secondary.dispose();
        }
        super.releaseManagedResources();
    }
}
