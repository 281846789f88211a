/*
 * A generic field that hands both node creation and switch classification to FieldFactory, and
 * exposes its first name argument as the field name.
 */
package com.belvovio.viewer.internal.layout7;

public class FieldHost extends Field2 implements NameResolver2 {
    @Override // com.belvovio.viewer.internal.layout7.Field2
    final ChildHandler createOwnerNode() {
        return FieldFactory.createField(this);
    }

    @Override // com.belvovio.viewer.internal.layout7.NameResolver2
    @Deprecated
    public int resolveId(String name) {
        return FieldFactory.getSwitchKind(name);
    }

    public String getFieldName() {
        return getResultInfo().getName(0);
    }
}
