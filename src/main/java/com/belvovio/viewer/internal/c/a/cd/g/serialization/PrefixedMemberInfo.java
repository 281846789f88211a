/*
 * Wraps a FieldInfo for the same field and position but reports its name with a fixed prefix in
 * front; prefix "a." and field name "x" give "a.x".
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection.FieldInfo;

class PrefixedMemberInfo extends FieldInfo {
    private String prefix;

    public PrefixedMemberInfo(FieldInfo fieldInfo, String prefix1) {
        super(fieldInfo.getField(), fieldInfo.getPosition());
        prefix = prefix1;

    }

    @Override
    public String getName20() {
        return prefix + super.getName20();
    }
}
