/*
 * Holds a key and a value string set at construction, with only the key exposed. It also has three
 * package-visible LightingSpec fields, which start null.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

class KeyValuePair2 {
    private String key;
    private String value;

    LightingSpec pendingLinks;
    LightingSpec relatedLinks;
    LightingSpec sourceLinks;

    KeyValuePair2() {
    }

    KeyValuePair2(String key, String value) {
        this.key = key;
        this.value = value;
    }

    final String getKey() {
        return this.key;
    }

}
