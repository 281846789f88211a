/*
 * Describes the scripting type for XfaStipple objects. It registers the rate, use and usehref
 * attributes with flag 3, reports the XfaStipple runtime type and gives BinaryBase.containerType
 * as the parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class RateTypeInfo extends PresentationDocument {
    static final RuntimeType rateType = TypeHelper.typeOf(XfaStipple.class);

    @Override
    public void registerAttributes() {
        registerAttribute("rate", 3);
        registerAttribute("use", 3);
        registerAttribute("usehref", 3);
    }

    @Override
    public RuntimeType getType() {
        return rateType;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
