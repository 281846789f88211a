/*
 * Describes the scripting type for XfaSetProperty objects. It registers the connection and target
 * attributes with flag 3, reports the XfaSetProperty runtime type and gives
 * BinaryBase.containerType as the parent type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ConnectionTypeInfo extends PresentationDocument {
    static final RuntimeType connectionType = com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.typeOf(XfaSetProperty.class);

    @Override
    public void registerAttributes() {
        registerAttribute("connection", 3);
        registerAttribute("target", 3);
    }

    @Override
    public RuntimeType getType() {
        return connectionType;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
