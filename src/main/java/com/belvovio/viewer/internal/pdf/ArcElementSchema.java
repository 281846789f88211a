/*
 * Script schema for ArcElement objects: build registers the arc's attribute names, and
 * getReturnType and getParentType answer with ArcElement's runtime type, computed once, and with
 * BinaryBase.containerType.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class ArcElementSchema extends PresentationDocument {
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(ArcElement.class);

    @Override
    public void build() {
        // All six names pass the same second argument, 3, and are listed alphabetically.
        addAttribute("circular", 3);
        addAttribute("hand", 3);
        addAttribute("startAngle", 3);
        addAttribute("sweepAngle", 3);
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
