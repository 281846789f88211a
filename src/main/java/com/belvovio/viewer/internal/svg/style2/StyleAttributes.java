package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.thirdparty.graphics.svgsdk.exceptions.NotSupportedException2;

import java.util.Iterator;

/**
 * Provides access to basic attribute collection with some extended operations like default values and collection of attributes.
 */
public class StyleAttributes implements ICollectionWrapper {
    /**
     * Keys are compared ordinally and case-sensitively, so "Fill" and "fill" are two different
     * attributes.
     */
    private Dictionary2<String, String> attributes;

    /**
     * Initializes new instance of <see cref="StyleAttributes"/> class with empty attribute collection.
     */
    public StyleAttributes() {
        this.attributes = new Dictionary2<String, String>(StringComparer.getOrdinalCaseSensitive());
    }

    /**
     * Initializes new instance of <see cref="StyleAttributes"/> class 
     * based on existing dictionary with attributes.
     */
    public StyleAttributes(Dictionary2<String, String> attrs) {
        // Keys use the same ordinal case-sensitive comparer as the empty constructor, whatever
        // comparer attrs was built with.
        this.attributes = new Dictionary2<String, String>(attrs, StringComparer.getOrdinalCaseSensitive());
    }

    /**
     * Checks if specified attribute is present in collection.
     */
    public final boolean hasAttribute(String name) {
        return this.attributes.containsKey(name);
    }

    /**
     * Adds new attribute to collection.
     */
    public final void addAttribute(String name, String value) {
        // Goes straight to addItem. To overwrite a name that is already present, use setAttribute,
        // which calls set_Item for existing keys.
        this.attributes.addItem(name, value);
    }

    /**
     * Removes attribute with specified name.
     */
    public final boolean removeAttribute(String name) {
        return this.attributes.removeItemByKey(name);
    }

    /**
     * Gets attribute value without modifying it.
     */
    public final boolean tryGetAttribute(String name, String[] value) {
        return this.attributes.tryGetValue(name, value);
    }

    /**
     * Gets attribute value without modifying it.
     * Returns attribute value if such present in attributes collection,
     * otherwise null.
     */
    public final String getAttribute(String name) {
        // Checks the key first, so a missing name gives null instead of going through get_Item.
        return this.attributes.containsKey(name) ? this.attributes.get_Item(name) : null;
    }

    /**
     * Sets specified attribute value. If value is null then appropriate attribute is removed.
     */
    public final void setAttribute(String name, String value) {
        // A null value means "remove", and null for an absent name does nothing. A non-null value
        // is added or overwritten, so this never calls addItem with a key that already exists.
        if (value == null && hasAttribute(name))
            removeAttribute(name);
        else if (value != null) {
            if (!this.attributes.containsKey(name))
                addAttribute(name, value);
            else
                this.attributes.set_Item(name, value);
        }
    }

    @Override
    public final KeyCollection<String> getKeys() {
        return this.attributes.getKeyCollection();
    }

    @Override
    public final KeyCollection<String> getValues() {
        return this.attributes.getValueCollection();
    }

    /**
     * Gets specified value or returns specified default value if there is no such attribute in attributes collection.
     *
     * @param name         The name of the attribute.
     * @param defaultValue The default value to be returned if attribute is missing.
     */
    public final String getAttributeOrDefault(String name, String defaultValue) {
        return getFirstOrDefault(new String[]{name}, defaultValue);
    }

    /**
     * Gets the first existing attribute value using specified name or returns default value if none of specified names exists in attribute collection.
     */
    public final String getFirstOrDefault(String[] allNames, String defaultValue) {
        // A null result means "not found", so an attribute that is present but stores a null value
        // also falls back to defaultValue.
        String result = getFirstAvailable(allNames);

        if (result == null) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Gets attribute value by specified name if present in attributes collection.
     */
    public final String getAttributeValue(String name) {
        return getFirstAvailable(new String[]{name});
    }

    /**
     * Gets the first existing attribute value specified name.
     */
    public final String getFirstAvailable(String[] allNames) {
        // Names are tried in array order, and the first one present wins even if later names also
        // exist. An empty array gives null.
        for (String name : allNames) {
            if (hasAttribute(name)) {
                return this.attributes.get_Item(name);
            }
        }

        return null;
    }

    @Override
    public final EntryCollection<KeyValuePair2<String, String>> getEntries() {
        return this.attributes.getEntryCollection();
    }

    public final void putAttribute(String key, String value) {
        this.attributes.addItem(key, value);
    }

    public final boolean removeAttributeByKey(String key) {
        return this.attributes.removeItemByKey(key);
    }

    public final boolean tryGetAttributeArray(String name, Object[] value) {
        // value must really be a String[] at runtime; any other Object[] fails the cast with
        // ClassCastException.
        return tryGetAttribute(name, (String[]) value);
    }

    /**
     * Entry-based operations are not supported here. Callers must use the name-based methods
     * instead.
     */
    public final void addEntry(KeyValuePair2<String, String> item) {
        throw new NotSupportedException2();
    }

    @Override
    public final void clear() {
        this.attributes.clear();
    }

    public final boolean containsEntry(KeyValuePair2<String, String> item) {
        throw new NotSupportedException2();
    }

    public final void copyEntriesTo(KeyValuePair2<String, String>[] array, int arrayIndex) {
        throw new NotSupportedException2();
    }

    public final boolean removeEntry(KeyValuePair2<String, String> item) {
        throw new NotSupportedException2();
    }

    @Override
    public final int size() {
        return this.attributes.size();
    }

    @Override
    public void set_Item(Object key, Object value) {
        // Routes through setAttribute, so a null value removes the key instead of storing null.
        setAttribute((java.lang.String) key, (java.lang.String) value);
    }

    @Override
    public Object get_Item(Object key) {
        return getAttribute((java.lang.String) key);
    }

    @Override
    public boolean tryGetValue(Object key, Object[] value) {
        return tryGetAttributeArray((java.lang.String) key, value);
    }

    @Override
    public boolean removeItemByKey(Object key) {
        return removeAttributeByKey((java.lang.String) key);
    }

    @Override
    public boolean containsKey(Object key) {
        return hasAttribute((java.lang.String) key);
    }

    @Override
    public void addItem(Object key, Object value) {
        putAttribute((java.lang.String) key, (java.lang.String) value);
    }

    @Override
    public boolean removeItem(Object key) {
        // The argument is cast to an entry, not treated as a key, and the call ends in an
        // exception.
        return removeEntry((KeyValuePair2) key);
    }

    @Override
    public void copyToTArray(Object[] array, int index) {
        copyEntriesTo((KeyValuePair2[]) array, index);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((KeyValuePair2) item);
    }

    @Override
    public void addItem(Object item) {
        addEntry((KeyValuePair2) item);
    }

    @Override
    public ItemCollection asItemCollection() {
        return getEntries();
    }

    @Override
    public Iterator iterator() {
        return getEntries();
    }
}
