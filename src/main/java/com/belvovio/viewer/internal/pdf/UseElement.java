/*
 * Script binding description for the RefElement type. It declares only the use and usehref
 * attributes, each with flag 3, and reports BinaryBase.containerType as the parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class UseElement extends PresentationDocument {
    static final RuntimeType TYPE_USE = TypeHelper.<RefElement>typeOf(RefElement.class);

    @Override
    public void registerAttributes() {
        declare("use", 3);
        declare("usehref", 3);
    }

    @Override
    public RuntimeType getType() {
        return TYPE_USE;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
