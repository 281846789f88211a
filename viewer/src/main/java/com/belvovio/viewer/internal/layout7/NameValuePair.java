/*
 * Holds a key and value string with a secure flag, all fixed at construction and exposed only
 * through getters.
 */
package com.belvovio.viewer.internal.layout7;

final class NameValuePair
{
    private String key;
    private String value;
    private boolean secure;

    NameValuePair(final String key, final String value, final boolean secure)
    {
        this.key = key;
        this.value = value;
        this.secure = secure;
    }

    final String getKey()
    {
        return this.key;
    }

    final boolean isSecure()
    {
        return this.secure;
    }

    final String getValue()
    {
        return this.value;
    }
}
