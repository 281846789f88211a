/*
 * Converts between item trees and nested Dictionary2 attribute maps. Deserializing builds the
 * requested ItemBase and picks which name column of its property descriptors matches the incoming
 * keys. Each matching entry is converted recursively by the property's declared type and handed to
 * its setter, while unmatched entries stay on the node as attributes. Serializing walks the same
 * descriptors with the node's stored index, so keys come back in the column they were read from,
 * then appends the leftover attributes. Strings travel as bytes in the default Encoding2 encoding.
 */
package com.belvovio.viewer.internal.serialization.tree;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.common.impl.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.core.common.impl.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

import java.util.Arrays;
import java.util.List;

public final class Txt2DataTreeSerializer {
    /**
     * Reads the root as a DocumentItem.
     */
    @SuppressWarnings("unchecked")
    public static DocumentItem deserialize(Dictionary2<String, Object> attributes) {
        return deserialize(DocumentItem.class, attributes);
    }

    /**
     * Passing -1 lets the root choose its key column from its own keys, and every nested node then
     * reuses that column.
     */
    public static <T extends ItemBase> T deserialize(Class<T> type, Dictionary2<String, Object> attributes) {
        return (T) TypeHelper.cast(deserializeNode(TypeHelper.toRuntimeType(type), attributes, null, -1), type);
    }

    /**
     * Properties with an empty name list, a null or empty key in the item's column, or a null
     * value are skipped, so absent values produce no key at all.
     */
    public static Dictionary2<String, Object> serialize(ItemBase item) {
        final Dictionary2 dict = new Dictionary2<String, Object>();
        for (PropertyDescriptor2 pd : item.getItems()) {
            if (pd.getNames().length != 0) {
                // The stored index must lie within every non-empty names array, or the lookup
                // throws ArrayIndexOutOfBoundsException.
                final String key = pd.getNames()[item.getIndex()];
                if (!StringHelper.isNullOrEmpty(key)) {
                    final Object value = pd.getGetter().invoke();
                    if (value != null) {
                        dict.addItem(key, serializeValue(value));
                    }
                }
            }
        }

        // Leftover attributes bypass serializeValue and are written back as read, so keys with no
        // matching property survive a round trip.
        for (DictionaryEntry2 entry : item.getAttributes()) {
            dict.addItem(entry.getKey(), entry.getValue());
        }
        return dict;
    }

    private static Object deserializeNode(RuntimeType type, Dictionary2<String, Object> attributes, RuntimeType[] typeArguments, int preferredKeyIndex) {
        // For an Object-typed target, such as a no-argument ResourceNode, the map is copied
        // instead of being turned into a node.
        if (type == TypeHelper.toRuntimeType(Object.class)) {
            return new Dictionary2(attributes);
        }

        // A dictionary aimed at a non-ItemBase type yields null, and the caller's setter receives
        // that null.
        if (!TypeHelper.toRuntimeType(ItemBase.class).isAssignableFrom(type)) {
            return null;
        }

        ItemBase node;
        // A generic property's first type argument goes to the constructor, matching
        // ResourceNode(RuntimeType).
        if (typeArguments != null && typeArguments.length > 0) {
            node = (ItemBase) ObjectFactory.createInstance(type, new Object[] { typeArguments[0] });
        } else {
            node = (ItemBase) ObjectFactory.createInstance(type, new Object[0]);
        }
        final Dictionary2 restAttributes = new Dictionary2<String, Object>();

        final PropertyDescriptor2[] items = node.getItems();

        // Without a preferred index, pick the name column that matches one of the incoming keys,
        // falling back to the first column when none matches
        final int keyIndex = Math.max(0, preferredKeyIndex == -1 ? findKeyIndex(attributes.getKeys(), items) : preferredKeyIndex);

        // The node stores its column so that serialize later emits the same keys.
        node.setIndex(keyIndex);

        final Dictionary2 propertyBindings = indexNodesByKey(items, keyIndex);

        // This one-element array acts as the out parameter for tryGetValue.
        final PropertyDescriptor2[] pd = new PropertyDescriptor2[1];
        for (DictionaryEntry2 entry : attributes) {
            if (propertyBindings.tryGetValue(entry.getKey(), pd)) {
                // keyIndex, not the caller's argument, is passed down, so children use this node's
                // column; if the root's keys matched column 1, every descendant looks up names[1].
                final Object value = deserializeValue(entry.getValue(), pd[0].getType(), pd[0].getTypeArguments(), keyIndex);
                pd[0].getSetter().accept(value);
            } else {
                // Collected entries are attached to the node after the loop and become its
                // attributes; set_Item means a repeated key keeps the last value.
                restAttributes.set_Item(entry.getKey(), entry.getValue());
            }
        }
        node.setAttributes(restAttributes);
        return node;
    }

    private static Object deserializeValue(Object value, RuntimeType type, RuntimeType[] typeArguments, int preferredKeyIndex) {
        // Dispatches on the runtime class of the value; the declared type only matters for lists,
        // dictionaries and byte strings.
        if (TypeHelper.isInstance(value, Dictionary2.class)) {
            return deserializeNode(type, (Dictionary2<String, Object>) value, typeArguments, preferredKeyIndex);
        } else if (TypeHelper.isInstance(value, DoubleList.class)) {
            return value;
        } else if (TypeHelper.isInstance(value, ObjectList.class)) {
            final ObjectList list = (ObjectList) value;
            // Each element must come back as a Double, otherwise the cast throws
            // ClassCastException.
            if (type.getRuntimeClass() == DoubleList.class) {
                final DoubleList aList = new DoubleList(list.size());
                for (Object i : list) {
                    aList.add(((Double) deserializeValue(i, TypeHelper.toRuntimeType(Double.class), null, preferredKeyIndex)).doubleValue());
                }
                return aList;
            }
            // The target type must be instantiable as a List; elements take typeArguments[0] and
            // receive the rest, so for List<List<X>> with arguments [List, X], each element is
            // read as a List with [X].
            final List collection = (List) ObjectFactory.createInstance(type, new Object[0]);
            for (Object i : list) {
                collection.add(deserializeValue(i, typeArguments[0], Arrays.copyOfRange(typeArguments, 1, typeArguments.length), preferredKeyIndex));
            }
            return collection;
        } else if (TypeHelper.isInstance(value, Node2.class)) {
            return value;
        } else if (TypeHelper.isInstance(value, byte[].class)) {
            // Bytes become a String only for String-typed properties; elsewhere the raw array is
            // kept.
            if (type == TypeHelper.toRuntimeType(String.class)) {
                return Encoding2.getDefault().decode(TypeHelper.castToType(value, byte[].class));
            } else {
                return value;
            }
        } else if (TypeHelper.isInstance(value, Integer.class)) {
            return value;
        } else if (TypeHelper.isInstance(value, Double.class)) {
            return value;
        } else if (TypeHelper.isInstance(value, Boolean.class)) {
            return value;
        } else {
            // Unknown value types are rejected on read, whereas serializeValue only logs them and
            // passes them through.
            final String typeName = TypeNames.typeOf(value).getName();
            throw new UnsupportedOperationException("Unknown type: " + typeName);
        }
    }

    /**
     * A keyIndex of -1, when no key matched, gives an empty map. A later property with the same
     * name replaces an earlier one.
     */
    private static Dictionary2<String, PropertyDescriptor2> indexNodesByKey(PropertyDescriptor2[] props, int keyIndex) {
        final Dictionary2<String, PropertyDescriptor2> nodes = new Dictionary2<String, PropertyDescriptor2>();
        if (keyIndex < 0) {
            return nodes;
        }
        for (PropertyDescriptor2 prop : props) {
            // Every property must have a name at keyIndex.
            nodes.set_Item(prop.getNames()[keyIndex], prop);
        }
        return nodes;
    }

    private static Object serializeValue(Object value) {
        // Nested items become dictionaries keyed by their own stored index.
        if (TypeHelper.isInstance(value, ItemBase.class)) {
            return serialize((ItemBase) value);
        } else if (TypeHelper.isInstance(value, byte[].class)) {
            return value;
        } else if (TypeHelper.isInstance(value, Collection3.class)) {
            final Collection3 collection = (Collection3) value;
            // Collections become ObjectList, which deserializeValue later rebuilds into the
            // property's list type.
            final ObjectList list = new ObjectList();
            for (Object i : collection) {
                list.addItem(serializeValue(i));
            }
            return list;
        } else if (TypeHelper.isInstance(value, DoubleList.class)) {
            final DoubleList collection = (DoubleList) value;
            final ObjectList list = new ObjectList();
            final DoubleList.DoubleIterator iterator = collection.doubleIterator();
            while (iterator.hasNext()) {
                list.addItem(serializeValue(Double.valueOf(iterator.next())));
            }
            return list;
        } else if (TypeHelper.isInstance(value, ArrayRecord.class)) {
            return value;
        } else if (TypeHelper.isInstance(value, Dictionary2.class)) {
            return value;
        } else if (TypeHelper.isInstance(value, Node2.class)) {
            return value;
        } else if (TypeHelper.isInstance(value, String.class)) {
            // This encoding is undone on read only when the property is String-typed.
            return Encoding2.getDefault().encode((String) value);
        } else if (TypeHelper.isInstance(value, Integer.class)) {
            return value;
        } else if (TypeHelper.isInstance(value, Double.class)) {
            return value;
        } else if (TypeHelper.isInstance(value, Boolean.class)) {
            return value;
        } else {
            final String typeName = TypeNames.typeOf(value).getName();
            // The value is logged and returned unchanged rather than rejected.
            Debug2.writeMessage("Txt2DataTreeSerializer.serializeValue: Unknown type: " + typeName);
            return value;
        }
    }

    /**
     * Properties form the outer loop, so the first property in items order with any name equal to
     * any incoming key decides; names {"A","B"} against key "B" return 1. Returns -1 when nothing
     * matches.
     */
    private static int findKeyIndex(Dictionary2.KeyCollection<String, Object> keys, PropertyDescriptor2[] items) {
        for (PropertyDescriptor2 r : items) {
            for (String key : keys) {
                int index = Array2.indexOf(r.getNames(), key);
                if (index >= 0) {
                    return index;
                }
            }
        }
        return -1;
    }

    private Txt2DataTreeSerializer() {
    }
}
