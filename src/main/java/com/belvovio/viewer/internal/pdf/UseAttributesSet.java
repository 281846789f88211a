/*
 * Declares the scriptable attribute set of Reason: build registers only the use and usehref names,
 * each with the value 3, and the set reports Reason as its return type and
 * BinaryBase.containerType as its parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.binding.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

/**
 * Attribute set of {@link Reason}.
 */
class UseAttributesSet extends PresentationDocument {
    static final RuntimeType attributeType = TypeHelper.typeOf(Reason.class);

    @Override
    public void build() {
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
