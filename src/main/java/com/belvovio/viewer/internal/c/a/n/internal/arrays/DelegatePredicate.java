/*
 * Runs a boolean test on a value of type T asynchronously. invokeAsync hands an AsyncCall to
 * AsyncDispatcher.beginInvoke, and invoke later reads the result back, so invoke must be given the
 * EventArgs that invokeAsync returned.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.flags.TypeCast;

public abstract class DelegatePredicate<T> extends AbstractValue {
    public abstract boolean test(T arg);

    public final EventArgs invokeAsync(final T arg, Handler asyncCallback, Object asyncState) {
        return com.belvovio.viewer.internal.common.runtime.net.internal.delegates.AsyncDispatcher.beginInvoke(new com.belvovio.viewer.internal.common.runtime.net.internal.delegates.AsyncCall(this, asyncCallback, asyncState) {
            @Override
            public void execute() {
                // The result is parked in the delegate's own target slot, boxed as Boolean,
                // because that is where invoke reads it.
                DelegatePredicate.this.setTarget(Boolean.valueOf(DelegatePredicate.this.test(arg)));
            }
        });
    }

    public final boolean invoke(EventArgs result) {
        // endInvoke runs before getTarget, so the value read is the one the matching execute
        // stored.
        com.belvovio.viewer.internal.common.runtime.net.internal.delegates.AsyncDispatcher.endInvoke(this, result);
        return TypeCast.castTo(getTarget(), boolean.class).booleanValue();
    }
}
