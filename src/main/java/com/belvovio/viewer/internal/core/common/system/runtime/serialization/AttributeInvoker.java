/*
 * Finds, for each type, the methods marked with CreatedAttribute, ChangedAttribute, Comparison or
 * CacheAwareAllocator, and invokes them reflectively with copies of a Snapshot. forType keeps one
 * AttributeInvoker per TypeInfo2 in a copy-on-write ObjectMap. Reads go without locking through
 * the volatile field; on a miss, a new invoker is built under cacheLock, added to a copied map,
 * and the copy is published. A member list is null when no method matches, which the has methods
 * test and invokeAll treats as nothing to run.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.core.common.system.exceptions.AmbiguousMatchException2;
import com.belvovio.viewer.internal.core.common.system.runtime.collections.ElementList;
import com.belvovio.viewer.internal.core.common.system.runtime.collections.ObjectMap;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.core.common.system.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection.members.MethodInfo;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;

final class AttributeInvoker {
    ElementList createdMembers;
    ElementList changedMembers;
    ElementList comparisonMembers;
    ElementList allocatorMembers;
    static volatile ObjectMap typeCache = new ObjectMap();
    final static Object cacheLock = new Object();

    public boolean hasChangedMembers() {
        return changedMembers != null;
    }

    public boolean hasAllocatorMembers() {
        return allocatorMembers != null;
    }

    public AttributeInvoker(TypeInfo2 type) {
        createdMembers = collectMembers(type, TypeHelper.getTypeInfo(CreatedAttribute.class));
        changedMembers = collectMembers(type, TypeHelper.getTypeInfo(ChangedAttribute.class));
        comparisonMembers = collectMembers(type, TypeHelper.getTypeInfo(Comparison.class));
        allocatorMembers = collectMembers(type, TypeHelper.getTypeInfo(CacheAwareAllocator.class));
    }

    /**
     * Walks from the given type up its base types, stopping before Object. At each level it
     * collects the methods carrying the attribute and re-sorts the accumulated list so that
     * methods of more derived declaring types come first. For example, if A extends B and each has
     * one marked method, the result is A's method followed by B's.
     */
    static ElementList collectMembers(TypeInfo2 type, TypeInfo2 attribute) {
        ElementList list = new ElementList();

        TypeInfo2 actual = type;

        while (actual != TypeHelper.getTypeInfo(Object.class)) {
            int count = 0;
            for (MethodInfo m : actual.getMethods(54)) {
                if (m.matchesType(attribute, false)) {
                	list.addItem(m);
                    count++;
                }
            }

            list.sort(new Comparator() {
                public int compareMethods(MethodInfo m1, MethodInfo m2) {
                    return m1.getDeclaredType().isSubclassOf(m2.getDeclaredType()) ? -1 : 1;
                }

                @Override
                public int compare(Object arg0, Object arg1) {
                    return compareMethods((MethodInfo) arg0, (MethodInfo) arg1);
                }
            });

            // count is reset for each class level, so one marked method per level is allowed,
            // while two on the same level throw AmbiguousMatchException2.
            if (count > 1) {
                throw new AmbiguousMatchException2(StringHelper.format("Type '{0}' has more than one method with the following attribute: '{1}'.",
                        new Object[]{type.getFullName(), attribute.getName()}));
            }

            actual = actual.getBaseType();
        }

        // An empty result becomes null, which hasChangedMembers and hasAllocatorMembers rely on.
        return list.size() == 0 ? null : list;
    }

    static void invokeAll(ElementList list, Object target, Snapshot snapshot) {
        if (list == null) {
            return;
        }

        for (MethodInfo m : (Iterable<MethodInfo>) list) {
            // Making the method accessible lets non-public marked methods be invoked.
            if (!m.getJavaMethod().isAccessible()) {
            	m.getJavaMethod().setAccessible(true);
            }
            
            // Each method gets its own copy, so changes one method makes to its argument do not
            // reach the next. The invoke* wrappers copy as well, so the caller's snapshot is never
            // passed directly.
            m.invoke(target, new Object[]{snapshot.copy()});
        }
    }

    public void invokeCreated(Object target, Snapshot snapshot) {
        invokeAll(createdMembers, target, snapshot.copy());
    }

    public void invokeChanged(Object target, Snapshot snapshot) {
        invokeAll(changedMembers, target, snapshot.copy());
    }

    public void invokeComparison(Object target, Snapshot snapshot) {
        invokeAll(comparisonMembers, target, snapshot.copy());
    }

    public void invokeAllocator(Object target, Snapshot snapshot) {
        invokeAll(allocatorMembers, target, snapshot.copy());
    }

    /**
     * The first lookup runs without the lock. The second lookup inside the lock stops two threads
     * from both building an invoker for the same type.
     */
    public static AttributeInvoker forType(TypeInfo2 type) {
        AttributeInvoker result = (AttributeInvoker) typeCache.getItem(type);

        if (result != null) {
            return result;
        }

        synchronized (cacheLock) {
            result = (AttributeInvoker) typeCache.getItem(type);

            if (result == null) {
                // Copying before inserting leaves any map that readers already hold unchanged.
                ObjectMap newCache = (ObjectMap) typeCache.copy();
                result = new AttributeInvoker(type);
                newCache.setItem(type, result);
                typeCache = newCache;
            }

            return result;
        }
    }

    /**
     * Callback taking a Snapshot, used for the per-object change handlers and the forwarding root
     * handler.
     */
    public abstract static class Invoker extends Delegate {
        abstract void invoke(Snapshot value);
    }
}
