/*
 * Field binding that reports CheckBoxField as its return type and FormField as its parent type;
 * both RuntimeType values are resolved once into static fields that every instance shares.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.RuntimeType;

class ElementTypeBinding extends FieldBinding {
    private static final RuntimeType firstType = TypeHelper.typeOf(CheckBoxField.class);
    private static final RuntimeType secondType = TypeHelper.typeOf(FormField.class);

    @Override
    public RuntimeType getReturnType() {
        return firstType;
    }

    @Override
    protected RuntimeType getParentType() {
        return secondType;
    }
}
