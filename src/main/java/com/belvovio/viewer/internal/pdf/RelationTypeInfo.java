/*
 * Describes the scripting type for XfaSubformSet objects. It registers four attributes (relation,
 * relevant, use and usehref), all with flag 3, returns the XfaSubformSet runtime type and gives
 * BinaryBase.containerType as the parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class RelationTypeInfo extends PresentationDocument {
    static final RuntimeType relationType = TypeHelper.typeOf(XfaSubformSet.class);

    @Override
    public void registerAttributes() {
        registerAttribute("relation", 3);
        registerAttribute("relevant", 3);
        registerAttribute("use", 3);
        registerAttribute("usehref", 3);
    }

    @Override
    public RuntimeType getType() {
        return relationType;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
