/*
 * Base for int-valued enumeration classes whose constants register themselves per concrete class
 * and take names from their static field names. The value constructor adds each instance to a
 * shared per-class set kept in insertion order, and initNames then sets names from the declaring
 * static fields. fromValue and the bitwise or, xor and and build new instances of the same class
 * through its no-argument constructor. getName composes a name for such values from the registered
 * constants, splitting the bits apart for classes annotated with FlagsAttribute2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.enums;

import com.belvovio.viewer.internal.common.runtime.base.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.common.runtime.base.internal.logging.Log;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

@Deprecated
public abstract class BaseEnum<T extends BaseEnum<T>> {

    @SuppressWarnings("squid:S2390")
    private static transient volatile HashMap<Class, Object> instancesByClass = new LinkedHashMap<>();
    @SuppressWarnings("squid:S2390")
    private static transient volatile HashMap<Class, Boolean> flagCache = new LinkedHashMap<>();

    protected int value;
    protected String name;

    protected BaseEnum() {
    }

    /**
     * Only this constructor registers; BaseEnum's no-argument constructor does not.
     */
    protected BaseEnum(int value) {
        this.value = value;
        register((T) this);
    }

        protected static boolean isFlags(Class clazz) {
        // Reads the annotation once per class and caches the answer.
        Boolean val = flagCache.get(clazz);
        if (val == null) {
            val = clazz.getAnnotation(FlagsAttribute2.class) != null;
            flagCache.put(clazz, val);
        }
        return val;
    }

    @SuppressWarnings("unchecked")
    private void register(T element) {
        Class elementClass = element.getClass();

        LinkedHashSet<T> list = (LinkedHashSet<T>) instancesByClass.get(elementClass);
        if (list == null) {
            list = new LinkedHashSet<>();
            instancesByClass.put(elementClass, list);
        }
        // The set compares by value through equals, so an instance whose value is already present
        // for its class is not added, and the first instance keeps that value.
        list.add(element);
    }

    private static <T extends BaseEnum<T>> T createInstance(Class<T> elemClass) {
        T res = null;
        try {
            res = elemClass.newInstance();
        } catch (Exception e) {
            Log.error(e.toString(), e);
        }
        return res;
    }

    private static <T extends BaseEnum<T>> T createWithValue(int value, Class<T> elemClass) {
        // The value is set directly after construction and no name is assigned, so getName
        // computes one later.
        T res = createInstance(elemClass);
        res.value = value;
        return res;
    }

    private T ofValue(int value) {
        return createWithValue(value, (Class<T>) getClass());
    }

    public int getValue() {
        return value;
    }

    public static <T extends BaseEnum<T>> T fromValue(int value, Class<T> elemClass) {
        return createWithValue(value, elemClass);
    }

    public T or(T val) {
        // For example, values 1 and 4 give a new instance with value 5, and neither operand
        // changes.
        return ofValue(val.value | this.value);
    }

    public T xor(T val) {
        return ofValue(val.value ^ this.value);
    }

    public T and(T val) {
        return ofValue(val.value & this.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality looks only at the int value: a constant with value 5 equals Integer 5, Long 5
        // through intValue, and a BaseEnum of another class with value 5.
        if (obj instanceof Number) {
            return value == ((Number) obj).intValue();
        }
        if (obj instanceof BaseEnum) {
            return (value == ((BaseEnum) obj).value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    protected static void initNames(Class type) {
        Field[] fields = type.getDeclaredFields();
        for (Field t : fields) {
            // Picks static fields whose declared type can hold the given class, reads each
            // constant and names it after its field, so the constants must already be assigned.
            if (Modifier.isStatic(t.getModifiers()) && t.getType().isAssignableFrom(type)) {
                t.setAccessible(true);
                try {
                    BaseEnum res = (BaseEnum) t.get(null);
                    res.name = (t.getName());
                } catch (IllegalAccessException e) {
                    Log.error(e.toString(), e);
                }
            }
        }
    }

    public String getName() {
        // The name is built once and cached; a class with no registered instances gets an empty
        // name.
        if (name == null) {
            Class cls = getClass();
            HashSet<T> vals = (HashSet<T>) instancesByClass.get(cls);
            name = "";
            if (vals != null) {
                name = buildName(vals, isFlags(getClass()));
            }
        }
        return name;
    }

    private String buildName(HashSet<T> vals, boolean isFlag) {
        LinkedHashSet<T> absentVals = new LinkedHashSet<>();
        int clearValue = this.value;

        for (T v : vals) {
            // At most one exact match is taken. Its value clears clearValue to 0, so the result is
            // that constant's name alone.
            if (this == v || this.value == v.value) {
                absentVals.add(v);
                clearValue ^= v.value;
                break;
            }
        }

        // Without an exact match, a flag value is split into registered nonzero constants whose
        // bits all remain, in registration order. With A=1, B=2, C=4, a value of 3 takes A, then
        // B, leaves 0, and gives "A, B".
        if (isFlag && absentVals.size() == 0) {
            for (T v : vals) {
                if (this != v && v.value != 0) {
                    if ((clearValue & v.value) == v.value) {
                        absentVals.add(v);
                        clearValue ^= v.value;
                    }
                }
            }
        }

        // Leftover bits become a number. With the same constants a flag value of 9 gives "A, 8",
        // and a non-flag value of 9 with no match gives "9".
        if (clearValue != 0) {
            T v = ofValue(clearValue);
            v.name = Long.toString(clearValue);
            absentVals.add(v);
        }

        StringBuilder valueName = new StringBuilder();
        // Names are joined with a comma and space, with none after the last.
        for (Iterator<T> iterator = absentVals.iterator(); iterator.hasNext(); ) {
            valueName.append(iterator.next().name);
            if (!iterator.hasNext()) {
                break;
            }
            valueName.append(", ");
        }
        return valueName.toString();
    }

    public String describe() {
        return getClass().getSimpleName() + "{" +
                "value=" + value +
                ", name='" + getName() + '\'' +
                '}';
    }

    public static <T extends BaseEnum<T>> Boolean isDefined(Class<T> enumClass, Object value) {

        HashSet<T> items = (HashSet<T>) instancesByClass.get(enumClass);

        for (T item : items) {
            if (value instanceof BaseEnum) {
                if (item.equals((T) value)) {
                    return true;
                }
            } else if (value instanceof Number) {
                if (item.value == ((Number) value).intValue()) {
                    return true;
                }
            } else if (value instanceof String) {
                if (item.name.equals((String) value)) {
                    return true;
                }
            } else {
                throw new IllegalStateException("value is not type BaseEnum, Integer or String");
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return getName();
    }

    public static <T extends BaseEnum<T>> Iterable<T> getValues(Class<T> fillClass) {
        throw new NotImplementedException();
    }
}
