/*
 * Describes a binding whose return type is TextFieldWidget and whose parent type is FormField,
 * with both type handles looked up once into static fields.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class TypeMapping extends FieldBinding {
    private static final RuntimeType elementType = TypeHelper.typeOf(TextFieldWidget.class);
    private static final RuntimeType baseType = TypeHelper.typeOf(FormField.class);

    @Override
    public RuntimeType getReturnType() {
        return elementType;
    }

    @Override
    protected RuntimeType getParentType() {
        return baseType;
    }
}
