/*
 * Describes TextFormField for the form-field script layer. getReturnType reports TextFormField and
 * getParentType reports FormField, and both types are resolved once into static fields when the
 * class loads.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class ConverterElementAdapter extends FormFieldScripts {
    private static final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType inputType = TypeHelper.toRuntimeType(TextFormField.class);
    private static final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType outputType = TypeHelper.toRuntimeType(FormField.class);

    @Override
    public RuntimeType getReturnType() {
        return inputType;
    }

    @Override
    protected RuntimeType getParentType() {
        return outputType;
    }
}
