package com.belvovio.viewer.internal.c.a.i.internal.pdfobjects;

import com.belvovio.viewer.internal.libs.vendor.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/**
 * Base for objects whose data is stored in a key/value dictionary
 */
public abstract class PdfDictionaryObject extends ObservableObject {
    /**
     * Final: all reads and writes go to this one map. The first constructor accepts it as passed.
     */
    private final Dictionary2<String, Object> dictionary;
    private Dictionary2<String, Object> defaults = new Dictionary2<String, Object>();

    /**
     * @param dictionary Dictionary in which all data of this object is stored
     */
    protected PdfDictionaryObject(Dictionary2<String, Object> dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Protected constructor that creates a new dictionary
     */
    protected PdfDictionaryObject() {
        this.dictionary = new Dictionary2<String, Object>();
    }

    /**
     * The number of data fields in this dictionary
     */
    public final int getEntryCount() {
        // A null dictionary reports 0 entries here.
        if (this.dictionary == null)
            return 0;
        else
            return this.dictionary.size();
    }

    /**
     * Fallback values used when a key is missing from the dictionary.
     */
    public final Dictionary2<String, Object> getDefaults() {
        return this.defaults;
    }

    /**
     * Defaults may never be null, which lets getValue query them without a guard.
     */
    public final void setDefaults(Dictionary2<String, Object> value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.defaults = value;
    }

    /**
     * This method is used to compile the Dictionary entry to a byte sequence
     *
     * @param tabDepth indentation depth
     */
    public byte[] serialize(int tabDepth) {
        return PdfSerializer.writeValue(this.dictionary, tabDepth);
    }

    /**
     * Return the raw dictionary contained by this object
     */
    public Dictionary2<String, Object> getDictionary() {
        return this.dictionary;
    }

    /**
     * Return the value stored under the key, the default value for the key, or the type's default value
     *
     * @param classType expected type of the value
     * @param key       entry key
     */
    @SuppressWarnings("unchecked")
    public final <T> T getValue(Class<T> classType, String key) {
        Object result = null;
        // Lookup order is the dictionary, then the defaults, then the type default. A key present
        // with a null value returns null, not its default.
        if (this.dictionary.containsKey(key) == true) {
            result = this.dictionary.get_Item(key);
        } else if (this.defaults.containsKey(key) == true) {
            result = this.defaults.get_Item(key);
        } else {
            // Returns early, so a type default skips the numeric conversion below.
            return (T) TypeHelper.defaultValue(classType);
        }

        // Numerical support
        if (TypeHelper.typeOf(classType) == PdfSerializer.DOUBLE_TYPE
                && TypeHelper.isOfType(result, Double.class) == false) {
            result = PdfSerializer.toDouble(result);
        }

        return (T) result;
    }

    /**
     * Update or Insert the values into the dictionary
     *
     * @param key   entry key
     * @param value new value
     */
    protected final void setValue(String key, Object value) {
        if (this.dictionary.containsKey(key) == true) {
            this.dictionary.set_Item(key, value);
        } else {
            this.dictionary.addItem(key, value);
        }

        // Notifies even when the stored value is unchanged.
        this.notifyChanged();
    }
}
