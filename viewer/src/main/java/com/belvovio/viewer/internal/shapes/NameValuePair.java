/*
 * Holds a string key and value; the name argument is stored as key.
 */
package com.belvovio.viewer.internal.shapes;

class NameValuePair {
    String key;
    String value;

    public NameValuePair(String name, String value) {
        key = name;
        this.value = value;
    }
}
