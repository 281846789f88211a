package com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;

class ChangeNotifier extends Binding {
    /// <summary>
    /// The list itself.
    /// </summary>
    final ChangeHandlerList owner;

    /// <summary>
    /// Initializes a new instance of the <see cref="ChangeNotifier"/> class.
    /// </summary>
    /// <param name="owner">The owner.</param>
    ChangeNotifier(ChangeHandlerList owner) {
        super();
        this.owner = owner;
    }

    /**
     * Performs the work of passing invocations to subscribers.
     *
     * @param sender An Object used to send the invocation.
     * @param args   The event arguments.
     */
    @Override
    public void handleChange(Object sender, BaseValue args) {
        // Reads the owner's list on every call, so handlers added later are reached. Sender and
        // args pass through unchanged. A handler that throws stops the ones after it.
        for (Binding handler : owner.invocationList) {
            handler.handleChange(sender, args);
        }
    }
}
