/*
 * Script schema for RectangleElement objects that exposes the hand attribute plus use and usehref.
 * Its return type is RectangleElement's runtime type and its parent is BinaryBase.containerType.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class HandElementSchema extends PresentationDocument {
    /**
     * Cached at class load, so each getReturnType call returns the same instance.
     */
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(RectangleElement.class);

    @Override
    public void build() {
        addAttribute("hand", 3);
        addAttribute("use", 3);
        addAttribute("usehref", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return typeRef;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
