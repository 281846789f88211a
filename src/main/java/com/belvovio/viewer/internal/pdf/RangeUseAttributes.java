package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 * Declares initial, max, min, use and usehref with kind 3 for Occur. The parent type is
 * PropertyContainer.
 */
class RangeUseAttributes extends PropertyAccessHandler {
    static final RuntimeType elementType = TypeHelper.getRuntimeType(Occur.class);

    @Override
    public void build() {
        declareAttribute("initial", 3);
        declareAttribute("max", 3);
        declareAttribute("min", 3);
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
