/*
 * Gives int flag constants a readable name built from other constants of the same class. Each
 * instance made with the int constructor joins a static per-class set in creation order, and
 * assignNames copies static field names onto those constants. getName, which toString uses, builds
 * the name once and caches it. An exact match wins; otherwise annotated classes combine single
 * flags, and leftover bits show as a decimal number.
 */
package com.belvovio.viewer.internal.ifc.types;

import com.belvovio.viewer.internal.vendor.imaging.system.drawing.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Base class that consists functionality for grouping multiple bit flags.
 *
 * @param <T> Inherited class
 */
@Deprecated
public abstract class BitFlags<T extends BitFlags<T>> {

    /**
     * Value of the flags.
     */
    protected int value;

    /**
     * Name of the flag(s).
     */
    protected String name;


    /**
     * For each class, a LinkedHashSet of registered constants, walked in creation order.
     */
    private static transient volatile HashMap<Class, Object> instances =
            new LinkedHashMap<Class, Object>();


    /**
     * Remembers for each class whether RuntimeTypeAnnotation is present.
     */
    private static transient volatile HashMap<Class, Boolean> annotatedCache =
            new LinkedHashMap<Class, Boolean>();



    protected static boolean isAnnotated(Class cls) {
        Boolean res = annotatedCache.get(cls);
        if (res == null) {

            RuntimeTypeAnnotation _annotation =
                    (RuntimeTypeAnnotation) cls.getAnnotation(RuntimeTypeAnnotation.class);

            res = _annotation != null;

            annotatedCache.put(cls, res);
        }

        return res;
    }


    /**
     * Initializes a new instance of the <see cref="BitFlags&lt;T&gt;"/> class.
     */
    protected BitFlags() { }

    /**
     * Initializes a new instance of the <see cref="BitFlags&lt;T&gt;"/> class.
     *
     * @param value The value of the flags.
     */
    protected BitFlags(int value) {
        this.value = value;
        // Only this constructor registers; instances from the no-argument constructor, such as
        // those derive makes, are never added.
        register(this);
    }
    private void register(BitFlags x) {

        Class cls = x.getClass();
        HashSet<BitFlags> set = (HashSet<BitFlags>) instances.get(cls);
        if (set == null) {
            set = new LinkedHashSet<BitFlags>();
            instances.put(cls, set);
        }
        set.add(x);
    }




    private static <T extends BitFlags<T>> T newInstance(Class<T> cls) {
        T res = null;
        try {
            res = cls.newInstance();
        } catch (Exception e) {
            DebugLog.debugError(e.toString(), e);
        }
        return res;
    }

    private static <T extends BitFlags<T>> T createWithValue(int value, Class<T> cls) {
        T res = newInstance(cls);
        res.value = value;
        return res;
    }

    private T derive(int value) {
        T res = createWithValue(value, (Class<T>) getClass());
        return res;
    }


    /**
     * Gets <see cref="value"/>.
     */
    public int getValue() {
        return value;
    }

    /**
     * Checks to see if two objects are equal.
     *
     * @param other The object to compare.
     * @return Result of the comparison.
     */
    @Override
    public boolean equals(Object other) {
        // Equality is by value alone: a Number compares by intValue, and flags of any BitFlags
        // subclass with the same value are equal.
        if (this == other) return true;
        if (other instanceof Number)
            return this.value == ((Number) other).intValue();
        if (other instanceof BitFlags)
            return this.value == ((BitFlags) other).value;
        return false;
    }

    @Override
    public int hashCode() {
        return this.value ^ this.value >>> 32;
    }

    /**
     * Looks for static fields of the class type and sets their names.
     *
     * @param clazz Class.
     */
    protected static void assignNames(final Class clazz) {

        for (Field field : clazz.getDeclaredFields()) {

            // Picks static fields whose type is clazz or a supertype of it; a static field READ
            // gives its constant the name READ.
            if (Modifier.isStatic(field.getModifiers())
                    && field.getType().isAssignableFrom(clazz)) {

                field.setAccessible(true);
                try {
                    BitFlags flag = (BitFlags) field.get(null);
                    flag.name = field.getName();
                } catch (IllegalAccessException e) {
                    DebugLog.debugError(e.toString(), e);
                }

            }
        }
    }

    /**
     * Gets <see cref="name"/>.
     */
    public String getName() {

        if (null == this.name) {

            Class cls = getClass();
            HashSet<T> set = ((HashSet) instances.get(cls));

            // The name stays empty when no instance of this class was registered.
            this.name = "";

            if (set != null) {
                this.name = buildName(set, isAnnotated(getClass()));
            }
        }
        return this.name;
    }

    /**
     * Reads the name fields directly, so constants need their names set beforehand, for example by
     * assignNames.
     */
    private String buildName(HashSet<T> set, boolean isAnnotated) {

        HashSet<BitFlags> found = new LinkedHashSet<BitFlags>();

        int remains = this.value;

        for (BitFlags flags : set) {
            // Only the first constant that is this object, or that has exactly the whole value, is
            // taken.
            if (this == flags || remains == flags.value) {
                found.add(flags);
                remains ^= flags.value;
                break;
            }
        }

        // Annotated classes only: in creation order, each nonzero constant whose bits all lie in
        // remains is taken and its bits cleared. With A=1, B=2, C=4 and value 7, this yields A, B,
        // C.
        if (isAnnotated && found.size() == 0) {

            for (BitFlags flags : set) {
                if (this != flags) {

                    if (0 != flags.value && flags.value == (remains & flags.value)) {
                        found.add(flags);
                        remains ^= flags.value;
                    }
                }
            }
        }


        // Leftover bits become an unregistered instance named by their decimal value. An
        // unregistered value 9 with only A=1 registered gives "A, 8". A non-annotated class with
        // no exact match gives "9". Value 0 without a zero constant gives an empty name.
        if (remains != 0) {
            BitFlags rem = this.derive(remains);
            rem.name = Long.toString(remains);
            found.add(rem);
        }

        // Joins the names with ", " in the order they were found.
        StringBuilder name = new StringBuilder();
        Iterator<BitFlags> it = found.iterator();
        while (it.hasNext()) {
            name.append(it.next().name);
            if (it.hasNext()) {
                name.append(", ");
            } else {
                break;
            }
        }
        return name.toString();
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return this.getName();
    }
}
