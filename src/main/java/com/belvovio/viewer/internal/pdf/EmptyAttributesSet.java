/*
 * Declares a scriptable attribute set for PrototypeNames that registers no attributes of its own,
 * reporting PrototypeNames as its return type and BinaryBase.containerType as its parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.binding.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

/**
 * Attribute set of {@link PrototypeNames}, without attributes.
 */
class EmptyAttributesSet extends PresentationDocument {
    static final RuntimeType attributeType = TypeHelper.typeOf(PrototypeNames.class);

    @Override
    public void build() {
    }

    @Override
    public RuntimeType getReturnType() {
        return attributeType;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
