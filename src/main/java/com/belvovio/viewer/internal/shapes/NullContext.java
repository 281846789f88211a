/*
 * Shared Interruptible that never signals interruption.
 */
package com.belvovio.viewer.internal.shapes;

class NullContext extends Interruptible {
    static final NullContext INSTANCE = new NullContext();

    @Override
    public boolean isInterrupted() {
        return false;
    }
}
