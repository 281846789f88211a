package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 * Declares use and usehref with kind 3 for OidElement. The parent type is PropertyContainer.
 */
class AnchorUseAttributes extends PropertyAccessHandler {
    static final RuntimeType elementType = TypeHelper.getRuntimeType(OidElement.class);

    @Override
    public void build() {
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
