/*
 * Callback that, when invoked, runs each callback currently in its owner's delegates, handing all
 * of them the same context object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import java.util.Iterator;

class ChainedCallback extends CallbackCache.Callback {

    final CallbackList owner;

    ChainedCallback(CallbackList owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void invoke(StreamingContext2 context) {
        for (Iterator it = owner.delegates.iterator(); it.hasNext(); ) {
            CallbackCache.Callback callback = (CallbackCache.Callback) it.next();
            callback.invoke(context);
        }
    }
}
