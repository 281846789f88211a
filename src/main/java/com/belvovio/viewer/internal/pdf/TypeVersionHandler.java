/*
 * Property-access handler for HandlerElement under the shared property container parent type; it
 * registers type, use, usehref and version, each with the same value 3.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class TypeVersionHandler extends PropertyAccessHandler {

    static final RuntimeType elementType = TypeHelper.getType(HandlerElement.class);

    @Override
    public void build() {
        addProperty("type", 3);
        addProperty("use", 3);
        addProperty("usehref", 3);
        addProperty("version", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return elementType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
