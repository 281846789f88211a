/*
 * Describes the script type for Event2 objects: build registers the activity, ref, use and usehref
 * properties, the parent type is PropertyContainerSchema's container type, and get_ and set_ calls
 * for these names are resolved by PresentationDocument.invoke against the object's property table.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class ActivityElementHandler extends PresentationDocument {
    static final RuntimeType elementType = TypeHelper.toRuntimeType(Event2.class);

    ActivityElementHandler() {

    }

    @Override
    public void build() {
        this.addProperty("activity", 3);
        this.addProperty("ref", 3);
        this.addProperty("use", 3);
        this.addProperty("usehref", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return ActivityElementHandler.elementType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
