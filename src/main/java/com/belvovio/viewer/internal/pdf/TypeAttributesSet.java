/*
 * Declares the scriptable attribute set of Reference: build registers the type, use and usehref
 * names, each with the value 3, and the set reports Reference as its return type and
 * BinaryBase.containerType as its parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.binding.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

/**
 * Attribute set of {@link Reference}.
 */
class TypeAttributesSet extends PresentationDocument {
    static final RuntimeType attributeType = TypeHelper.typeOf(Reference.class);

    @Override
    public void build() {
        addAttribute("type", 3);
        addAttribute("use", 3);
        addAttribute("usehref", 3);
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
