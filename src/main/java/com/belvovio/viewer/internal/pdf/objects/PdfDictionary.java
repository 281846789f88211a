/*
 * Holds the key/value dictionary of a PDF object and offers typed reads and change-raising writes
 * over it. Writes go only to the main dictionary, reads fall back to the pending values, and
 * serialize renders the main dictionary through PdfSerializer.
 */
package com.belvovio.viewer.internal.pdf.objects;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class PdfDictionary extends PdfObservable {

    private final Dictionary2<String, Object> dict;

    private Dictionary2<String, Object> pendingValues = new Dictionary2<String, Object>();

    protected PdfDictionary(Dictionary2<String, Object> dict) {
        // The given dictionary is stored by reference, so setValue also changes the caller's map.
        this.dict = dict;
    }

    protected PdfDictionary() {
        dict = new Dictionary2<String, Object>();
    }

    public final Dictionary2<String, Object> getPendingValues() {
        return pendingValues;
    }

    public byte[] serialize(int indent) {
        return PdfSerializer.encodeValue(dict, indent);
    }

    public Dictionary2<String, Object> getDict() {
        return dict;
    }

    /**
     * Looks the key up in the dictionary, then in the pending values;
     * returns the type's default value when neither has it.
     */
    public final <T> T getValue(Class<T> type, String key) {
        Object result = null;

        if (dict.containsKey(key)) {
            result = dict.get_Item(key);
        } else if (pendingValues.containsKey(key)) {
            result = pendingValues.get_Item(key);
        } else {
            return TypeHelper.defaultOf(type);
        }

        if (TypeHelper.typeOf(type) == PdfSerializer.doubleType &&
                !TypeHelper.isOfType(result, Double.class)) {
            result = PdfSerializer.toDouble(result);
        }

        return (T) result;
    }

    protected final void setValue(String key, Object value) {

        // set_Item is used for an existing key and addItem for a new one; in both cases
        // notifyChanged follows.
        if (dict.containsKey(key)) {
            dict.set_Item(key, value);
        } else {
            dict.addItem(key, value);
        }

        notifyChanged();
    }
}
