/*
 * Binds the CheckButtonField type to the property-access handler: build registers the
 * allowNeutral, shape, size, use and usehref names, each with argument 3, and the parent type is
 * the shared container schema type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.RuntimeType;

class ShapeAttributes extends PropertyAccessHandler {
    static final RuntimeType targetType = TypeHelper.typeOf(CheckButtonField.class);

    @Override
    public RuntimeType getReturnType() {
        return targetType;
    }

    @Override
    public void build() {
        register("allowNeutral", 3);
        register("shape", 3);
        register("size", 3);
        register("use", 3);
        register("usehref", 3);
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
