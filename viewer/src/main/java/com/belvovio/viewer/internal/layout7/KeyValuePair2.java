/*
 * Pairs a string key with a string value, both set by the constructor and read through getters.
 */
package com.belvovio.viewer.internal.layout7;

final class KeyValuePair2 implements Cloneable
{
    private String key;
    private String value;

    KeyValuePair2(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    final String getKey()
    {
        return key;
    }

    final String getValue()
    {
        return value;
    }
}
