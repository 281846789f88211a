/*
 * Holds a key string and a value string as mutable fields.
 */
package com.belvovio.viewer.internal.shapes;

class KeyValuePair5
{
    String key;
    String value;

    KeyValuePair5(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
