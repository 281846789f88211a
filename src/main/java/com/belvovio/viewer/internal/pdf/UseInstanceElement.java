/*
 * Script binding description for the VariablesElement type. It declares only the use and usehref
 * attributes, each with flag 3, and gives BinaryBase.containerType as its parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class UseInstanceElement extends PresentationDocument {
    static final RuntimeType TYPE_INSTANCE = TypeHelper.<VariablesElement>typeOf(VariablesElement.class);

    @Override
    public void registerAttributes() {
        declare("use", 3);
        declare("usehref", 3);
    }

    @Override
    public RuntimeType getType() {
        return TYPE_INSTANCE;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
