package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 * Declares hand, slope, use and usehref with kind 3 for LineElement. The parent type is
 * PropertyContainer.
 */
class HandSlopeUseAttributes extends PropertyAccessHandler {
    static final RuntimeType elementType = TypeHelper.getRuntimeType(LineElement.class);

    @Override
    public void build() {
        declareAttribute("hand", 3);
        declareAttribute("slope", 3);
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
