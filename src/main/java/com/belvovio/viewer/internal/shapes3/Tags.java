/*
 * String-to-string tags that are enumerated as key-value pairs, with a count, add by key and
 * value, lookup by key through get_Item, and a collection of the keys.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;

public interface Tags extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2<String, String>> {
    int getCount();

    void add(String key, String value);

    String get_Item(String key);

    KeyCollection<String> getKeys();
}
