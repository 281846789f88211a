package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 * Declares the four inset attributes plus use and usehref, all kind 3, for MarginElement. The
 * parent type is PropertyContainer.
 */
class InsetUseAttributes extends PropertyAccessHandler {
    static final RuntimeType elementType = TypeHelper.getRuntimeType(MarginElement.class);

    @Override
    public void build() {
        declareAttribute("bottomInset", 3);
        declareAttribute("leftInset", 3);
        declareAttribute("rightInset", 3);
        declareAttribute("topInset", 3);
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
