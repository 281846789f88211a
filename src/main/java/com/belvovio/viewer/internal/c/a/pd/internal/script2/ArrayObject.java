/*
 * Holds a script array as a sorted map from integer index to value plus a separate length counter,
 * so only the indices actually written are stored. Names that parse as integers, and keys whose
 * number is a non-negative whole int, are routed to getElement and setElement; everything else
 * falls through to the inherited property store. Writing past the end grows the length, and
 * setting a smaller length removes stored entries at or beyond it using a binary search over the
 * sorted keys. Key and value enumeration yield the element entries first, then the inherited ones,
 * while concat and join build new arrays and strings from the same map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

@MarkerAttribute
public final class ArrayObject extends JsArrayLike {
    /**
     * Kept apart from the map, so it can exceed the highest stored key plus one, for example after
     * a larger length is set or an element is deleted.
     */
    private int length;
    /**
     * Keys stay in ascending order, which the binary searches in truncate and the key-ordered
     * output of toString depend on.
     */
    private SortedList<Integer, JsValue> elements;

    public ArrayObject(JsArrayLike arrayPrototype) {
        super(arrayPrototype);
        length = 0;
        elements = new SortedList<Integer, JsValue>();
    }

    /**
     * Takes the given map as its own store; concat passes a list it has just built, so the source
     * arrays are not touched.
     */
    private ArrayObject(SortedList<Integer, JsValue> elements, int length, JsArrayLike arrayPrototype) {
        super(arrayPrototype);
        this.elements = elements;
        this.length = length;
    }

    @Override
    public String getClassName() {
        return "Array";
    }

    @Override
    public boolean isArray() {
        return true;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength(int value) {
        // A larger value only raises the counter and adds no entries, so the new indices read back
        // as undefined.
        truncate(value);
    }

    @Override
    public JsValue getProperty(String name) {
        // One-element array used as the out slot for the parsed integer.
        int[] index = {0};
        boolean isInt = IntParser.tryParse(name, index);
        if (isInt) {
            return getElement(index[0]);
        }

        return super.getProperty(name);
    }

    @Override
    public void setProperty(String name, JsValue value) {
        int[] index = {0};
        boolean isInt = IntParser.tryParse(name, index);
        if (isInt) {
            setElement(index[0], value);
        } else {
            super.setProperty(name, value);
        }
    }

    @Override
    public JsValue getItem(JsValue key) {
        double d = key.toNumber();
        // The cast truncates, and comparing back to d accepts only whole numbers in int range: 2.0
        // reads element 2, while 2.5, -1 or NaN (which casts to 0 but never equals it) fall back
        // to the named property built from the key's string form.
        int index = (int) d;
        if (index == d && index >= 0) {
            return getElement(index);
        }

        return super.getProperty(key.toString());
    }

    @Override
    public void setItem(JsValue key, JsValue value) {
        double d = key.toNumber();
        int index = (int) d;
        if (index == d && index >= 0) {
            setElement(index, value);
        } else {
            super.setProperty(key.toString(), value);
        }
    }

    @Override
    public void assignProperty(JsPropertyReference reference) {
        int[] index = {0};
        boolean isInt = IntParser.tryParse(reference.getName(), index);
        if (isInt) {
            // The reference's value is read with this array as the receiver before it is stored as
            // an element.
            setElement(index[0], reference.getValue(this));
        } else {
            super.assignProperty(reference);
        }
    }

    public JsValue getElement(int index) {
        JsValue[] value = {null};

        // An absent index and an entry holding null both read as undefined.
        return (elements.tryGetValue(index, value) && value[0] != null ? value[0] : JsUndefined.INSTANCE);
    }

    public JsValue setElement(int index, JsValue value) {
        // For example, with length 3, setElement(7, v) makes the length 8 and leaves indices 3 to
        // 6 absent.
        if (index >= length) {
            length = index + 1;
        }
        elements.set_Item(index, value);
        return value;
    }

    private void truncate(int value) {
        // Negative lengths are rejected before anything is changed.
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("New length is out of range");
        }

        // Example: keys [0,2,5,9] and value 4; findInsertionIndex returns position 2 (key 5), and
        // the loop removes positions 3 and 2, leaving [0,2]. A result of -1 means every key is
        // below value, so nothing is removed. Removing from the end keeps the remaining positions
        // stable during the loop.
        if (value < length) {
            int index = findInsertionIndex(value);
            if (index >= 0) {
                for (int i = elements.size() - 1; i >= index; --i) {
                    elements.removeAt(i);
                }
            }
        }

        length = value;
    }

    @Override
    public boolean tryGetProperty(String name, JsValue[] value) {
        value[0] = JsUndefined.INSTANCE;

        int[] index = {0};
        boolean isInt = IntParser.tryParse(name, index);
        if (isInt) {
            return elements.tryGetValue(ValueConverter.toKey(index[0]), value);
        }

        return super.tryGetProperty(name, value);
    }

    // Binary search over the sorted keys: position of the key, or of the first larger key, or -1.
    private int findInsertionIndex(int index) {
        int low = 0;
        int high = elements.size() - 1;
        int median = 0;
        while (low <= high) {
            int current = elements.getKeyList().get_Item(median);
            if (current == index) {
                return median;
            }
            if (current > index) {
                high = median - 1;
            } else {
                low = median + 1;
            }
            median = (low + high) / 2;
        }

        return (low < elements.size() ? low : -1);
    }

    // Binary search over the sorted keys: position of the key, or of the last smaller key.
    private int findFloorIndex(int index) {
        int low = 0;
        int high = elements.size() - 1;
        int median = 0;
        while (low <= high) {
            int current = elements.getKeyList().get_Item(median);
            if (current == index) {
                return median;
            }
            if (current > index) {
                high = median - 1;
            } else {
                low = median + 1;
            }
            median = (low + high) / 2;
        }

        // When the key is absent, high ends one below low; it is -1 when every key is larger, e.g.
        // keys [3,5] and index 1.
        return high;
    }

    @Override
    public void deleteItem(JsValue key) {
        double d = key.toNumber();
        int i = (int) d;
        // Any whole number, negative ones included, goes to the element map, and the length is
        // left unchanged, so the removed index becomes a hole that reads as undefined.
        if (i == d) {
            elements.removeItemByKey(i);
        } else {
            super.deleteProperty(key.toString());
        }
    }

    @Override
    public void deleteProperty(String name) {
        int[] index = {0};
        boolean isInt = IntParser.tryParse(name, index);
        if (isInt) {
            // As in deleteItem, removing an element never shortens the length.
            elements.removeItemByKey(index[0]);
        } else {
            super.deleteProperty(name);
        }
    }

    public ArrayObject concat(JsRealm realm, JsValue[] args) {
        // The result starts from a new sorted list built from this array's entries.
        SortedList<Integer, JsValue> newElements = new SortedList<Integer, JsValue>(elements);
        // Local running offset, shadowing the field, at which the next argument's items are
        // placed.
        int length = this.length;
        for (JsValue item : args) {
            ArrayObject array = TypeHelper.as(item, ArrayObject.class);
            if (array != null) {
                for (DictionaryEntry2<Integer, JsValue> element : array.elements) {
                    // Keys are shifted by the running offset: with length 3 and an argument
                    // holding keys [0,2] and length 4, the new keys are 3 and 5 and the offset
                    // becomes 7.
                    newElements.addItem(element.getKey() + length, element.getValue());
                }

                length += array.getLength();
            } else if (realm.getTypes().isArrayLike(TypeHelper.as(item, JsArrayLike.class))) {
                JsArrayLike a = (JsArrayLike) item;

                // Other array-likes are copied index by index; indices they do not contain are
                // skipped, so their holes stay holes.
                for (int i = 0; i < a.getLength(); ++i) {
                    JsValue[] value = {null};
                    boolean contains = a.tryGetProperty(IntParser.format(i), value);
                    JsValue element = value[0];

                    if (contains) {
                        newElements.addItem(length + i, element);
                    }
                }

                length += a.getLength();
            } else {
                // Any other value becomes a single element.
                newElements.addItem(length, item);
                ++length;
            }
        }

        return new ArrayObject(newElements, length, realm.getTypes().getArrayPrototype());
    }

    public JsStringValue join(JsRealm realm, JsValue separator) {
        // An empty array gives the empty string without looking at the separator.
        if (length == 0) {
            return realm.getStringFactory().empty();
        }

        String str = (separator == JsUndefined.INSTANCE ? "," : separator.toString());
        String[] strings = new String[length];
        JsValue previous = null;
        for (int i = 0; i < length; ++i) {
            JsValue[] value = {previous};
            // Absent, null and undefined elements contribute an empty string, yet still get
            // separators: elements 1, hole, 3 joined with "-" give "1--3". The seeded previous
            // value is only used when tryGetValue reports a hit.
            strings[i] = elements.tryGetValue(i, value) && value[0] != JsNull.INSTANCE && value[0] != JsUndefined.INSTANCE
                             ? value[0].toString() : "";

            previous = value[0];
        }
        return realm.getStringFactory().create(StringHelper.join(str, strings));
    }

    @Override
    public String toString() {
        // Joins only stored values in key order, ignoring holes and the length, so keys 0 and 5
        // holding a and b give "a,b"; an entry holding null leaves a null slot in the joined
        // array.
        IGenericList<JsValue> list = elements.getValueList();
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (list.get_Item(i) != null) {
                strings[i] = list.get_Item(i).toString();
            }
        }

        return StringHelper.join(",", strings);
    }

    @Override
    public JsValue toJsString(JsRealm realm) {
        if (realm == null) {
            throw new ArgumentNullException2();
        }

        return realm.getStringFactory().create(this.toString());
    }

    private Enumerable<String> getInheritedKeys() {
        return super.getKeys();
    }

    @Override
    public Enumerable<String> getKeys() {
        return new KeyCollection(this);
    }

    private Enumerable<JsValue> getInheritedValues() {
        return super.getValues();
    }

    @Override
    public Enumerable<JsValue> getValues() {
        return new ValueCollection(this);
    }

    @Override
    public boolean hasProperty(String name) {
        int[] index = {0};
        boolean isInt = IntParser.tryParse(name, index);
        if (isInt) {
            // An integer name counts only when it lies in [0, length) and is actually stored, so
            // holes report false.
            return (index[0] >= 0 && index[0] < length ? elements.containsKey(index[0]) : false);
        }

        return super.hasProperty(name);
    }

    @Override
    public double toNumber() {
        // Numeric conversion yields the element count, e.g. 3.0 for an array of length 3.
        return getLength();
    }

    @Override
    public boolean equals(Object obj) {
        // Arrays are equal only when they are the same object.
        return (this == obj);
    }

    private static class ValueCollection implements Enumerable<JsValue> {
        private ArrayObject array;

        @Override
        public Enumerator<JsValue> iterator() {
            return new ValueIterator(array);
        }

        public ValueCollection(ArrayObject array) {
            this.array = array;
        }

        private static class ValueIterator implements Enumerator {
            private ArrayObject array;
            private Enumerator<JsValue> entries;
            private JsValue value;
            private boolean inherited;

            public ValueIterator(ArrayObject array) {
                this.array = array;
                this.entries = array.elements.getValueList().iterator();
            }

            /**
             * This call fetches and caches the next value, and next only returns that cache, so
             * each next must follow one hasNext, and calling hasNext twice skips a value.
             */
            public boolean hasNext() {
                boolean result = entries.hasNext();
                // Once the element values run out, the iterator switches a single time to the
                // inherited values.
                if (!result && !inherited) {
                    inherited = true;
                    entries = array.getInheritedValues().iterator();
                    result = entries.hasNext();
                }

                if (result) {
                    value = entries.next();
                } else {
                    value = null;
                }

                return result;
            }

            public void reset() {
                array.elements.getValueList().iterator().reset();
                array.getInheritedValues().iterator().reset();
                // Iteration restarts at the first element value, and the inherited flag is cleared
                // so the fallback can happen again.
                entries = array.elements.getValueList().iterator();
                inherited = false;
            }

            public JsValue getCurrent() {
                return value;
            }

            public void dispose() {
                // Nulling array makes a second dispose call do nothing.
                if (array != null) {
                    array = null;
                    entries.dispose();
                }
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            public Object next() {
                return this.getCurrent();
            }
        }
    }

    private static class KeyCollection implements Enumerable<String> {
        private ArrayObject array;

        @Override
        public Enumerator<String> iterator() {
            return (new KeyIterator(array));
        }

        public KeyCollection(ArrayObject array) {
            this.array = array;
        }

        private static class KeyIterator implements Enumerator {
            private ArrayObject array;
            private int index = 0;
            private Enumerator<String> keys;
            private String current;

            public KeyIterator(ArrayObject array) {
                this.array = array;
                keys = array.getInheritedKeys().iterator();
            }

            public boolean hasNext() {
                // Positions walk the sorted key list, so element keys come out in ascending order
                // as strings before any inherited key.
                if (index < array.elements.getKeyList().size()) {
                    current = array.elements.getKeyList().get_Item(index++).toString();
                    return true;
                } else if (keys.hasNext()) {
                    current = keys.next();
                    return true;
                }
                return false;
            }

            public void reset() {
                index = 0;
                array.getInheritedKeys().iterator().reset();
            }

            public String getCurrent() {
                return current;
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            public void dispose() {
                if (keys != null) {
                    keys.dispose();
                }
            }

            public Object next() {
                return this.getCurrent();
            }
        }
    }
}
