/*
 * Property-access handler for FilterElement under the shared property container parent type; it
 * registers only the use and usehref properties, each with value 3.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class UseElementHandler2 extends PropertyAccessHandler {

    static final RuntimeType useElementType = TypeHelper.getType(FilterElement.class);

    @Override
    public void build() {
        addProperty("use", 3);
        addProperty("usehref", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return useElementType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
