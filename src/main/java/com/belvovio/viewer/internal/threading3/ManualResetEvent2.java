/*
 * Event built on ManualResetEvent, passing 1 as the second constructor argument.
 */
package com.belvovio.viewer.internal.threading3;

public final class ManualResetEvent2
        extends ManualResetEvent {
    public ManualResetEvent2(boolean initialState) {
        super(initialState, 1);
    }
}
