/*
 * Makes nine properties of an HTMLLinkElement readable and writable: the boolean disabled and
 * eight string attributes. defineProperties registers a getter and a setter for each property name
 * with the FunctionRegistry it is given. Each getter reads the element's current value and passes
 * it to the inherited wrap method to produce a PropertyValue. Each setter unpacks the incoming
 * PropertyValue with toObject, converts it with ObjectConverter.changeType to the Java type the
 * element expects, and writes the result to the element. The class declares no fields of its own;
 * the BrowsingContext goes only to the base class constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLLinkElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeOperators;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * The Object Binder for HTMLLinkElement Class
 */
public class LinkElementBinder extends ElementBinding2<HTMLLinkElement> {
    /**
     * Forwards the browsing context to the base binding and does nothing else.
     */
    public LinkElementBinder(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLLinkElement";
    }

    @Override
    public String getBaseElementName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Each registration passes the property name, the second argument 3 (the same for every
        // property here), a getter and a setter. The anonymous classes call back through
        // LinkElementBinder.this because plain this inside them refers to the AsyncFunc1 or
        // AsyncAction2 object, while the private helpers belong to the binder.
        registry.registerUnary("disabled", 3, new AsyncFunc1<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLLinkElement element) {
                        return LinkElementBinder.this.getDisabled(element);
                    }
                },
                new AsyncAction2<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLLinkElement element, PropertyValue value) {
                        LinkElementBinder.this.setDisabled(element, value);
                    }
                });
        // The remaining eight registrations follow the same pattern as disabled but route to
        // string getters and setters. Adding a property means adding a registration here plus a
        // matching private get/set pair below.
        registry.registerUnary("charset", 3, new AsyncFunc1<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLLinkElement element) {
                        return LinkElementBinder.this.getCharset(element);
                    }
                },
                new AsyncAction2<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLLinkElement element, PropertyValue value) {
                        LinkElementBinder.this.setCharset(element, value);
                    }
                });
        registry.registerUnary("href", 3, new AsyncFunc1<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLLinkElement element) {
                        return LinkElementBinder.this.getHref(element);
                    }
                },
                new AsyncAction2<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLLinkElement element, PropertyValue value) {
                        LinkElementBinder.this.setHref(element, value);
                    }
                });
        registry.registerUnary("hreflang", 3, new AsyncFunc1<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLLinkElement element) {
                        return LinkElementBinder.this.getHreflang(element);
                    }
                },
                new AsyncAction2<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLLinkElement element, PropertyValue value) {
                        LinkElementBinder.this.setHreflang(element, value);
                    }
                });
        registry.registerUnary("media", 3, new AsyncFunc1<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLLinkElement element) {
                        return LinkElementBinder.this.getMedia(element);
                    }
                },
                new AsyncAction2<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLLinkElement element, PropertyValue value) {
                        LinkElementBinder.this.setMedia(element, value);
                    }
                });
        registry.registerUnary("rel", 3, new AsyncFunc1<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLLinkElement element) {
                        return LinkElementBinder.this.getRel(element);
                    }
                },
                new AsyncAction2<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLLinkElement element, PropertyValue value) {
                        LinkElementBinder.this.setRel(element, value);
                    }
                });
        registry.registerUnary("rev", 3, new AsyncFunc1<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLLinkElement element) {
                        return LinkElementBinder.this.getRev(element);
                    }
                },
                new AsyncAction2<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLLinkElement element, PropertyValue value) {
                        LinkElementBinder.this.setRev(element, value);
                    }
                });
        registry.registerUnary("target", 3, new AsyncFunc1<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLLinkElement element) {
                        return LinkElementBinder.this.getTarget(element);
                    }
                },
                new AsyncAction2<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLLinkElement element, PropertyValue value) {
                        LinkElementBinder.this.setTarget(element, value);
                    }
                });
        registry.registerUnary("type", 3, new AsyncFunc1<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLLinkElement element) {
                        return LinkElementBinder.this.getType(element);
                    }
                },
                new AsyncAction2<HTMLLinkElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLLinkElement element, PropertyValue value) {
                        LinkElementBinder.this.setType(element, value);
                    }
                });
    }

    /**
     * Boolean.valueOf turns the primitive into a Boolean, and TypeOperators.box is applied to that
     * before wrap. For example, an element whose getDisabled returns true yields wrap applied to
     * box(Boolean.TRUE).
     */
    private PropertyValue getDisabled(HTMLLinkElement element) {
        return wrap(TypeOperators.box(Boolean.valueOf(element.getDisabled())));
    }

    /**
     * Trace for a write: value.toObject() produces the raw value, and changeType converts it to
     * the type given by TypeOperators.typeOf(boolean.class). unbox then yields an object whose
     * booleanValue supplies the primitive for setDisabled. If value is null, value.toObject()
     * throws a NullPointerException before the element is touched.
     */
    private void setDisabled(HTMLLinkElement element, PropertyValue value) {
        element.setDisabled(TypeOperators.unbox(ObjectConverter.changeType(value.toObject(),
                TypeOperators.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    /**
     * The cast to Object fixes the argument's static type, so the compiler resolves wrap against
     * its Object-accepting form. The string getters below use the same form.
     */
    private PropertyValue getCharset(HTMLLinkElement element) {
        return wrap((Object) element.getCharset());
    }

    /**
     * The (String) cast accepts a String or null from changeType, and a null result reaches
     * setCharset as null. Any other result type makes the cast throw ClassCastException before the
     * element changes.
     */
    private void setCharset(HTMLLinkElement element, PropertyValue value) {
        element.setCharset((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getHref(HTMLLinkElement element) {
        return wrap((Object) element.getHref());
    }

    /**
     * href, and each later string setter, uses the same changeType-to-String step as setCharset. A
     * value of another type, such as a number, therefore goes through changeType rather than
     * straight to the element.
     */
    private void setHref(HTMLLinkElement element, PropertyValue value) {
        element.setHref((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getHreflang(HTMLLinkElement element) {
        return wrap((Object) element.getHreflang());
    }

    private void setHreflang(HTMLLinkElement element, PropertyValue value) {
        element.setHreflang((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getMedia(HTMLLinkElement element) {
        return wrap((Object) element.getMedia());
    }

    private void setMedia(HTMLLinkElement element, PropertyValue value) {
        element.setMedia((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getRel(HTMLLinkElement element) {
        return wrap((Object) element.getRel());
    }

    private void setRel(HTMLLinkElement element, PropertyValue value) {
        element.setRel((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getRev(HTMLLinkElement element) {
        return wrap((Object) element.getRev());
    }

    private void setRev(HTMLLinkElement element, PropertyValue value) {
        element.setRev((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getTarget(HTMLLinkElement element) {
        return wrap((Object) element.getTarget());
    }

    private void setTarget(HTMLLinkElement element, PropertyValue value) {
        element.setTarget((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }

    private PropertyValue getType(HTMLLinkElement element) {
        return wrap((Object) element.getType());
    }

    /**
     * This is the last string setter. Like the others, it reads value.toObject() once and writes
     * the converted result straight to the element, with no check of the string's content.
     */
    private void setType(HTMLLinkElement element, PropertyValue value) {
        element.setType((String) ObjectConverter.changeType(value.toObject(), TypeOperators.typeOf(String.class)));
    }
}
