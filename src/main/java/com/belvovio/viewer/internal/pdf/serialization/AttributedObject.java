package com.belvovio.viewer.internal.pdf.serialization;

import com.belvovio.viewer.internal.vendor.library.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.library.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.library.ps.runtime.util.collections.Dictionary2;

/**
 * @brief Object holding an attribute dictionary with defaults that notifies listeners of changes
 */
public abstract class AttributedObject extends ChangeNotifier {
    protected AttributedObject(Dictionary2<String, Object> attributes) {
        this.attributes = attributes;
    }

    protected AttributedObject() {
        this.attributes = new Dictionary2<String, Object>();
    }

    /**
     * Attributes dictionary
     **/
    private final Dictionary2<String, Object> attributes;

    /**
     * @return number of attributes
     */
    public final int size() {
        // attributes is null only when a subclass passes null to the protected constructor; in
        // that case size reports 0.
        if (attributes == null) {
            return 0;
        }
        return attributes.size();
    }

    /**
     * Default attributes dictionary
     **/
    private Dictionary2<String, Object> defaults = new Dictionary2<String, Object>();

    protected final Dictionary2<String, Object> getDefaults() {
        return defaults;
    }

    /**
     * Rejects null, so getDefaults never returns null.
     */
    final void setDefaults(Dictionary2<String, Object> value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        defaults = value;
    }

    /**
     * Serializes the attributes into a byte array
     *
     * @return Array of bytes, containing the serialized attributes.
     */
    public byte[] getBytes(int keyLength) {
        return PdfObjectSerializer.serializeObject(attributes, keyLength);
    }

    /**
     * Gets the attributes of the object
     *
     * @return the attributes
     */
    public Dictionary2<String, Object> getAttributes() {
        return attributes;
    }

    /**
     * Gets the value of attribute
     *
     * @param key Key of attribute
     * @param <T> Type of attribute
     * @return Returns the value from dictionary or from defaults, with specified key.
     */
    public final <T> T getValue(Class<T> type, String key) {
        return getValue(type, key, true);
    }

    /**
     * Lookup order is the object's own attributes, then the defaults when useDefaults is true. A
     * missing key yields a new instance of type when useDefaults is true, and otherwise the type's
     * default value. Either result is returned without the double conversion below.
     */
    public final <T> T getValue(Class<T> type, String key, boolean useDefaults) {
        Object value;
        if (attributes.containsKey(key)) {
            value = attributes.get_Item(key);

        } else {
            if (useDefaults && getDefaults().containsKey(key)) {
                value = getDefaults().get_Item(key);

            } else {
                if (useDefaults) {
                    return TypeHelper.newInstance(type);
                } else {
                    return (T) TypeHelper.defaultValue(type);
                }
            }
        }

        if ((TypeHelper.typeOf(type) == PdfObjectSerializer.doubleType || TypeHelper.typeOf(type) == PdfObjectSerializer.doubleTypeValue) && !TypeHelper.isOfType(value, Double.class)) {
            value = PdfObjectSerializer.toDouble(value);
        }

        return (T) value;
    }

    /**
     * Sets the value of attribute
     */
    public final void setValue(String key, Object value) {
        // Notifies even when the key already held the same value.
        if (attributes.containsKey(key)) {
            attributes.set_Item(key, value);
        } else {
            attributes.addItem(key, value);
        }
        notifyChanged();
    }
}
