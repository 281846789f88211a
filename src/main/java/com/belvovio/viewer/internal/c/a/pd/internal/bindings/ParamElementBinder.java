/*
 * Makes four string properties of an HTMLParamElement readable and writable: name, type, value and
 * valueType. Each gets a getter and setter pair registered with the FunctionRegistry. Getters read
 * the element and hand the string, statically typed as Object, to the inherited wrap. Setters take
 * the PropertyValue's raw object, convert it to String with ObjectConverter.changeType and write
 * the result to the element. Unlike the link and optgroup binders, no property here goes through
 * TypeOperators.box or unbox.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLParamElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * The Object Binder for HTMLParamElement Class
 */
public class ParamElementBinder extends ElementBinding2<HTMLParamElement> {
    /**
     * Only forwards the context; the binder declares no fields of its own.
     */
    public ParamElementBinder(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLParamElement";
    }

    @Override
    public String getBaseElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Each property is registered with the same second argument, 3. The getter and setter
        // objects call back through ParamElementBinder.this, since plain this inside an anonymous
        // class refers to that delegate object.
        registry.registerUnary("name", 3, new AsyncFunc1<HTMLParamElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLParamElement element) {
                        return ParamElementBinder.this.getName(element);
                    }
                },
                new AsyncAction2<HTMLParamElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLParamElement element, PropertyValue value) {
                        ParamElementBinder.this.setName(element, value);
                    }
                });
        registry.registerUnary("type", 3, new AsyncFunc1<HTMLParamElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLParamElement element) {
                        return ParamElementBinder.this.getType(element);
                    }
                },
                new AsyncAction2<HTMLParamElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLParamElement element, PropertyValue value) {
                        ParamElementBinder.this.setType(element, value);
                    }
                });
        // The property named "value" has a setter whose parameter is also named value. In setValue
        // that parameter is the incoming PropertyValue, and element.setValue receives the
        // converted string, not the PropertyValue itself.
        registry.registerUnary("value", 3, new AsyncFunc1<HTMLParamElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLParamElement element) {
                        return ParamElementBinder.this.getValue(element);
                    }
                },
                new AsyncAction2<HTMLParamElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLParamElement element, PropertyValue value) {
                        ParamElementBinder.this.setValue(element, value);
                    }
                });
        registry.registerUnary("valueType", 3, new AsyncFunc1<HTMLParamElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLParamElement element) {
                        return ParamElementBinder.this.getValueType(element);
                    }
                },
                new AsyncAction2<HTMLParamElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLParamElement element, PropertyValue value) {
                        ParamElementBinder.this.setValueType(element, value);
                    }
                });
    }

    private PropertyValue getName(HTMLParamElement element) {
        // The Object cast sets the static type the compiler sees, so wrap is resolved against its
        // Object-accepting form. The other getters here do the same.
        return wrap((Object) element.getName());
    }

    private void setName(HTMLParamElement element, PropertyValue value) {
        // A null value throws NullPointerException at value.toObject(). A changeType result that
        // is neither a String nor null makes the (String) cast throw ClassCastException. In both
        // cases this happens before the element is changed.
        element.setName((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getType(HTMLParamElement element) {
        return wrap((Object) element.getType());
    }

    private void setType(HTMLParamElement element, PropertyValue value) {
        element.setType((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getValue(HTMLParamElement element) {
        return wrap((Object) element.getValue());
    }

    private void setValue(HTMLParamElement element, PropertyValue value) {
        element.setValue((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getValueType(HTMLParamElement element) {
        return wrap((Object) element.getValueType());
    }

    private void setValueType(HTMLParamElement element, PropertyValue value) {
        // valueType is written through the same string conversion as the other three properties.
        // Any value that changeType can turn into a String is accepted here without further
        // checks.
        element.setValueType((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }
}
