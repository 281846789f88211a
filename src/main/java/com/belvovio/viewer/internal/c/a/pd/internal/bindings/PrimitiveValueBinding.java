/*
 * Exposes a CSSPrimitiveValue to script as CSSPrimitiveValue, with CSSValue as its parent name. It
 * offers a read-only primitiveType property plus methods that read or set float and string values
 * and fetch counter, rect and RGB color objects. Methods use two registration forms: registerArgs
 * for the two setters, whose delegates return nothing, and registerArray for the getters, whose
 * delegates return a PropertyValue. Numeric arguments are converted with ValueConverter to the
 * Java type they need and then unboxed. Object results are wrapped through DomBinding.getOrAttach
 * with this binding's BrowsingContext.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

public class PrimitiveValueBinding extends ElementBinding2<CSSPrimitiveValue> {
    public PrimitiveValueBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CSSPrimitiveValue";
    }

    @Override
    public String getParentName() {
        return "CSSValue";
    }

    @Override
    protected void defineProperties(FunctionRegistry functions) {
        // primitiveType is the only entry registered through registerUnary, and it passes null as
        // its setter, so it is read-only. Every other entry is a method call.
        functions.registerUnary("primitiveType", 1, new AsyncFunc1<CSSPrimitiveValue, PropertyValue>() {
            @Override
            public PropertyValue invoke(CSSPrimitiveValue t1) {
                return getPrimitiveType(t1);
            }
        }, null);
        functions.registerArgs("setFloatValue", new AsyncAction2<CSSPrimitiveValue, PropertyValue[]>() {
            @Override
            public void invoke(CSSPrimitiveValue t1, PropertyValue[] t2) {
                setFloatValue(t1, t2);
            }
        });
        functions.registerArray("getFloatValue", new AsyncFunc2<CSSPrimitiveValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(CSSPrimitiveValue t1, PropertyValue[] t2) {
                return getFloatValue(t1, t2);
            }
        });
        functions.registerArgs("setStringValue", new AsyncAction2<CSSPrimitiveValue, PropertyValue[]>() {
            @Override
            public void invoke(CSSPrimitiveValue t1, PropertyValue[] t2) {
                setStringValue(t1, t2);
            }
        });
        functions.registerArray("getStringValue", new AsyncFunc2<CSSPrimitiveValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(CSSPrimitiveValue t1, PropertyValue[] t2) {
                return getStringValue(t1, t2);
            }
        });
        functions.registerArray("getCounterValue", new AsyncFunc2<CSSPrimitiveValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(CSSPrimitiveValue t1, PropertyValue[] t2) {
                return getCounterValue(t1, t2);
            }
        });
        functions.registerArray("getRectValue", new AsyncFunc2<CSSPrimitiveValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(CSSPrimitiveValue t1, PropertyValue[] t2) {
                return getRectValue(t1, t2);
            }
        });
        functions.registerArray("getRGBColorValue", new AsyncFunc2<CSSPrimitiveValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(CSSPrimitiveValue t1, PropertyValue[] t2) {
                return getRGBColorValue(t1, t2);
            }
        });
    }

    private PropertyValue getPrimitiveType(CSSPrimitiveValue value) {
        return toPropertyValue(TypeHelper.box(value.getPrimitiveType()));
    }

    private void setFloatValue(CSSPrimitiveValue value, final PropertyValue[] args) {
        // Needs two arguments, and fewer throw ArrayIndexOutOfBoundsException before the value is
        // touched. The first is converted to int and the second to float. For example, if the
        // conversions yield 5 and 12.5, the call becomes setFloatValue(5, 12.5f).
        value.setFloatValue(TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(int.class)), int.class).intValue(), TypeHelper.cast(ValueConverter.convert(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
    }

    private PropertyValue getFloatValue(CSSPrimitiveValue value, final PropertyValue[] args) {
        // Reads only the first argument, converts it to int and passes it to getFloatValue. The
        // float result is boxed before it becomes a PropertyValue. An empty argument array throws
        // ArrayIndexOutOfBoundsException.
        return toPropertyValue(TypeHelper.box(value.getFloatValue(TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(int.class)), int.class).intValue())));
    }

    private void setStringValue(CSSPrimitiveValue value, final PropertyValue[] args) {
        // The first argument is converted to int, but the second is cast straight to String
        // without conversion. A non-String value there throws ClassCastException, while null
        // passes through to setStringValue.
        value.setStringValue(TypeHelper.cast(ValueConverter.convert(args[0].getValue(), TypeHelper.typeOf(int.class)), int.class).intValue(), (String) args[1].getValue());
    }

    private PropertyValue getStringValue(CSSPrimitiveValue value, final PropertyValue[] args) {
        return toPropertyValue(value.getStringValue());
    }

    private PropertyValue getCounterValue(CSSPrimitiveValue value, final PropertyValue[] args) {
        // Counter, rect and RGB color results share one pattern: the returned object is cast to
        // DOMObject and wrapped through DomBinding.getOrAttach. When tryCast returns null, the
        // method returns null to script.
        DOMObject o = TypeHelper.tryCast(value.getCounterValue(), DOMObject.class);
        return o != null ? DomBinding.getOrAttach(o, this.getContext()).getMember() : null;
    }

    private PropertyValue getRectValue(CSSPrimitiveValue value, final PropertyValue[] args) {
        DOMObject o = TypeHelper.tryCast(value.getRectValue(), DOMObject.class);
        return o != null ? DomBinding.getOrAttach(o, this.getContext()).getMember() : null;
    }

    private PropertyValue getRGBColorValue(CSSPrimitiveValue value, final PropertyValue[] args) {
        DOMObject o = TypeHelper.tryCast(value.getRGBColorValue(), DOMObject.class);
        return o != null ? DomBinding.getOrAttach(o, this.getContext()).getMember() : null;
    }
}
