/*
 * Declares four script-visible names, operation, ref, use and usehref, each with 3. It reports
 * TraverseElement as its return type and PropertyContainerSchema's container type as its parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ReferenceFunctionHandler extends PresentationDocument {
    static final RuntimeType targetType = TypeHelper.typeOf(TraverseElement.class);

    @Override
    public void build() {
        declareFunction("operation", 3);
        declareFunction("ref", 3);
        declareFunction("use", 3);
        declareFunction("usehref", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return targetType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
