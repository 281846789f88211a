/*
 * Script schema that exposes only the use and usehref attributes for Signature2 objects, with
 * Signature2's runtime type and BinaryBase.containerType as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class BaseRefElementSchema extends PresentationDocument {
    /**
     * The type reported is Signature2, resolved once at class load.
     */
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(Signature2.class);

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
