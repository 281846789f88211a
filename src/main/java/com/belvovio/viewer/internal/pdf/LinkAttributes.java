/*
 * Binds the CertificatesElement type to the property-access handler: build registers the url, use
 * and usehref names, each with argument 3, and the parent type is the shared container schema
 * type.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.RuntimeType;

class LinkAttributes extends PropertyAccessHandler {
    static final RuntimeType targetType = TypeHelper.typeOf(CertificatesElement.class);

    @Override
    public RuntimeType getReturnType() {
        return targetType;
    }

    @Override
    public void build() {
        register("url", 3);
        register("use", 3);
        register("usehref", 3);
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
