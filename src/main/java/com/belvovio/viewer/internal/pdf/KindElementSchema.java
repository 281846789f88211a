/*
 * Script schema for LinearElement objects that exposes type, use and usehref, with LinearElement's
 * runtime type and BinaryBase.containerType as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class KindElementSchema extends PresentationDocument {
    /**
     * Resolved once when the class loads and shared by every call.
     */
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(LinearElement.class);

    @Override
    public void build() {
        addAttribute("type", 3);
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
