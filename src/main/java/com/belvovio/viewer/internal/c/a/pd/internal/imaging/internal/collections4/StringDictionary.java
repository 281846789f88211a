package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections4;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Collection2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * Dictionary of string keys and values; keys are normalized with the invariant culture before they
 * are stored, looked up or removed.
 */
@MarkerAttribute
public class StringDictionary implements ElementMap {
    /**
     * Holds normalized keys only; every member that takes a key must normalize it the same way, or
     * lookups will miss.
     */
    private AttributeMap map = new AttributeMap();

    /// <summary>
    /// Gets the number of elements contained in the dictionary.
    /// </summary>
    public int count() {
        return map.size();
    }

    /// <summary>
    /// Always false: the dictionary is never of fixed size.
    /// </summary>
    public boolean isFixedSize() {
        return false;
    }

    /// <summary>
    /// Gets the value associated with the specified key.
    /// </summary>
    /// <exception>ArgumentNullException if the key is null.</exception>
    public String get(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // The key is normalized before lookup, so any key that normalizes to the same string finds
        // the same entry.
        return (String) map.get(StringUtils.normalizeKey(key, CultureInfo3.getInvariantCulture()));
    }

    /**
     * Stores a value under the normalized key; a null key throws ArgumentNullException.
     */
    public void put(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        map.put(StringUtils.normalizeKey(key, CultureInfo3.getInvariantCulture()), value);
    }

    /// <summary>
    /// Gets a collection containing the keys in the dictionary.
    /// </summary>
    public Collection2 getKeys() {
        // Keys come back in normalized form, not as they were passed in.
        return map.keys();
    }

    /// <summary>
    /// Gets a collection containing the values in the dictionary.
    /// </summary>
    public Collection2 getValues() {
        return map.values();
    }

    /// <summary>
    /// Gets an object that can be used to synchronize access to the dictionary.
    /// </summary>
    public Object getSyncRoot() {
        return map.getSyncRoot();
    }

    /// <summary>
    /// Adds an entry with the specified key and value into the dictionary.
    /// </summary>
    /// <exception>ArgumentNullException if the key is null.</exception>
    public void add(String key, String value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        map.add(StringUtils.normalizeKey(key, CultureInfo3.getInvariantCulture()), value);
    }

    /// <summary>
    /// Removes all entries from the dictionary.
    /// </summary>
    public void clear() {
        map.clear();
    }

    /// <summary>
    /// Determines whether the dictionary contains the specified key.
    /// </summary>
    /// <exception>ArgumentNullException if the key is null.</exception>
    public boolean containsKey(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        return map.containsKey(StringUtils.normalizeKey(key, CultureInfo3.getInvariantCulture()));
    }

    /// <summary>
    /// Determines whether the dictionary contains the specified value.
    /// </summary>
    public boolean containsValue(String value) {
        // Values are not normalized, so the match uses the value as stored.
        return map.containsValue(value);
    }

    public void copyTo(ArrayUtils array, int index) {
        map.copyTo(array, index);
    }

    @Override
    public GenericIterator iterator() {
        return map.iterator();
    }

    /// <summary>
    /// Removes the entry with the specified key from the dictionary.
    /// </summary>
    /// <exception>ArgumentNullException if the key is null.</exception>
    public void remove(String key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // Removal also goes through the normalized key.
        map.remove(StringUtils.normalizeKey(key, CultureInfo3.getInvariantCulture()));
    }
}
