/*
 * Collects named, typed values for serialization and keeps two views of them: entries, a map by
 * name for lookup, and order, a list in insertion order for createIterator. add rejects null names
 * and types and repeated names, and stores separate copies of each element in both views. get
 * returns the stored value, passing it through the Converter when it is non-null and not an
 * instance of the requested type. The typed helpers wrap add and get with the matching primitive
 * TypeInfo2.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.DuplicateEntryException;
import com.belvovio.viewer.internal.core.common.system.runtime.collections.ElementList;
import com.belvovio.viewer.internal.core.common.system.runtime.collections.ObjectMap;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.common.system.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class ValueStore {
    /**
     * Represents a composite value type collection that will be serialized.
     */

    private ObjectMap entries;
    private ElementList order;
    private String namespace;
    private String name;
    private Converter converter;

    /**
     * The collections are created before the argument checks. namespace and name come from the
     * type's package and the type's name.
     */
    public ValueStore(TypeInfo2 type, Converter converter) {
        entries = new ObjectMap();
        order = new ElementList();

        if (type == null) {
            throw new ArgumentNullException3("type", "Null argument");
        }

        if (converter == null) {
            throw new ArgumentNullException3("converter", "Null argument");
        }

        this.converter = converter;
        this.namespace = type.getPackage().getName();
        this.name = type.getName();
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * Counts the map, which matches the list size because add writes to both.
     */
    public int count() {
        return this.entries.size();
    }

    /**
     * Duplicates are found by name only. Adding "x" twice throws DuplicateEntryException on the
     * second call and leaves both views unchanged. A null value is allowed.
     */
    public void add(String name, Object value, TypeInfo2 type) {
        if (name == null) {
            throw new ArgumentNullException3("name is null");
        }

        if (type == null) {
            throw new ArgumentNullException3("type is null");
        }

        if (this.entries.containsKey(name)) {
            throw new DuplicateEntryException("Value has been serialized already.");
        }

        SerializedElement item = new SerializedElement(name, type, value);
        // Storing two duplicates keeps the map and the list from sharing one element instance.
        this.entries.addItem(name, item.duplicate());
        this.order.addItem(item.duplicate());
    }

    public Object get(String key, TypeInfo2 type) {
        if (key == null) {
            throw new ArgumentNullException3("name is null.");
        }

        if (type == null) {
            throw new ArgumentNullException3("type");
        }

        // A missing name raises the same DuplicateEntryException type that a repeated add raises.
        if (!this.entries.containsKey(key)) {
            throw new DuplicateEntryException(StringHelper.concatStrings(new String[]{"No element named ", key, " could be found."}));
        }

        SerializedElement value = (SerializedElement) this.entries.getItem(key);

        // A null value, or one already of the requested type, is returned without conversion.
        if (value.getValue() != null && !type.isInstance(value.getValue())) {
            return converter.convert(value.getValue(), type);
        }

        return value.getValue();
    }

    public ElementIterator createIterator() {
        return new ElementIterator(order);
    }

    /**
     * The int is boxed to an Integer, but the recorded type is int.
     */
    public void addInt(String name, int value) {
        this.add(name, value, TypeHelper.getTypeInfo(int.class));
    }

    public void addBoolean(String name, boolean value) {
        this.add(name, value, TypeHelper.getTypeInfo(boolean.class));
    }

    public void addFloat(String name, float value) {
        this.add(name, value, TypeHelper.getTypeInfo(float.class));

    }

    public void addLong(String name, long value) {
        this.add(name, value, TypeHelper.getTypeInfo(long.class));
    }

    /**
     * A null value has no runtime type, so it is recorded as Object.
     */
    public void addObject(String name, Object value) {
        if (value == null) {
            this.add(name, value, TypeHelper.getTypeInfo(Object.class));
        } else {
            this.add(name, value, ObjectUtils.getTypeOf(value));
        }
    }

    /**
     * get may already have converted the value; toInt is then applied to its result.
     */
    public int getInt(String name) {
        Object iVal = get(name, TypeHelper.getTypeInfo(int.class));
        return converter.toInt(iVal);
    }

    public float getFloat(String name) {
        Object fVal = get(name, TypeHelper.getTypeInfo(float.class));
        return converter.toFloat(fVal);
    }
}
