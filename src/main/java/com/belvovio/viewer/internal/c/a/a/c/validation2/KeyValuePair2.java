/*
 * Mutable pair of public fields linking a GroupRecord key to a CategoryCache value.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class KeyValuePair2 {
    public GroupRecord key;
    public CategoryCache value;

    public KeyValuePair2(GroupRecord key, CategoryCache value) {
        this.key = key;
        this.value = value;
    }
}
