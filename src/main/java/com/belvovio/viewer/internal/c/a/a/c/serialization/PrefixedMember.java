/*
 * Shows an existing field under a new name: it keeps the field and its access flags, and getName
 * returns the prefix followed by the original name.
 */
package com.belvovio.viewer.internal.c.a.a.c.serialization;

import com.belvovio.viewer.internal.c.a.a.c.reflect.FieldInfo;

class PrefixedMember extends FieldInfo {
    private String prefix;

    public PrefixedMember(FieldInfo field, String prefix) {
        super(field.getField(), field.getAccessFlags());
        this.prefix = prefix;
    }

    @Override
    public String getName() {
        return this.prefix + super.getName();
    }
}
