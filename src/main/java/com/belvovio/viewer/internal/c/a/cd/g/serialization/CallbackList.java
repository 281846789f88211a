/*
 * Holds the dispatcher's queued callbacks and, on construction, installs a ChainedCallback over
 * itself as the dispatcher's callback, so invoking that one callback runs every queued one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.delegates.DelegateList;

class CallbackList extends DelegateList<CallbackCache.Callback> {

    final CallbackDispatcher dispatcher;

    CallbackList(CallbackDispatcher dispatcher) {
        super();
        this.dispatcher = dispatcher;
        this.dispatcher.callback = new ChainedCallback(this);
    }

}
