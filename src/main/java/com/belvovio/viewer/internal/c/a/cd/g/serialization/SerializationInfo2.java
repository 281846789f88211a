/*
 * Named bag of serialized values for one type, which also records that type's assembly name and
 * full name. addValue and its typed helpers store each value once under its name, both in a map
 * for lookup and in a list that getMembers enumerates. getValue reads a value back and, when it is
 * not an instance of the requested type, has the BigNumber converter convert it. The typed getters
 * then pass the result through the converter's toInt, toFloat or toStringValue.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.serialization.SerializationException2;
import com.belvovio.viewer.internal.lib.port.dotnet.system.collections.AttributeMap;
import com.belvovio.viewer.internal.lib.port.dotnet.system.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class SerializationInfo2 {
    /**
     * Used by getValue and the typed getters for every type change; never null after construction.
     */
    private BigNumber converter;
    private String assemblyName;
    private String typeFullName;
    /**
     * addValue puts an entry in both collections, so getMemberCount matches the number of entries
     * getMembers yields.
     */
    private AttributeMap entries = new AttributeMap();
    private ObjectStack orderedEntries = new ObjectStack();

    public SerializationInfo2(TypeDescriptor type, BigNumber converter1) {
        if (type == null) {
            throw new ArgumentNullException2("type", "Null argument");
        }
        if (converter1 == null) {
            throw new ArgumentNullException2("converter", "Null argument");
        }
        converter = converter1;
        // The type is read only for its names here; the descriptor itself is not kept.
        assemblyName = type.getAssembly().getName();
        typeFullName = type.getName21();
    }

    public String getAssemblyName() {
        return assemblyName;
    }

    public String getFullTypeName() {
        return typeFullName;
    }

    public int getMemberCount() {
        return entries.size();
    }

    /**
     * Rejects a null name, a null type and any name already present, while a null value is
     * allowed; adding "w" twice throws SerializationException2 on the second call and keeps the
     * first value.
     */
    public void addValue(String name, Object value, TypeDescriptor type) {
        if (name == null) {
            throw new ArgumentNullException2("name is null");
        }
        if (type == null) {
            throw new ArgumentNullException2("type is null");
        }
        if (entries.containsKey(name)) {
            throw new SerializationException2("Value has been serialized already.");
        }
        SerializationEntry entry = new SerializationEntry(name, type, value);
        // The map and the list each get their own copy of the entry, so they share no
        // SerializationEntry instance, though both refer to the same value.
        entries.add(name, entry.copy());
        orderedEntries.addItem(entry.copy());
    }

    /**
     * Returns the stored value as it is when it is null or already an instance of type; otherwise
     * returns converter.convert(value, type).
     */
    public Object getValue(String name, TypeDescriptor type) {
        if (name == null) {
            throw new ArgumentNullException2("name is null.");
        }
        if (type == null) {
            throw new ArgumentNullException2("type");
        }
        // A missing name throws instead of returning null, so an absent entry is told apart from a
        // stored null.
        if (!entries.containsKey(name)) {
            throw new SerializationException2(Strings
                    .concat(new String[]{"No element named ", name, " could be found."}));
        }
        SerializationEntry entry = (SerializationEntry) entries.get(name);
        if ((entry.getValue() != null) && !type.isInstance(entry.getValue())) {
            return converter.convert(entry.getValue(), type);
        }
        return entry.getValue();
    }


    public SerializationInfoEnumerator getMembers() {
        return new SerializationInfoEnumerator(orderedEntries);
    }

    /**
     * The int is boxed and recorded with the primitive int descriptor.
     */
    public void addInt(String origName, int fixup) {
        addValue(origName, fixup, TypeHelper.<Integer>typeOf(int.class));
    }

    public void addBoolean(String origName, boolean fixup) {
        addValue(origName, fixup, TypeHelper.<Boolean>typeOf(boolean.class));
    }

    public void addFloat(String origName, float fixup) {
        addValue(origName, fixup, TypeHelper.<Float>typeOf(float.class));
    }

    public void addLong(String origName, long fixup) {
        addValue(origName, fixup, TypeHelper.<Long>typeOf(long.class));
    }

    /**
     * A null value is recorded as Object, since it has no runtime type to read.
     */
    public void addObject(String origName, Object fixup) {
        if (fixup == null) {
            addValue(origName, fixup, TypeHelper.typeOf(Object.class));
        } else {
            TypeDescriptor type = DelegateUtils.getTypeInfo(fixup);
            addValue(origName, fixup, type);
        }
    }

    /**
     * The value goes through converter.toInt even when getValue returned it unconverted; a missing
     * name throws from getValue.
     */
    public int getInt(String origName) {
        Object value = getValue(origName, TypeHelper.<Integer>typeOf(int.class));
        int res = converter.toInt(value);
        return res;
    }

    public float getFloat(String origName) {
        Object value = getValue(origName, TypeHelper.<Float>typeOf(float.class));
        float res = converter.toFloat(value);
        return res;
    }

    /**
     * A stored null comes back as null without calling the converter.
     */
    public String getString(String origName) {
        Object value = getValue(origName, TypeHelper.typeOf(String.class));
        if (value == null) {
            return null;
        }
        String res = converter.toStringValue(value);
        return res;
    }
}
