package com.belvovio.viewer.internal.c.a.ps.internal.streaming;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastDelegate;

/**
 * Event holder whose single handler fans each raised event out to every binding in the dispatcher.
 */
public class EventSource<TArgs extends BaseValue> {
    /**
     * handler is assigned from this initializer. Giving the field an initializer of its own would
     * run afterwards and overwrite the invoker.
     */
    public final MulticastDelegate<Binding<TArgs>> dispatcher = new MulticastDelegate<Binding<TArgs>>() {
        {
            // a single handler forwards each event to the whole invocation list
            EventSource.this.handler = new MulticastInvoker(this);
        }
    };

    Binding<TArgs> handler;

    public void raise(Object sender, TArgs e) {
        // Holding the dispatcher's monitor means two raises on one source never run handlers
        // concurrently.
        synchronized (dispatcher) {
            if (handler != null)
                handler.invoke(sender, e);
        }
    }
}
