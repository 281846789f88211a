/*
 * Collects named values for one object's type and reads them back, converting them where needed.
 * Each addX call picks a declared type and goes through addValue, which puts the result of copy()
 * into a table keyed by name and also into a list kept in insertion order for getKeys. getValue
 * returns the stored value unchanged when it is null or already an instance of the requested type,
 * and otherwise asks the ValueConverter to convert it. getInt and getFloat then pass that result
 * through the converter's toInt and toFloat.
 */
package com.belvovio.viewer.internal.c.a.a.c.serialization;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.SerializationException2;

public final class SerializedObject {
    private HashTable values;
    /**
     * Runs parallel to values and holds the entries in the order they were added.
     */
    private ObjectArrayList orderedKeys;
    private String typeName;
    private String typeFullName;
    private ValueConverter converter;

    public SerializedObject(SystemType type, ValueConverter converter) {
        this.values = new HashTable();
        this.orderedKeys = new ObjectArrayList();
        if (type == null) {
            throw new ArgumentNullException2("type", "Null argument");
        }

        if (converter == null) {
            throw new ArgumentNullException2("converter", "Null argument");
        }

        this.converter = converter;
        // typeName receives the assembly's full name, not the type's; typeFullName receives the
        // type's own full name.
        this.typeName = type.getAssembly().getFullName();
        this.typeFullName = type.getFullName();
    }


    public String getTypeName() {
        return this.typeName;
    }

    public String getTypeFullName() {
        return this.typeFullName;
    }

    public int size(){
        return values.size();
    }

    public void addValue(String name, Object value, SystemType type) {
        if (name == null) {
            throw new ArgumentNullException2("name is null");
        } else if (type == null) {
            throw new ArgumentNullException2("type is null");
        } else if (this.values.containsKey(name)) {
            throw new SerializationException2("Value has been serialized already.");
        } else {
            SerializationEntry valueHolder = new SerializationEntry(name, type, value);
            this.values.add2(name, valueHolder.copy());
            this.orderedKeys.addItem(valueHolder.copy());
        }
    }

    public Object getValue(String name, SystemType type) {
        if (name == null) {
            throw new ArgumentNullException2("name is null.");
        } else if (type == null) {
            throw new ArgumentNullException2("type");
        } else if (!this.values.containsKey(name)) {
            throw new SerializationException2(StringUtils.concat(new String[]{"No element named ", name, " could be found."}));
        } else {
            SerializationEntry valueHolder = (SerializationEntry)this.values.lookup(name);
            // A null value skips conversion and comes back as null for any requested type; a
            // non-null value of another type goes to converter.convert.
            if (valueHolder.getValue() != null && !type.isInstance(valueHolder.getValue())) {
                return this.converter.convert(valueHolder.getValue(), type);
            } else {
                return valueHolder.getValue();
            }
        }
    }

    /**
     * Keys come back in insertion order from orderedKeys, not in the hash table's order.
     */
    public Countable getKeys() {
        return new Countable(this.orderedKeys);
    }

    public void addInt(String name, int value) {
        this.addValue(name, Integer.valueOf(value), CharFactory.typeOf(Integer.TYPE));
    }

    public void addBoolean(String name, boolean value) {
        this.addValue(name, Boolean.valueOf(value), CharFactory.typeOf(Boolean.TYPE));
    }


    public void addFloat(String name, float value) {
        this.addValue(name, Float.valueOf(value), CharFactory.typeOf(Float.TYPE));
    }

    public void addLong(String name, long value) {
        this.addValue(name, Long.valueOf(value), CharFactory.typeOf(Long.TYPE));
    }

    /**
     * A null value has no runtime type, so it is recorded as Object.
     */
    public void addObject(String name, Object value) {
        if (value == null) {
            this.addValue(name, value, CharFactory.typeOf(Object.class));
        } else {
            this.addValue(name, value, ObjectUtils.getTypeOf(value));
        }

    }

    /**
     * getValue may already have converted the value; toInt also rejects null, so reading a stored
     * null as an int throws.
     */
    public int getInt(String name) {
        Object value = this.getValue(name, CharFactory.typeOf(Integer.TYPE));
        return this.converter.toInt(value);
    }


    public float getFloat(String name) {
        Object value = this.getValue(name, CharFactory.typeOf(Float.TYPE));
        return this.converter.toFloat(value);
    }
}
