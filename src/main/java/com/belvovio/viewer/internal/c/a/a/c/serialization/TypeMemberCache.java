package com.belvovio.viewer.internal.c.a.a.c.serialization;

import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.reflect.MethodInfo;
import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.TypeLoadException2;

import java.util.Comparator;

/**
 * Finds a type's methods marked OnSerialized, OnDeserialized, OnSerializing and OnDeserializing
 * and caches the result per type. forType returns the cached entry or builds one under a lock, and
 * the constructor runs collectMethods once for each annotation, walking from the type up its base
 * chain. Each invokeOnX passes a copied context to invokeAll, which calls every method with a
 * further copy, so callbacks never receive the caller's holder. A list is null when no method
 * carries the annotation, which is what hasOnDeserialized and hasOnDeserializing test.
 */
final class TypeMemberCache {
    ObjectArrayList onSerializedMethods;
    ObjectArrayList onDeserializedMethods;
    ObjectArrayList onSerializingMethods;
    ObjectArrayList onDeserializingMethods;
    /**
     * volatile so that lock-free readers in forType see the table most recently published.
     */
    static volatile HashTable cache = new HashTable();
    static final Object lock = new Object();

    public boolean hasOnDeserialized() {
        return this.onDeserializedMethods != null;
    }

    public boolean hasOnDeserializing() {
        return this.onDeserializingMethods != null;
    }

    public TypeMemberCache(SystemType type) {
        this.onSerializedMethods = collectMethods(type, CharFactory.typeOf(OnSerialized.class));
        this.onDeserializedMethods = collectMethods(type, CharFactory.typeOf(OnDeserialized.class));
        this.onSerializingMethods = collectMethods(type, CharFactory.typeOf(OnSerializing.class));
        this.onDeserializingMethods = collectMethods(type, CharFactory.typeOf(OnDeserializing.class));
    }

    static ObjectArrayList collectMethods(SystemType type, SystemType attribute) {
        ObjectArrayList methods = new ObjectArrayList();
        // Object itself is never scanned; the walk stops at it.
        for (SystemType current = type; current != CharFactory.typeOf(Object.class); current = current.getBaseType()) {
            int count = 0;
            for (MethodInfo method : current.getMethods(54)) {
                if (method.isDefined(attribute, false)) {
                    methods.addItem(method);
                    count++;
                }
            }

            // Sorting after each level puts methods of a more derived declaring type first, so
            // subclass callbacks run before base-class ones.
            methods.sort(new Comparator() {
                public int compareMethods(MethodInfo i1, MethodInfo i2) {
                    return i1.getDeclaringType().isSubclassOf(i2.getDeclaringType()) ? -1 : 1;
                }

                @Override
                public int compare(Object i1, Object i2) {
                    return compareMethods((MethodInfo) i1, (MethodInfo) i2);
                }
            });

            // Each class level may declare at most one method per annotation: two OnSerialized
            // methods in one class throw with the starting type's name, while one in a class and
            // one in its base are allowed.
            if (count > 1) {
                throw new TypeLoadException2(StringUtils.format("Type '{0}' has more than one method with the following attribute: '{1}'.", new Object[]{type.getDisplayName(), attribute.getFullName()}));
            }
        }

        // Empty results become null, so the has checks report false and invokeAll does nothing.
        return methods.size() == 0 ? null : methods;
    }

    static void invokeAll(ObjectArrayList parameter, Object instance, ValueHolder context) {
        if (parameter == null) {
            return;
        }

        for (MethodInfo method : (Iterable<MethodInfo>) parameter) {
            // Making the method accessible lets callbacks that are not public still be invoked
            // through reflection.
            if (!method.getMethod().isAccessible()) {
                method.getMethod().setAccessible(true);
            }
            method.invoke(instance, new Object[]{context.copy()});
        }
    }

    public void invokeOnSerialized(Object instance, ValueHolder context) {
        invokeAll(this.onSerializedMethods, instance, context.copy());
    }

    public void invokeOnDeserialized(Object instance, ValueHolder context) {
        invokeAll(this.onDeserializedMethods, instance, context.copy());
    }

    public void invokeOnSerializing(Object instance, ValueHolder context) {
        invokeAll(this.onSerializingMethods, instance, context.copy());
    }

    public void invokeOnDeserializing(Object instance, ValueHolder context) {
        invokeAll(this.onDeserializingMethods, instance, context.copy());
    }


    // Copy-on-write: a new table is published so unlocked readers never see a partly updated one.
    public static TypeMemberCache forType(SystemType type) {
        TypeMemberCache cached = (TypeMemberCache) cache.lookup(type);
        if (cached != null) {
            return cached;
        }

        synchronized (lock) {
            // Checked again under the lock because another thread may have added the type between
            // the first lookup and taking the lock.
            TypeMemberCache cached2 = (TypeMemberCache) cache.lookup(type);
            if (cached2 == null) {
                HashTable newCache = (HashTable) cache.deepClone();
                cached2 = new TypeMemberCache(type);
                newCache.set(type, cached2);
                cache = newCache;
            }

            return cached2;
        }
    }

    /**
     * Base for callbacks that take a ValueHolder context; CallbackList is one that runs a whole
     * list.
     */
    public abstract static class Callback extends AbstractNamedValue {
        abstract void invoke(ValueHolder context);
    }
}
