/*
 * Script binding description for the XmlWriter type. registerAttributes declares the override,
 * relevant, use and usehref attributes, each with flag 3, and getParentType names
 * BinaryBase.containerType as its parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class OverrideElement extends PresentationDocument {
    static final RuntimeType TYPE_OVERRIDE = TypeHelper.<XmlWriter>typeOf(XmlWriter.class);

    @Override
    public void registerAttributes() {
        declare( "override", 3);
        declare( "relevant", 3);
        declare("use", 3);
        declare("usehref", 3);
    }

    @Override
    public RuntimeType getType() {
        return TYPE_OVERRIDE;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
