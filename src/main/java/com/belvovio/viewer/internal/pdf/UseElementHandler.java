/*
 * Describes the script type for Extras objects: it registers only the use and usehref properties
 * and names PropertyContainerSchema's container type as its parent, with reads and writes handled
 * by PresentationDocument.invoke.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class UseElementHandler extends PresentationDocument {
    static final RuntimeType elementType = TypeHelper.toRuntimeType(Extras.class);

    UseElementHandler() {

    }

    @Override
    public void build() {
        this.addProperty("use", 3);
        this.addProperty("usehref", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return UseElementHandler.elementType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
