/*
 * Describes the script type for ExObject objects: build registers archive, classId, codeBase,
 * codeType, use and usehref, getParentType points to PropertyContainerSchema's container type, and
 * get_ and set_ calls for these names are resolved by PresentationDocument.invoke through the
 * object's property table.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class AppletElementHandler extends PresentationDocument {
    static final RuntimeType elementType = TypeHelper.toRuntimeType(ExObject.class);

    AppletElementHandler() {

    }

    @Override
    public void build() {
        this.addProperty("archive", 3);
        this.addProperty("classId", 3);
        this.addProperty("codeBase", 3);
        this.addProperty("codeType", 3);
        this.addProperty("use", 3);
        this.addProperty("usehref", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return AppletElementHandler.elementType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
