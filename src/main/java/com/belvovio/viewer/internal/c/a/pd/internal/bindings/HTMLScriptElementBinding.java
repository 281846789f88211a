/*
 * Exposes six properties of a script element (text, event, charset, defer, src and type) to
 * scripted access by pairing each name with a getter delegate and a setter delegate in the
 * registry passed to defineProperties. Each delegate forwards to a private method. The getter
 * reads the element field and turns it into a PropertyValue through the inherited toPropertyValue.
 * The setter converts the incoming value to the field's Java type with ValueConverter and writes
 * it back. The binding keeps no state of its own beyond the context handed to its superclass, so
 * every read and write goes straight to the element passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLScriptElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * The type argument makes every delegate below receive an HTMLScriptElement, so the private
 * accessors can call its getters and setters without casting.
 */
public class HTMLScriptElementBinding extends ElementBinding2<HTMLScriptElement> {
    public HTMLScriptElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HTMLScriptElement";
    }

    @Override
    public String getBaseName() {
        // The same "HTMLElement" string is returned by the style and caption bindings in this
        // package.
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Every registration in this method passes the same arguments in the same order: the
        // script-visible name, the constant 3, a one-argument getter and a two-argument setter. A
        // new property should follow that pattern and add a matching private getter/setter pair.
        registry.registerUnary("text", 3,
                new AsyncFunc1<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLScriptElement element) {
                        return getText(element);
                    }
                },
                new AsyncAction2<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLScriptElement element, PropertyValue obj) {
                        setText(element, obj);
                    }
                });
        registry.registerUnary("event", 3,
                new AsyncFunc1<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLScriptElement element) {
                        return getEvent(element);
                    }
                },
                new AsyncAction2<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLScriptElement element, PropertyValue obj) {
                        setEvent(element, obj);
                    }
                });
        registry.registerUnary("charset", 3,
                new AsyncFunc1<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLScriptElement element) {
                        return getCharset(element);
                    }
                },
                new AsyncAction2<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLScriptElement element, PropertyValue obj) {
                        setCharset(element, obj);
                    }
                });
        // defer is the only boolean property here; its delegates route through getDefer/setDefer,
        // which box and unbox instead of passing strings.
        registry.registerUnary("defer", 3,
                new AsyncFunc1<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLScriptElement element) {
                        return getDefer(element);
                    }
                },
                new AsyncAction2<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLScriptElement element, PropertyValue obj) {
                        setDefer(element, obj);
                    }
                });
        registry.registerUnary("src", 3,
                new AsyncFunc1<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLScriptElement element) {
                        return getSrc(element);
                    }
                },
                new AsyncAction2<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLScriptElement element, PropertyValue obj) {
                        setSrc(element, obj);
                    }
                });
        registry.registerUnary("type", 3,
                new AsyncFunc1<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(HTMLScriptElement element) {
                        return getType(element);
                    }
                },
                new AsyncAction2<HTMLScriptElement, PropertyValue>() {
                    @Override
                    public void invoke(HTMLScriptElement element, PropertyValue obj) {
                        setType(element, obj);
                    }
                });
    }

    private PropertyValue getText(HTMLScriptElement element) {
        // The string is passed as Object, unconverted, so a null from getText reaches
        // toPropertyValue as null.
        return toPropertyValue((Object) element.getText());
    }

    private void setText(HTMLScriptElement element, PropertyValue value) {
        // The raw payload from value.getValue() is converted toward String and then cast. A
        // non-String result throws ClassCastException, while a null result passes the cast and is
        // stored as null. The same steps are used for event, charset, src and type.
        element.setText((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getEvent(HTMLScriptElement element) {
        return toPropertyValue((Object) element.getEvent());
    }

    private void setEvent(HTMLScriptElement element, PropertyValue value) {
        element.setEvent((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getCharset(HTMLScriptElement element) {
        return toPropertyValue((Object) element.getCharset());
    }

    private void setCharset(HTMLScriptElement element, PropertyValue value) {
        element.setCharset((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getDefer(HTMLScriptElement element) {
        // The primitive is boxed with Boolean.valueOf and then passed through TypeHelper.wrap
        // before toPropertyValue, rather than being handed over as Object like the string
        // properties.
        return toPropertyValue(TypeHelper.wrap(Boolean.valueOf(element.getDefer())));
    }

    private void setDefer(HTMLScriptElement element, PropertyValue value) {
        // The conversion targets Boolean.TYPE (primitive boolean), and TypeHelper.cast hands back
        // an object that is unboxed with booleanValue(). If that object were null, a
        // NullPointerException would be thrown before setDefer runs, leaving the element
        // unchanged.
        element.setDefer(TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Boolean.TYPE)), Boolean.TYPE).booleanValue());
    }

    private PropertyValue getSrc(HTMLScriptElement element) {
        return toPropertyValue((Object) element.getSrc());
    }

    private void setSrc(HTMLScriptElement element, PropertyValue value) {
        element.setSrc((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getType(HTMLScriptElement element) {
        return toPropertyValue((Object) element.getType());
    }

    private void setType(HTMLScriptElement element, PropertyValue value) {
        element.setType((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
