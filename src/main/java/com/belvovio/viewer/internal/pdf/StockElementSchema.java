/*
 * Script schema for ImagingAttributes objects that exposes imagingBBox, long, orientation, short
 * and stock along with use and usehref, with ImagingAttributes' runtime type and
 * BinaryBase.containerType as parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class StockElementSchema extends PresentationDocument {
    /**
     * Resolved once when the class loads and shared by every call.
     */
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(ImagingAttributes.class);

    @Override
    public void build() {
        addAttribute("imagingBBox", 3);
        addAttribute("long", 3);
        addAttribute("orientation", 3);
        addAttribute("short", 3);
        addAttribute("stock", 3);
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
