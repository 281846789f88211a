package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class PropertyContainerSchema extends PropertyNameResolver {
    static final RuntimeType containerType = TypeHelper.getRuntimeType(PropertyContainer.class);
    static PropertyContainerSchema instance;
    /**
     * The order here fixes the switch indices in invoke, from 0 for applyXSL to 5 for
     * get_oneOfChild, and the two must stay in step.
     */
    private static final NameIndex memberNames = new NameIndex("applyXSL", "assignNode", "clone", "get_id", "get_isContainer", "get_oneOfChild");

    @Override
    public void build() {
        declareName("applyXSL");
        declareName("assignNode");
        declareName("clone");
        declareName("getAttribute");
        declareName("getElement");
        declareName("isPropertySpecified");
        declareName("loadXML");
        declareName("saveFilteredXML");
        declareName("saveXML");
        declareName("setAttribute");
        declareName("setElement");
        declareAttribute("id", 1);
        declareAttribute("isContainer", 1);
        declareAttribute("isNull", 1);
        declareAttribute("model", 1);
        declareAttribute("ns", 3);
        declareAttribute("oneOfChild", 1);
        // The most recently built schema is kept in a static field until reset() clears it.
        instance = this;
    }

    @Override
    public RuntimeType getReturnType() {
        return containerType;
    }

    @Override
    protected JsValue invoke(String memberName, JsValue target, JsValue[] arguments) {
        PropertyContainer container = (PropertyContainer) target.getNativeValue();
        // This is checked before any case that dereferences container, so isNull works when the
        // native value is null.
        if (StringHelper.equals(memberName, "get_isNull")) return boolValue(container == null);
        int index = memberNames.indexOf(memberName);
        switch (index) {
            // applyXSL, assignNode and clone all return undefined.
            case 0:
                return undefinedValue();
            case 1:
                return undefinedValue();
            case 2:
                return undefinedValue();
            case 3:
                return stringLiteral(container.getName());
            case 4:
                return boolValue(container.isVisible());
            // Returns undefined when there is no parent, which the base getParent always reports.
            // Otherwise the parent is wrapped as its own runtime type.
            case 5: {
                PropertyContainer parent = container.getParent();
                if (parent == null) return undefinedValue();
                return wrapTypedValue(parent, ObjectHelper.getTypeOf(parent));
            }
            default:
                // Any other name, such as getAttribute, is passed to the parent resolver.
                return super.invoke(memberName, target, arguments);
        }

    }

    @Override
    protected RuntimeType getParentType() {
        return SomExpressionResolver.SOM_RESOLVER_TYPE;
    }

    public static void reset() {
        instance = null;
    }
}
