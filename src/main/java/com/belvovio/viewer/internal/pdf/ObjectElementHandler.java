/*
 * Binds script access to ExData objects. build registers the property names, and invoke serves
 * get_{default} and set_{default} by reading or replacing the object's content. Every other
 * accessor key goes to PresentationDocument.invoke, which looks the name up in the object's
 * property table.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class ObjectElementHandler extends PresentationDocument {
    static final RuntimeType elementType = TypeHelper.toRuntimeType(ExData.class);

    /**
     * Index order matters: 0 is the getter and 1 the setter in the invoke switch.
     */
    private static final NameIndex accessorNames = new NameIndex(
            "get_{default}", "set_{default}");

    ObjectElementHandler() {

    }

    @Override
    public void build() {
        this.addProperty("{default}", 3);
        this.addProperty("contentType", 3);
        this.addProperty("href", 3);
        this.addProperty("maxLength", 3);
        this.addProperty("transferEncoding", 3);
        this.addProperty("use", 3);
        this.addProperty("usehref", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return ObjectElementHandler.elementType;
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }

    @Override
    protected JsValue invoke(String key, JsValue _this, JsValue[] args) {
        ExData obj = (ExData) _this.unwrap();

        switch (ObjectElementHandler.accessorNames.indexOf(key)) {
            case 0:
                return this.wrapString(obj.getContent());

            case 1:
                // The setter stores the first argument's string form and returns undefined, so
                // args must hold at least one element.
                obj.setContent(args[0].toString());
                return this.undefinedValue();

            default:
                return super.invoke(key, _this, args);
        }
    }
}
