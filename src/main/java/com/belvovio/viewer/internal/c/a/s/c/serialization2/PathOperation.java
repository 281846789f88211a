/*
 * Finds and caches, for each type, the methods marked with each of four attribute types, and
 * invokes them on an object on request. The cache is copy-on-write: lookups read the volatile
 * dictionary without locking, while a miss builds the entry under LOCK, clones the dictionary,
 * adds the entry and publishes the clone. A method list is null when the type has no such method,
 * and both the has methods and invokeAll treat null as nothing to call.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization2;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.s.b.DefaultState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.reflection3.MethodBase;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Comparator;

/*
 * Holds, per type, the methods marked with each of the four callback attributes; instances are cached.
 */
final class PathOperation {
    ObjectArrayList boundsMethods;
    ObjectArrayList archiveMethods;
    ObjectArrayList autoShapeMethods;
    ObjectArrayList attributeMethods;

    static volatile Dictionary2 cache = new Dictionary2();
    static final Object LOCK = new Object();

    public boolean hasArchiveMethods() {
        return archiveMethods != null;
    }

    public boolean hasAttributeMethods() {
        return attributeMethods != null;
    }

    /**
     * Scans the type hierarchy four times, once per attribute; any of these scans can throw
     * DefaultState.
     */
    public PathOperation(ClrType type) {
        boundsMethods = findMethods(type, TypeUtil.typeOf(Bounds.class));
        archiveMethods = findMethods(type, TypeUtil.typeOf(ArchiveException.class));
        autoShapeMethods = findMethods(type, TypeUtil.typeOf(AutoShape2.class));
        attributeMethods = findMethods(type, TypeUtil.typeOf(MethodAttribute.class));
    }

    static ObjectArrayList findMethods(ClrType type, ClrType attr) {
        ObjectArrayList methods = new ObjectArrayList();
        // Climbs through base types up to but not including Object, so methods declared by Object
        // are never collected.
        for (ClrType current = type; current != TypeUtil.typeOf(Object.class); current = current.getBaseType()) {
            int count = 0;
            for (MethodBase method : current.getMethods(54)) {
                if (method.isDefined(attr, false)) {
                    methods.addItem(method);
                    count++;
                }
            }
            // Sorts again after each level so methods of derived types come before methods of
            // their bases; method1 goes first when its declaring type is a subclass of method2's.
            methods.sort(new Comparator() {
                public int compareByDeclaringType(MethodBase method1, MethodBase method2) {
                    return method1.getDeclaringType().isSubclassOf(method2.getDeclaringType()) ? -1 : 1;
                }

                @Override
                public int compare(Object arg1, Object arg2) {
                    return compareByDeclaringType((MethodBase) arg1, (MethodBase) arg2);
                }
            });
            // Each level of the hierarchy may declare at most one method with the attribute; the
            // same attribute on a base type's method is still allowed.
            if (count > 1) {
                throw new DefaultState(StringUtil.format("Type '{0}' has more than one method with the following attribute: '{1}'.", new Object[]{type.getFullName(), attr.getName()}));
            }
        }
        // An empty result becomes null, which is the marker the has methods check.
        return methods.size() == 0 ? null : methods;
    }

    /**
     * A null list means there is nothing to invoke. Each method is made accessible and called with
     * one argument, the range's context.
     */
    static void invokeAll(ObjectArrayList methods, Object obj, CellRange range) {
        if (methods == null)
            return;
        for (MethodBase method : (Iterable<MethodBase>) methods) {
            if (!method.getMethod().isAccessible()) {
                method.getMethod().setAccessible(true);
            }
            method.invoke(obj, new Object[]{range.getContext()});
        }
    }

    public void invokeBounds(Object obj, CellRange range) {
        invokeAll(boundsMethods, obj, range.getContext());
    }

    public void invokeArchive(Object obj, CellRange range) {
        invokeAll(archiveMethods, obj, range.getContext());
    }

    public void invokeAutoShape(Object obj, CellRange range) {
        invokeAll(autoShapeMethods, obj, range.getContext());
    }

    public void invokeAttribute(Object obj, CellRange range) {
        invokeAll(attributeMethods, obj, range.getContext());
    }

    public static PathOperation forType(ClrType type) {
        // fast path: lookup in cache
        PathOperation entry = (PathOperation) cache.get_Item(type);
        // A cache hit returns here without taking the lock.
        if (entry != null) {
            return entry;
        }
        // slow path: create new entry and replace the cache with an updated copy
        synchronized (LOCK) {
            // check the cache that was updated while waiting for the lock
            PathOperation entry1 = (PathOperation) cache.get_Item(type);
            if (entry1 == null) {
                // Each new type costs a full copy of the cache; the lock stops two writers from
                // publishing clones that drop each other's entries.
                Dictionary2 capture = (Dictionary2) cache.deepClone();
                entry1 = new PathOperation(type);
                capture.set_Item(type, entry1);
                cache = capture;
            }
            return entry1;
        }
    }

    /**
     * Callback type that ContextFactory combines; dispatch receives the range to act on.
     */
    public abstract static class LiveIterable extends Delegate {

        abstract void dispatch(CellRange range);
    }
}
