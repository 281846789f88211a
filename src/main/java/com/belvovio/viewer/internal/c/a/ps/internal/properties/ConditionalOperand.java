/*
 * Converts between string-keyed dictionaries and PropertyContainer objects. bind builds a
 * container of the requested type through reflection and picks a tag column from the dictionary
 * keys. It then matches each key to an entry by its tag in that column, converts the value with
 * convertValue, and either sets it on the entry or keeps it as an attribute. createObject goes the
 * other way, naming each entry's value by its tag in the container's stored column and preparing
 * it with prepareValue, then appending leftover attributes. The chosen column is stored on the
 * container and passed to nested containers that have none, so reading and writing use the same
 * tags.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public final class ConditionalOperand {

    public static DocumentProperties createDocumentProperties(Dictionary2<String, Object> object) {
        return createTypedObject(DocumentProperties.class, object);
    }

    public static <T extends PropertyContainer> T createTypedObject(Class<T> type, Dictionary2<String, Object> object) {
        // Wrapping the class as a ParameterizedType with no type arguments sends bind down its
        // constructor-scanning path, and -1 makes bind detect the column from the keys.
        return (T) TypeHelper.as(bind(ParameterizedTypeImpl.make(type, new Type[0], null), object, -1), type);
    }

    public static Dictionary2<String, Object> createObject(PropertyContainer object) {
        Dictionary2<String, Object> children = new Dictionary2<>();
        for (PropertyEntry value : object.getItemArray()) {
            // Entries with no tags have no output key in any column.
            if (value.getTags().length == 0) {
                continue;
            }
            // The container's column picks which tag becomes the output key, so a container bound
            // from one column writes back under that column's tags.
            String tag = value.getTags()[object.getIndex()];
            if (StringFormatter.isNullOrEmpty(tag)) {
                continue;
            }

            ResultActions.Func0<Object> getter = value.getGetter();
            if (getter == null) {
                continue;
            }

            Object objectValue = getter.execute();
            if (objectValue == null) {
                continue;
            }

            PropertyContainer valueContainer = TypeHelper.as(objectValue, PropertyContainer.class);
            if (valueContainer != null) {
                // A nested container with no column yet inherits the parent's, so its own tags are
                // read from the same column.
                if (valueContainer.getIndex() == -1 && object.getIndex() != -1) {
                    valueContainer.setIndex(object.getIndex());
                }
            }

            Object child = prepareValue(objectValue, object.getIndex());
            children.addItem(tag, child);
        }

        // Attributes are added after the entries and only for keys not already present, so an
        // entry's current value wins over a stale attribute with the same key.
        Dictionary2<String, Object> attributes = object.getAttributes();
        if (attributes != null) {
            Iterator<DictionaryEntry2<String, Object>> it = attributes.iterator();
            try {
                while (it.hasNext()) {
                    DictionaryEntry2<String, Object> kv = it.next();
                    if (!children.containsKey(kv.getKey())) {
                        children.addItem(kv.getKey(), kv.getValue());
                    }
                }
            } finally {
                // Disposal runs in finally so the iterator is released even if iteration throws.
                if (TypeHelper.canCast(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        return children;
    }

    @SuppressWarnings("unchecked")
    public static Object bind(Type type, Dictionary2<String, Object> object, int index) {
        boolean hasParameters = type instanceof ParameterizedType;
        // && binds tighter than ||, so this matches a parameterized Object or plain Object; such
        // targets have no entries, so the input is returned as a new Dictionary2 built from it.
        if (hasParameters && ((ParameterizedType) type).getRawType() == Object.class || type == Object.class) {
            return new Dictionary2<>(object);
        }

        PropertyContainer container = null;
        try {
            if (!hasParameters) {
                Class<PropertyContainer> c = (Class<PropertyContainer>) type;
                // A raw class must have an accessible no-argument constructor, or
                // Class.newInstance throws and the failure is reported below.
                container = c.newInstance();
            } else {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Class<?> c = (Class<?>) parameterizedType.getRawType();

                // Returning null here makes convertValue yield null, which fails the type
                // comparison in the loop below, so the raw input is kept as an attribute.
                if (!PropertyContainer.class.isAssignableFrom(c)) {
                    return null;
                }

                Constructor<?>[] ctors = c.getConstructors();
                // Only the first element of getConstructors is used; if it takes parameters it
                // receives the first type argument, as Bounds(Class<T>) expects its class.
                if (ctors[0].getParameterTypes().length == 0) {
                    container = (PropertyContainer) c.newInstance();
                } else {
                    Type typeArg = parameterizedType.getActualTypeArguments()[0];
                    container = (PropertyContainer) ctors[0].newInstance(typeArg);
                }
            }
        } catch (InstantiationException ex) {
            // All three reflective failures become the same ArgumentException, and the original
            // exception is not attached.
            throw new ArgumentException("Type can't be instantiated.");
        } catch (IllegalAccessException ex) {
            throw new ArgumentException("Type can't be instantiated.");
        } catch (InvocationTargetException ex) {
            throw new ArgumentException("Type can't be instantiated.");
        }

        Dictionary2<String, Object> attributes = new Dictionary2<>();
        PropertyEntry[] items = container.getItemArray();

        // -1 asks for detection; recursive calls from convertValue pass the parent's column, so
        // only the top-level bind scans the keys.
        if (index == -1) {
            index = findColumnIndex(object.getKeys(), items);
        }
        // Stored so createObject later writes this container out under the same tag column.
        container.setIndex(index);

        // Entries whose tags in this column are equal collapse, and the later one replaces the
        // earlier. With no column found every key is kept as an attribute.
        Dictionary2<String, PropertyEntry> lookup = index == -1
                ? new Dictionary2<String, PropertyEntry>() : indexByColumn(items, index);

        // Each input key ends up either set on an entry or stored as an attribute.
        for (DictionaryEntry2<String, Object> property : object) {
            // One-element array acting as the out parameter of tryGetValue.
            PropertyEntry[] value = { null };
            boolean found = lookup.tryGetValue(property.getKey(), value);
            PropertyEntry propertyEntry = value[0];
            if (found) {
                ParameterizedType propertyEntryType = propertyEntry.getType();
                Object propertyValue = convertValue(property.getValue(), propertyEntryType, index);
                // A null converted value becomes "", which differs from any non-empty type name,
                // so nulls are never passed to a setter.
                final String objectString = propertyValue == null ? "" : ObjectUtil.getType(propertyValue).toString();
                // Types are compared by their string forms; on a mismatch the original unconverted
                // input, not propertyValue, is kept as an attribute.
                if (StringFormatter.areEqual(propertyEntry.getType().toString(), objectString)) {
                    propertyEntry.getSetter().set(propertyValue);
                } else {
                    attributes.set_Item(property.getKey(), property.getValue());
                }
            } else {
                attributes.set_Item(property.getKey(), property.getValue());
            }
        }

        container.setAttributes(attributes);
        return container;
    }

    @SuppressWarnings("unchecked")
    private static Object convertValue(Object value, Type type, int index) {
        // Chooses the conversion by the value's runtime type; a nested dictionary is bound against
        // the entry's type with the parent's column.
        if (TypeHelper.is(value, Dictionary2.class)) {
            Dictionary2<String, Object> dictionary = (Dictionary2<String, Object>)value;
            return bind(type, dictionary, index);
        } else if (TypeHelper.is(value, EntryIterable.class)) {
            EntryIterable<Object> list = (EntryIterable<Object>) value;
            EntryIterable<Object> result = new EntryIterable<>();

            // A list needs a ParameterizedType to know its element type, and each element is
            // converted against the first type argument.
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType)type;
                Type typeArg = parameterizedType.getActualTypeArguments()[0];
                for (Object item : list) {
                    Object converted = convertValue(item, typeArg, index);
                    result.addItem(converted);
                }
                return result;
            } else {
                // A null result here sends the whole list to attributes in bind.
                System.out.println("Error: result type is not ParameterizedType");
                return null;
            }
        } else if (TypeHelper.is(value, TextHolder.class)) {
            return value;
        } else if (TypeHelper.is(value, byte[].class)) {
            // Bytes are decoded to a String through EncodingBase only when the target raw type is
            // String; otherwise the array is kept as is.
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType)type;
                if (parameterizedType.getRawType() == String.class) {
                    return EncodingBase.getInstance().getString(TypeHelper.cast(value, byte[].class));
                }
            }
            return value;
        } else if (TypeHelper.is(value, Integer.class)) {
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType)type;
                if (parameterizedType.getRawType() == Double.TYPE) {
                    return DoubleBytes.toDouble(value);
                }
            }
            return value;
        } else if (TypeHelper.is(value, Double.class)) {
            return value;
        } else if (TypeHelper.is(value, Boolean.class)) {
            return value;
        } else {
            // Any other value type converts to null, which bind then keeps as an attribute.
            ObjectUtil.getType(value).getName();
            return null;
        }
    }

    private static Dictionary2<String, PropertyEntry> indexByColumn(PropertyEntry[] items, int index) {
        Dictionary2<String, PropertyEntry> result = new Dictionary2<>();

        for (int i = 0; i < items.length; i++) {
            PropertyEntry item = items[i];
            // Each entry must have a tag at this column, or the array access throws.
            result.set_Item(item.getTags()[index], item);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object prepareValue(Object value, int index) {
        if (TypeHelper.is(value, PropertyContainer.class)) {
            PropertyContainer container = TypeHelper.as(value, PropertyContainer.class);

            // Same column inheritance as in createObject, since a container inside a list reaches
            // here without passing through that check.
            if (container.getIndex() == -1 && index != -1) {
                container.setIndex(index);
            }

            return createObject((PropertyContainer) value);
        } else if (TypeHelper.is(value, byte[].class)) {
            return value;
        } else if (TypeHelper.is(value, EntryIterable.class)) {
            EntryIterable<Object> list = (EntryIterable<Object>) value;
            EntryIterable<Object> result = new EntryIterable<>();

            Iterator<Object> it = list.iterator();
            try {
                while (it.hasNext()) {
                    // Each element is prepared with the same column, so containers nested in lists
                    // are written with the parent's tags.
                    result.addItem(prepareValue(it.next(), index));
                }
            } finally {
                if (TypeHelper.canCast(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }

            return result;
        } else if (TypeHelper.is(value, Dictionary2.class)) {
            return value;
        } else if (TypeHelper.is(value, TextHolder.class)) {
            return value;
        } else if (TypeHelper.is(value, String.class)) {
            // Strings are encoded to bytes, mirroring the decoding in convertValue when the target
            // type is String.
            return EncodingBase.getInstance().getBytes((String) value);
        } else if (TypeHelper.is(value, Integer.class)) {
            return value;
        } else if (TypeHelper.is(value, Double.class)) {
            return value;
        } else if (TypeHelper.is(value, Boolean.class)) {
            return value;
        } else {
            ObjectUtil.getType(value).getName();
        }
        // Unrecognized types fall through unchanged here, unlike convertValue, which turns them
        // into null.
        return value;
    }

    // Returns the tag column of the first entry whose tags contain any of the keys, or -1.
    public static int findColumnIndex(Dictionary2.Keys<String, Object> keys, PropertyEntry[] items) {
        // Entries are tried in array order and keys in iteration order for each, so the earliest
        // matching entry decides; with tags {"A","a"} and key "a" the result is 1.
        for (PropertyEntry item : items) {
            // A fresh iterator is taken for each entry because the previous one is already
            // consumed.
            Iterator<String> it = keys.iterator();
            try {
                while (it.hasNext()) {
                    String key = it.next();
                    int index = Array2.indexOf(item.getTags(), key);
                    if (index >= 0) {
                        return index;
                    }
                }
            } finally {
                if (TypeHelper.canCast(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
        }

        return -1;
    }

}
