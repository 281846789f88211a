/*
 * Holds an immutable pair of a string key and value.
 */
package com.belvovio.viewer.internal.pdf.content;

public class NameValuePair {
    public final String key;
    public final String value;

    public NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
