/*
 * Makes two HTMLOptGroupElement properties readable and writable: the boolean disabled and the
 * string label. It registers a getter and setter for each with the FunctionRegistry. Getters pass
 * the element's value to the inherited wrap. Setters convert the incoming PropertyValue with
 * ObjectConverter.changeType before writing it back to the element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptGroupElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * The Object Binder for HTMLOptGroupElement Class
 */
public class OptGroupElementBinder extends ElementBinding2<HTMLOptGroupElement> {
    public OptGroupElementBinder(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLOptGroupElement";
    }

    @Override
    public String getBaseElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Both registrations use the same second argument, 3. OptGroupElementBinder.this is needed
        // inside the anonymous classes to reach the binder's private helpers, because plain this
        // there is the delegate object.
        registry.registerUnary("disabled", 3, new AsyncFunc1<HTMLOptGroupElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLOptGroupElement element) {
                        return OptGroupElementBinder.this.getDisabled(element);
                    }
                },
                new AsyncAction2<HTMLOptGroupElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLOptGroupElement element, PropertyValue value) {
                        OptGroupElementBinder.this.setDisabled(element, value);
                    }
                });
        registry.registerUnary("label", 3, new AsyncFunc1<HTMLOptGroupElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLOptGroupElement element) {
                        return OptGroupElementBinder.this.getLabel(element);
                    }
                },
                new AsyncAction2<HTMLOptGroupElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLOptGroupElement element, PropertyValue value) {
                        OptGroupElementBinder.this.setLabel(element, value);
                    }
                });
    }

    /**
     * The primitive from getDisabled becomes a Boolean via Boolean.valueOf and is then passed
     * through TypeOperators.box before wrap turns it into a PropertyValue.
     */
    private PropertyValue getDisabled(HTMLOptGroupElement element) {
        return wrap(TypeOperators.box(Boolean.valueOf(element.getDisabled())));
    }

    /**
     * Conversion runs changeType to the boolean type, then unbox, then booleanValue. A null value
     * fails at value.toObject() with a NullPointerException before the element changes.
     */
    private void setDisabled(HTMLOptGroupElement element, PropertyValue value) {
        element.setDisabled(TypeOperators.unbox(ObjectConverter.changeType(value.toObject(),
                TypeOperators.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private PropertyValue getLabel(HTMLOptGroupElement element) {
        return wrap((Object) element.getLabel());
    }

    private void setLabel(HTMLOptGroupElement element, PropertyValue value) {
        // The (String) cast accepts a String or null from changeType and throws ClassCastException
        // on anything else, leaving the label unchanged.
        element.setLabel((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }
}
