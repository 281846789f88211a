/*
 * Script schema for AssistAttributeSet objects that exposes role, use and usehref, with
 * AssistAttributeSet's runtime type and BinaryBase.containerType as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class RoleElementSchema extends PresentationDocument {
    /**
     * Cached at class load, so getReturnType returns the same instance each time.
     */
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(AssistAttributeSet.class);

    @Override
    public void build() {
        addAttribute("role", 3);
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
