/*
 * Tracks objects by reference, runs each object's created methods once, and registers its changed
 * methods to run later. notifyChange skips objects already seen. Otherwise it records the object,
 * invokes its created methods with a copy of state, and, if its type has changed methods, adds a
 * callback to changed. Building the SubscriberList field sets rootHandler, so flush sends a copy
 * of state through ForwardingHandler to each registered callback.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.core.common.system.runtime.collections.HashProvider;
import com.belvovio.viewer.internal.core.common.system.runtime.collections.ObjectMap;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.DelegateList;

import java.util.Comparator;

final public class PropertyNotifier {
    Snapshot state = new Snapshot();
    ObjectMap subscribers = new ObjectMap(ReferenceComparer.instance, ReferenceComparer.instance);
    AttributeInvoker.Invoker rootHandler;

    final DelegateList<AttributeInvoker.Invoker> changed = new SubscriberList(this);

    public PropertyNotifier(Snapshot initialState) {
        initialState.copyTo(this.state);
    }

    /**
     * compare returns 0 only for the same reference, so equal but distinct objects count as
     * separate keys. null hashes to 0, and the stored marker value only signals presence.
     */
    private static class ReferenceComparer implements HashProvider, Comparator {
        public static Object marker = new Object();
        public static ReferenceComparer instance = new ReferenceComparer();

        @Override
        public int getHashCode(Object obj) {
            if (obj == null) {
                return 0;
            }

            return obj.hashCode();
        }

        @Override
        public int compare(Object o1, Object o2) {
            return ObjectUtils.referenceEquals(o1, o2) ? 0 : 1;
        }
    }

    public void notifyChange(Object obj) {
        if (subscribers.containsItem(obj)) {
            return;
        }

        final AttributeInvoker invoker = AttributeInvoker.forType(ObjectUtils.getTypeOf(obj));
        // The object is recorded before its created methods run, so a nested notifyChange on the
        // same object returns early.
        subscribers.setItem(obj, ReferenceComparer.marker);
        invoker.invokeCreated(obj, state.copy());

        if (invoker.hasChangedMembers()) {
            changed.addIfAbsent(new AttributeInvoker.Invoker() {
                @Override
                public void invoke(Snapshot value) {
                    invoker.invokeChanged(obj, value.copy());
                }
            });
        }
    }

    public void flush() {
        if (rootHandler != null) {
            rootHandler.invoke(state.copy());
        }
    }
}
