/*
 * Event built on ManualResetEvent, passing 0 as the second constructor argument.
 */
package com.belvovio.viewer.internal.threading3;

public final class AutoResetEvent
        extends ManualResetEvent {
    public AutoResetEvent(boolean initialState) {
        super(initialState, 0);
    }
}
