/*
 * Script schema for AreaElement objects that exposes colSpan, relevant, x and y along with use and
 * usehref, with AreaElement's runtime type and BinaryBase.containerType as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class ShapeAttributeSchema extends PresentationDocument {
    /**
     * Cached at class load, so getReturnType returns the same instance on every call.
     */
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(AreaElement.class);

    @Override
    public void build() {
        addAttribute("colSpan", 3);
        addAttribute("relevant", 3);
        addAttribute("use", 3);
        addAttribute("usehref", 3);
        addAttribute("x", 3);
        addAttribute("y", 3);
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
