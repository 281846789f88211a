/*
 * Describes XfaTemplate to the property-resolution layer. getReturnType reports the XfaTemplate
 * runtime type, getParentType reports the shared container schema type, and build registers no
 * attributes of its own.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ButtonElementAdapter extends PropertyNameResolver {
    static final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType typeHandle = TypeHelper.toRuntimeType(XfaTemplate.class);

    @Override
    public void build() {
    }

    @Override
    public RuntimeType getReturnType() {
        return typeHandle;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
