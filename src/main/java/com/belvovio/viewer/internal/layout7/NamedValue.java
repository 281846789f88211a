/*
 * Holds a fixed name paired with an optional string value. The one-argument constructor leaves the
 * value null, and hasValue reports whether StringUtils.isNotEmpty accepts the value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class NamedValue {
    private String name;
    private String value;

    NamedValue(String name) {
        this(name, null);
    }

    NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    final String getName() {
        return this.name;
    }

    final String getValue() {
        return this.value;
    }

    final boolean hasValue() {
        return StringUtils.isNotEmpty(this.value);
    }
}
