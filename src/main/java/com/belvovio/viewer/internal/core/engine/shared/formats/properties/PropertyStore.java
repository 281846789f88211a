/*
 * Stores string key/value pairs in a Hashtable that is created lazily. setProperty validates
 * non-empty keys and values through ValueConverter before storing them, while putItem stores
 * without any checks.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.properties;

import com.belvovio.viewer.internal.core.engine.shared.common.Hashtable;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class PropertyStore {
    private Hashtable items = null;
    public final void setProperty(String key, String value) {
        // A null or empty key or value skips validation and is stored as it is.
        if (key != null && key.length() > 0)
            ValueConverter.checkKey(key);
        if (value != null && value.length() > 0)
            ValueConverter.checkValue(value);

        this.putItem(key, value);
    }
    public final void putItem(String key, String value) {
        getItems().set_Item(key, value);
    }
    public final Hashtable getItems()
    {
        // Created on first access, and again after setItems(null).
        if (this.items == null)
            this.items = new Hashtable();
        return this.items;
    }
    public final void setItems(Hashtable value){
        items = value;
    }
}
