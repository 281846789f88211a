/*
 * Describes the scripting type for XfaSubmit objects. registerAttributes adds seven attributes,
 * each with flag 3. getType returns the XfaSubmit runtime type, held in a static field that is
 * computed once at class load, and getParentType returns BinaryBase.containerType.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class ConvertTypeInfo extends PresentationDocument {
    static final RuntimeType convertType = TypeHelper.typeOf(XfaSubmit.class);

    @Override
    public void registerAttributes() {
        registerAttribute("embedPDF", 3);
        registerAttribute("format", 3);
        registerAttribute("target", 3);
        registerAttribute("textEncoding", 3);
        registerAttribute("use", 3);
        registerAttribute("usehref", 3);
        registerAttribute("xdpContent", 3);
    }

    @Override
    public RuntimeType getType() {
        return convertType;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
