/*
 * Script schema for KeepElement objects that exposes intact, next and previous along with use and
 * usehref, with KeepElement's runtime type and BinaryBase.containerType as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class PageNavElementSchema extends PresentationDocument {
    /**
     * Cached at class load and returned unchanged by getReturnType.
     */
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(KeepElement.class);

    @Override
    public void build() {
        addAttribute("intact", 3);
        addAttribute("next", 3);
        addAttribute("previous", 3);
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
