package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 * Declares type, use and usehref with kind 3 for Oids. The parent type is PropertyContainer.
 */
class TypeUseAttributes extends PropertyAccessHandler {
    static final RuntimeType elementType = TypeHelper.getRuntimeType(Oids.class);

    @Override
    public void build() {
        declareAttribute("type", 3);
        declareAttribute("use", 3);
        declareAttribute("usehref", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return elementType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
