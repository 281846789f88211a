/*
 * Pair of strings set only through the constructor and compared by both values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class KeyValuePair3 {
    private String key;
    private String value;

    KeyValuePair3() {
    }

    KeyValuePair3(String key, String value) {
        this.key = key;
        this.value = value;
    }

    final String getKey() {
        return key;
    }

    final String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast runs before the null test, so an object of another type throws
        // ClassCastException, while null gives false.
        KeyValuePair3 other = (KeyValuePair3) obj;
        return obj != null && StringHelper.valueEquals(getKey(), other.getKey()) && StringHelper.valueEquals(getValue(), other.getValue());
    }

    @Override
    public int hashCode() {
        // Hashes the value followed by the key, so equal pairs hash alike.
        return StringHelper.concatStrings(new String[] { getValue(), getKey() }).hashCode();
    }
}
