/*
 * Finds and caches, for each type, the methods marked with each of the four serialization callback
 * annotations, and invokes them on a target object. forType looks a type up in a shared static map
 * and builds a CallbackCache on a miss. The constructor calls findCallbacks once per annotation,
 * walking the type and its base types. Each invokeOn method hands its stored list to invokeAll,
 * which calls every method reflectively with a copy of the streaming context. Lookups read the
 * volatile map without locking, while forType inserts only under lock and publishes a whole new
 * map.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.lib.port.dotnet.system.collections.AttributeMap;
import com.belvovio.viewer.internal.lib.port.dotnet.system.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.MethodBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.lib.port.dotnet.delegates.Delegate;
import com.belvovio.viewer.internal.exceptions2.TypeLoadException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Comparator;

final class CallbackCache {

    /**
     * Guards the build-and-publish step in forType; plain reads of cache never take it.
     */
    static final Object lock = new Object();
    /**
     * Maps a TypeDescriptor to its CallbackCache. Volatile so that a map swapped in by forType is
     * visible to readers that skip the lock; forType replaces the map rather than changing a
     * published one.
     */
    static volatile AttributeMap cache = new AttributeMap();
    /**
     * Each list holds the matching methods, or is null when neither the type nor its bases have
     * any, as findCallbacks returns.
     */
    ObjectStack onSerializing, onSerialized;
    ObjectStack onDeserializing;
    ObjectStack onDeserialized;

    /**
     * True when at least one OnSerialized method was found; CallbackDispatcher uses it to decide
     * whether to queue a deferred callback.
     */
    public boolean hasOnSerialized() {
        return (onSerialized != null);
    }

    public boolean hasOnDeserialized() {
        return (onDeserialized != null);
    }

    /**
     * Runs four hierarchy scans, one per annotation; a single class with two methods marked for
     * the same annotation makes this throw TypeLoadException2.
     */
    public CallbackCache(TypeDescriptor type) {
        onSerializing = CallbackCache.findCallbacks(type, TypeHelper.<OnSerializing>typeOf(OnSerializing.class));
        onSerialized = CallbackCache.findCallbacks(type, TypeHelper.<OnSerialized>typeOf(OnSerialized.class));
        onDeserializing = CallbackCache.findCallbacks(type, TypeHelper.<OnDeserializing>typeOf(OnDeserializing.class));
        onDeserialized = CallbackCache.findCallbacks(type, TypeHelper.<OnDeserialized>typeOf(OnDeserialized.class));
    }

    /**
     * Collects the methods carrying attribute from type up to Object and returns null, not an
     * empty list, when none match.
     */
    static ObjectStack findCallbacks(TypeDescriptor type, TypeDescriptor attribute) {
        ObjectStack list = new ObjectStack();
        // The loop stops before Object, so methods declared on Object are never scanned, and a
        // type that is Object itself yields null.
        for (TypeDescriptor curr = type; curr != TypeHelper.typeOf(Object.class); curr = curr.getBaseType()) {
            int found = 0;
            for (MethodBase method : curr.getMethodsImpl(54)) {
                if (!method.isAttributeDefined(attribute, false)) {
                    continue;
                }
                list.addItem(method);
                // found counts matches on the current class only; it is reset for each type in the
                // chain.
                found++;
            }
            // The comparator returns -1 when x's declaring type is assignable from y's, so a
            // method on Base sorts ahead of one on Derived.
            list.sort(new Comparator() {
                public int compareMethods(MethodBase x, MethodBase y) {
                    return (x.getDeclaringType().isAssignableFrom(y.getDeclaringType()) ? -1 : 1);
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareMethods((MethodBase) o1, (MethodBase) o2);
                }
            });
            // Two marked methods on one class are rejected, but one per level is allowed: one on
            // Base and one on Derived gives a two-item list.
            if (found > 1) {
                throw new TypeLoadException2((Strings.format("Type '{0}' has more than one method with the following attribute: '{1}'.", new Object[]{type.getDescription(), attribute.getName21()})));
            }
        }
        // Null stands for no callbacks, which invokeAll and the has methods treat as the empty
        // case.
        return (list.size() == 0 ? null : list);
    }

    /**
     * Calls each method on target in list order; a null list does nothing.
     */
    static void invokeAll(ObjectStack list, Object target, StreamingContext2 context) {
        if (list == null) {
            return;
        }
        for (MethodBase o : (Iterable<MethodBase>) list) {
            // Access is opened on demand so non-public callback methods can be invoked.
            if (!o.getMethod().isAccessible()) {
                o.getMethod().setAccessible(true);
            }
            // Each callback receives a fresh StreamingContext2, so changes a callback makes to its
            // copy do not reach the next one.
            o.invoke(target, new Object[]{context.copy()});
        }
    }

    public void invokeOnSerializing(Object target, StreamingContext2 context) {
        CallbackCache.invokeAll(onSerializing, target, context.copy());
    }

    public void invokeOnSerialized(Object target, StreamingContext2 context) {
        CallbackCache.invokeAll(onSerialized, target, context.copy());
    }

    public void invokeOnDeserializing(Object target, StreamingContext2 context) {
        CallbackCache.invokeAll(onDeserializing, target, context.copy());
    }

    public void invokeOnDeserialized(Object target, StreamingContext2 context) {
        CallbackCache.invokeAll(onDeserialized, target, context.copy());
    }

    /**
     * Double-checked lookup: the first get runs without the lock; on a miss the map is read again
     * under lock, since another thread may have added the type in the meantime, and only then is a
     * cache built.
     */
    public static CallbackCache forType(TypeDescriptor type) {
        CallbackCache entry = (CallbackCache) cache.get(type);
        if (entry != null) {
            return entry;
        }
        synchronized (lock) {
            CallbackCache entry2 = (CallbackCache) cache.get(type);
            if (entry2 == null) {
                // Copy on write, so lookups outside the lock see a complete map
                AttributeMap copy = (AttributeMap) cache.deepClone();
                entry2 = new CallbackCache(type);
                copy.put(type, entry2);
                // Assigning the volatile field publishes the new map in one step, so readers see
                // either the old map or the new one with the entry.
                cache = copy;
            }
            return entry2;
        }
    }

    /**
     * Deferred callback that CallbackDispatcher queues and later runs with a streaming context.
     */
    public static abstract class Callback extends Delegate {
        abstract void invoke(StreamingContext2 context);
    }

}
