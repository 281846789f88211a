/*
 * Binds script access to PropertyValueHolder objects, registering value and target with different
 * flags. Unlike the element handlers it extends FunctionBuilderBase directly, so invoke alone
 * decides every key. get_value and set_value read and replace the holder's string, and get_target
 * wraps the source object with its own runtime type. Any other key returns undefined.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.FunctionBuilderBase;

class ValueElementHandler extends FunctionBuilderBase {
    public static final RuntimeType elementType = TypeHelper.toRuntimeType(PropertyValueHolder.class);

    /**
     * Order must match the invoke switch: 0 is get_value, 1 is set_value and 2 is get_target.
     */
    private static final NameIndex accessorNames = new NameIndex(
            "get_value", "set_value", "get_target");

    ValueElementHandler() {

    }

    @Override
    public RuntimeType getReturnType() {
        return ValueElementHandler.elementType;
    }

    @Override
    public void build() {
        this.addProperty("value", 3);
        this.addProperty("target", 1);
    }

    @Override
    protected JsValue invoke(String key, JsValue _this, JsValue[] args) {
        PropertyValueHolder obj = (PropertyValueHolder) _this.unwrap();

        switch (ValueElementHandler.accessorNames.indexOf(key)) {
            case 0:
                return this.wrapString(obj.getValue());

            case 1:
                // Stores the first argument's string form, so at least one argument is required.
                obj.setValue(args[0].toString());
                break;

            case 2:
                return this.wrapTypedValue(obj.getSource(), ObjectHelper.getType(obj.getSource()));
        }

        return this.undefinedValue();
    }
}
