/*
 * Script schema for SolidElement objects that registers only use and usehref, with SolidElement's
 * runtime type and BinaryBase.containerType as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class ReferenceElementSchema extends PresentationDocument {
    /**
     * Resolved once when the class loads and shared by every call.
     */
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(SolidElement.class);

    @Override
    public void build() {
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
