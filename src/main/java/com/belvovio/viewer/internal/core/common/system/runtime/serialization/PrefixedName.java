/*
 * FieldMember that wraps another member's field and index and reports its name with a prefix:
 * prefix "a." and name "x" give "a.x".
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.reflection.members.FieldMember;

class PrefixedName extends FieldMember {
    private String prefix;

    public PrefixedName(FieldMember entry, String prefix) {
        super(entry.getField(), entry.getIndex());
        this.prefix = prefix;
    }

    @Override
    public String getName() {
        return this.prefix + super.getName();
    }
}
