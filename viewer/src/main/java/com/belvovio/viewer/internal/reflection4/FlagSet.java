/*
 * Flag-style values carried as an int, whose text comes from reflection and from matching against
 * other instances of the same class. The int constructor records each instance in a per-class set.
 * assignNames copies static field names into their values' text, and describe lazily builds text
 * for the other values by combining registered ones. Equality compares only the bits, against
 * other FlagSets or Numbers.
 */
package com.belvovio.viewer.internal.reflection4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.RuntimeMarker;
import com.belvovio.viewer.internal.c.a.t.b.debug.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

@Deprecated
public abstract class FlagSet<T extends FlagSet<T>>
{
    protected int bits;
    protected String text;
    /**
     * Per concrete class, the set of instances built with the int constructor, in creation order;
     * instances from the no-arg constructor are never added.
     */
    private static transient volatile HashMap<Class, Object> instancesByClass = new LinkedHashMap<Class, Object>();
    /**
     * Remembers per class whether it carries RuntimeMarker, which lets describe split a value into
     * several flags.
     */
    private static transient volatile HashMap<Class, Boolean> annotationCache = new LinkedHashMap<Class, Boolean>();
    
    protected FlagSet()
    {
    }
    
    protected FlagSet(final int i)
    {
        this.bits = i;
        this.register(this);
    }
    
    protected static boolean hasAnnotation(final Class klass) {
        Boolean b = FlagSet.annotationCache.get(klass);
        if (b == null) {
            b = (klass.getAnnotation(RuntimeMarker.class) != null);
            FlagSet.annotationCache.put(klass, b);
        }
        return b;
    }
    
    private void register(final FlagSet FlagSetChild) {
        final Class klass = FlagSetChild.getClass();
        Object o = FlagSet.instancesByClass.get(klass);
        if (o == null) {
            o = new LinkedHashSet();
            FlagSet.instancesByClass.put(klass, o);
        }
        ((HashSet<T>)o).add((T)FlagSetChild);
    }
    
    private static <T extends FlagSet<T>> T instantiate(final Class<T> klass) {
        T child = null;
        try {
            // Uses the no-arg constructor, so the result is not registered; on failure the
            // exception is logged and null is returned.
            child = klass.newInstance();
        }
        catch (Exception e) {
            DebugLog.debugException(e.toString(), e);
        }
        return child;
    }
    
    private static <T extends FlagSet<T>> T ofBits(final int i, final Class<T> klass) {
        final T FlagSetInstantiate = instantiate(klass);
        FlagSetInstantiate.bits = i;
        return FlagSetInstantiate;
    }
    
    private T withBits(final int i) {
        return (T)ofBits(i, (Class)this.getClass());
    }
    
    @Override
    public boolean equals(final Object obj) {
        boolean z;
        if (this == obj) {
            z = true;
        }
        else if (obj instanceof Number) {
            // A Number matches when its intValue equals bits, so a flag with bits 4 equals both
            // Integer 4 and Long 4.
            z = (this.bits == ((Number)obj).intValue());
        }
        else if (obj instanceof FlagSet) {
            z = (this.bits == ((FlagSet)obj).bits);
        }
        else {
            z = false;
        }
        return z;
    }
    
    @Override
    public int hashCode() {
        return this.bits ^ this.bits >>> 32;
    }
    
    protected static void assignNames(final Class cont) {
        Field[] declaredFields;
        for (int length = (declaredFields = cont.getDeclaredFields()).length, i = 0; i < length; ++i) {
            final Field field = declaredFields[i];
            if (Modifier.isStatic(field.getModifiers())) {
                // Takes static fields whose declared type is cont or one of its supertypes, and
                // names the value each one holds after the field.
                if (field.getType().isAssignableFrom(cont)) {
                    field.setAccessible(true);
                    try {
                        final FlagSet flag = (FlagSet)field.get(null);
                        flag.text = field.getName();
                    }
                    catch (IllegalAccessException e) {
                        DebugLog.debugException(e.toString(), e);
                    }
                }
            }
        }
    }
    
    public String describe() {
        if (this.text == null) {
            final Class klass = this.getClass();
            final HashSet list = (HashSet)instancesByClass.get(klass);
            // Set before building, so a class with no registered values caches an empty string.
            this.text = "";
            if (list != null) {
                this.text = this.buildText(list, hasAnnotation(this.getClass()));
            }
        }
        return this.text;
    }
    
    // Joins the names of the matching registered values; any leftover bits are appended as a number.
    private String buildText(final HashSet<T> list, final boolean multiplePossible) {
        final LinkedHashSet<T> found = new LinkedHashSet<T>();
        int diff = this.bits;
        for (final FlagSet flag : list) {
            // First looks for this object or for the first registered value with exactly the same
            // bits, and stops at one match.
            if (this == flag || diff == flag.bits) {
                found.add((T)flag);
                diff ^= flag.bits;
              break;
            }
        }
        // Only classes marked with RuntimeMarker, and only when no exact match exists, are split
        // into parts: each nonzero registered value whose bits all remain is taken in registration
        // order. With A=1, B=3 and C=4 registered, 7 takes A, skips B because bit 0 is gone, and
        // takes C, leaving 2.
        if (multiplePossible && found.size() == 0) {
            for (final FlagSet flag : list) {
                if (this != flag && flag.bits != 0 && (diff & flag.bits) == flag.bits) {
                    found.add((T)flag);
                    diff ^= flag.bits;
                }
            }
        }
        // Leftover bits become a new unregistered instance whose text is the number, giving for
        // example "A, C, 2".
        if (diff != 0) {
            final T flag2 = (T)this.withBits(diff);
            flag2.text = Long.toString(diff);
            found.add(flag2);
        }
        final StringBuilder sb = new StringBuilder();
        final Iterator<T> iterator = found.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().text);
            if (iterator.hasNext()) {
                sb.append(", ");
            }
            else {
                break;
            }
        }
        return sb.toString();
    }
    
    @Override
    public String toString() {
        return this.describe();
    }
}
