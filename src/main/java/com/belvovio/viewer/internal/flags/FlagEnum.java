/*
 * Base for enum-like flag types whose instances carry an int value and a name. Instances built
 * with a value register themselves in an ordered set kept per concrete class. initNames copies
 * each static constant field's name onto its instance, so it must run before getName for constants
 * to carry names. getName turns a value into a comma-separated list of registered names and caches
 * it. For classes annotated with GraphicsState the value is split into registered bit flags, and
 * any leftover bits become a synthesized instance named by their number.
 */
package com.belvovio.viewer.internal.flags;

import com.belvovio.viewer.internal.core.porting.dotnet.internal.errors.ExceptionHandler;
import com.belvovio.viewer.internal.core.porting.dotnet.internal.util.GraphicsState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public abstract class FlagEnum<T extends FlagEnum<T>> {
    protected int value;
    protected String name;
    /**
     * Maps each concrete subclass to a LinkedHashSet of its registered instances in construction
     * order; buildName walks this order, so it fixes the order of names in the output.
     */
    private static transient volatile HashMap<Class, Object> instancesByClass = new LinkedHashMap();
    /**
     * Lazily filled by hasAnnotation: per class, whether it carries the GraphicsState annotation.
     */
    private static transient volatile HashMap<Class, Boolean> annotatedByClass = new LinkedHashMap();

    /**
     * Leaves the instance unregistered; instantiate uses this constructor, so values synthesized
     * by buildName never join the registry.
     */
    protected FlagEnum() {
    }

    /**
     * Registration keys on the runtime class and happens inside the subclass constructor's super
     * call.
     */
    protected FlagEnum(int value) {
        this.value = value;
        this.registerInstance(this);
    }

    protected static boolean hasAnnotation(Class clazz) {
        Boolean annotated = (Boolean)annotatedByClass.get(clazz);
        if (annotated == null) {
            annotated = clazz.getAnnotation(GraphicsState.class) != null;
            annotatedByClass.put(clazz, annotated);
        }

        return annotated.booleanValue();
    }

    private void registerInstance(FlagEnum instance) {
        Class instClass = instance.getClass();
        Object instancesListObj = instancesByClass.get(instClass);
        if (instancesListObj == null) {
            instancesListObj = new LinkedHashSet();
            instancesByClass.put(instClass, instancesListObj);
        }

        HashSet instancesList = (HashSet)instancesListObj;
        instancesList.add(instance);
    }

    /**
     * Needs a no-arg constructor reachable by reflection; on failure the exception goes to
     * ExceptionHandler and null is returned.
     */
    private static <T extends FlagEnum<T>> T instantiate(Class<T> clazz) {
        FlagEnum instance = null;

        try {
            instance = (FlagEnum)clazz.newInstance();
        } catch (Exception e) {
            ExceptionHandler.handle(e.toString(), e);
        }

        return (T)instance;
    }

    private static <T extends FlagEnum<T>> T createWithValue(int value, Class<T> clazz) {
        FlagEnum instance = instantiate(clazz);
        instance.value = value;
        return (T)instance;
    }

    /**
     * Creates an unregistered instance of the same concrete class carrying the given value.
     */
    private T newWithValue(int value) {
        return (T)createWithValue(value, (Class)this.getClass());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Number) {
            Number num = (Number)obj;
            return this.value == num.intValue();
        } else if (obj instanceof FlagEnum) {
            FlagEnum t = (FlagEnum)obj;
            return this.value == t.value;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.value ^ this.value >>> 32;
    }

    protected static void initNames(Class clazz) {
        Field[] fields = clazz.getDeclaredFields();
        int count = fields.length;

        for(int i = 0; i < count; ++i) {
            Field f = fields[i];
            // Takes static fields whose declared type can hold an instance of clazz, which are the
            // constants themselves.
            if (Modifier.isStatic(f.getModifiers()) && f.getType().isAssignableFrom(clazz)) {
                f.setAccessible(true);

                try {
                    FlagEnum obj = (FlagEnum)f.get((Object)null);
                    obj.name = f.getName();
                } catch (IllegalAccessException e) {
                    ExceptionHandler.handle(e.toString(), e);
                }
            }
        }

    }

    public String getName() {
        if (this.name == null) {
            Class clazz = this.getClass();
            HashSet<T> instances = (HashSet)instancesByClass.get(clazz);
            // Set before building so that a class with no registered instances caches the empty
            // string.
            this.name = "";
            if (instances != null) {
                this.name = this.buildName(instances, hasAnnotation(this.getClass()));
            }
        }

        return this.name;
    }

    private String buildName(HashSet<T> instances, boolean hasAnnotation) {
        HashSet usedInstances = new LinkedHashSet();
        int flagsLeft = this.value;

        FlagEnum inst;
        for(Iterator instanceIterator = instances.iterator(); instanceIterator.hasNext(); ) {
            inst = (FlagEnum)instanceIterator.next();
            // First pass: an exact match, either this very instance or one with the same value,
            // names the whole value and ends the search.
            if (this == inst || flagsLeft == inst.value) {
                usedInstances.add(inst);
                flagsLeft ^= inst.value;
                break;
            }
        }

        // Second pass, only for annotated classes with no exact match: each registered nonzero
        // instance whose bits are all still present is taken and its bits cleared. Example:
        // registered A=1 and B=4, value 7 takes A (leaving 6), then B (leaving 2).
        if (hasAnnotation && usedInstances.size() == 0) {
            Iterator flagIterator = instances.iterator();

            while(flagIterator.hasNext()) {
                inst = (FlagEnum)flagIterator.next();
                if (this != inst && inst.value != 0 && (flagsLeft & inst.value) == inst.value) {
                    usedInstances.add(inst);
                    flagsLeft ^= inst.value;
                }
            }
        }

        // Uncovered bits become a fresh instance named by their decimal number, so the example
        // above yields "A, B, 2"; an unannotated value 5 with no exact match yields "5", and 0
        // with no zero-valued constant yields "".
        if (flagsLeft != 0) {
            inst = (FlagEnum)this.newWithValue(flagsLeft);
            inst.name = Long.toString((long)flagsLeft);
            usedInstances.add(inst);
        }

        StringBuilder sb = new StringBuilder();

        Iterator usedIterator = usedInstances.iterator();
        while(usedIterator.hasNext()) {
            sb.append(((FlagEnum)usedIterator.next()).name);
            if (!usedIterator.hasNext()) {
                break;
            }
            sb.append(", ");
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
