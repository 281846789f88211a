/*
 * Drives the serialization callbacks over a graph of objects. processObject runs an object's
 * OnSerializing methods at once and queues a closure for its OnSerialized methods; invokeCallbacks
 * later runs everything queued. Objects are recorded in visited, keyed through IdentityComparer,
 * so an object seen again is skipped. The callbacks list and the callback field are linked by
 * CallbackList's constructor, which stores a ChainedCallback over the list in callback.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.lib.port.dotnet.system.collections.AttributeMap;
import com.belvovio.viewer.internal.lib.port.dotnet.system.collections.HashCodeProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.delegates.DelegateList;

import java.util.Comparator;

public final class CallbackDispatcher {

    StreamingContext2 context = new StreamingContext2();
    AttributeMap visited = new AttributeMap(IdentityComparer.instance, IdentityComparer.instance);
    CallbackCache.Callback callback;
    final DelegateList<CallbackCache.Callback> callbacks = new CallbackList(this);

    public CallbackDispatcher(StreamingContext2 context) {
        // The given context is copied into this dispatcher's own StreamingContext2 rather than
        // kept.
        context.copyTo(this.context);
    }

    public void processObject(Object target) {
        if (visited.contains(target)) {
            return;
        }
        CallbackCache callbackCache = CallbackCache.forType(DelegateUtils.getTypeInfo(target));
        // The target is marked visited before its callbacks run; the sentinel is only a
        // placeholder value.
        visited.put(target, IdentityComparer.sentinel);
        callbackCache.invokeOnSerializing(target, context.copy());
        if (callbackCache.hasOnSerialized()) {
            // The OnSerialized call is deferred: the closure captures target and callbackCache and
            // runs when invokeCallbacks fires.
            callbacks.add(new CallbackCache.Callback() {
                @Override
                public void invoke(StreamingContext2 ctx) {
                    callbackCache.invokeOnSerialized(target, ctx.copy());
                }
            });
        }
    }

    /**
     * Runs the queued OnSerialized callbacks through the ChainedCallback that CallbackList
     * installed, giving them a copy of the dispatcher's context.
     */
    public void invokeCallbacks() {
        if (callback != null) {
            callback.invoke(context.copy());
        }
    }

    // Compares keys by reference identity
    private static class IdentityComparer implements HashCodeProvider, Comparator {

        public static Object sentinel = new Object();
        public static IdentityComparer instance = new IdentityComparer();

        @Override
        public int getHashCode(Object key) {
            // Null keys hash to 0.
            if (key == null) {
                return 0;
            }
            return key.hashCode();
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Returns 0 only when areSame holds and 1 for any other pair, so this serves equality
            // checks but defines no ordering.
            return (DelegateUtils.areSame(o1, o2) ? 0 : 1);
        }

    }
}
