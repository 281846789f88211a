/*
 * Exposes a CSS style declaration to the FunctionRegistry as three properties and six methods.
 * cssText, length and parentRule are registered as unary properties. item, getPropertyValue,
 * getPropertyCSSValue, removeProperty and getPropertyPriority are array-argument functions that
 * return a PropertyValue. setProperty is an action that returns nothing. Object results are
 * resolved through DomBinding against the browsing context. bindContext additionally stores the
 * CSS factory from the context's StyleService in the bound value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.html.services.StyleService;

/**
 * Contains properties and functions of the CSSStyleDeclaration type.
 */
public class CSSStyleDeclarationBinding extends ElementBinding2<ICSSStyleDeclaration> {
    public CSSStyleDeclarationBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "CSSStyleDeclaration";
    }

    @Override
    public String getParentName() {
        // The parent name reported here is CSS2Properties, not a generic CSS base name.
        return "CSS2Properties";
    }

    // region Properties
    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // cssText is the only property here with a setter; length and parentRule pass null
        // instead.
        registry.registerUnary("cssText", 3, new AsyncFunc1<ICSSStyleDeclaration, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleDeclaration p) {
                return getCSSText(p);
            }
        }, new AsyncAction2<ICSSStyleDeclaration, PropertyValue>() {
            @Override
            public void invoke(ICSSStyleDeclaration p1, PropertyValue p2) {
                setCSSText(p1, p2);
            }
        });
        registry.registerUnary("length", 1, new AsyncFunc1<ICSSStyleDeclaration, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleDeclaration p) {
                return getLength(p);
            }
        }, null);
        registry.registerUnary("parentRule", 1, new AsyncFunc1<ICSSStyleDeclaration, PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleDeclaration p) {
                return getParentRule(p);
            }
        }, null);
        // Methods are registered with registerArray, so each callback receives the call's
        // arguments as a PropertyValue array and must produce one PropertyValue.
        registry.registerArray("item", new AsyncFunc2<ICSSStyleDeclaration, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleDeclaration p1, PropertyValue[] p2) {
                return getItem(p1, p2);
            }
        });
        registry
                .registerArray("getPropertyValue", new AsyncFunc2<ICSSStyleDeclaration, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ICSSStyleDeclaration p1, PropertyValue[] p2) {
                        return getPropertyValue(p1, p2);
                    }
                });
        registry.registerArray("getPropertyCSSValue",
                new AsyncFunc2<ICSSStyleDeclaration, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ICSSStyleDeclaration p1, PropertyValue[] p2) {
                        return getPropertyCSSValue(p1, p2);
                    }
                });
        registry.registerArray("removeProperty", new AsyncFunc2<ICSSStyleDeclaration, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(ICSSStyleDeclaration p1, PropertyValue[] p2) {
                return removeProperty(p1, p2);
            }
        });
        registry.registerArray("getPropertyPriority",
                new AsyncFunc2<ICSSStyleDeclaration, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ICSSStyleDeclaration p1, PropertyValue[] p2) {
                        return getPropertyPriority(p1, p2);
                    }
                });
        // setProperty uses registerArgs with an action, so the call yields no value to the caller.
        registry.registerArgs("setProperty", new AsyncAction2<ICSSStyleDeclaration, PropertyValue[]>() {
            @Override
            public void invoke(ICSSStyleDeclaration p1, PropertyValue[] p2) {
                setProperty(p1, p2);
            }
        });
    }

    private PropertyValue getCSSText(ICSSStyleDeclaration instance) {
        return toValue((Object) instance.getCSSText());
    }

    private void setCSSText(ICSSStyleDeclaration instance, PropertyValue value) {
        instance.setCSSText((String) ValueConverter.convert(value.getValue(), TypeHelper.wrap(String.class)));
    }

    private PropertyValue getLength(ICSSStyleDeclaration instance) {
        // The int length is boxed to Integer and passed through TypeHelper.box before toValue.
        return toValue(TypeHelper.box(Integer.valueOf(instance.getLength())));
    }

    private PropertyValue getParentRule(ICSSStyleDeclaration instance) {
        // A null wrap result gives a null PropertyValue; otherwise the object is attached to this
        // context through DomBinding and its member is returned.
        DOMObject propertyValue = TypeHelper.wrap(instance.getParentRule(), DOMObject.class);
        return propertyValue != null ? DomBinding.getOrAttach(propertyValue, getContext()).getMember() : null;
    }

    private PropertyValue getPropertyValue(ICSSStyleDeclaration instance, PropertyValue[] args) {
        // The first argument is cast straight to String without ValueConverter, so callers must
        // pass at least one argument whose value is already a String; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return toValue((Object) instance.getPropertyValue((String) args[0].getArgument()));
    }

    private PropertyValue getPropertyCSSValue(ICSSStyleDeclaration instance, PropertyValue[] args) {
        // The looked-up value is wrapped as a DOMObject and resolved through DomBinding like
        // parentRule, returning null when the wrap yields null.
        DOMObject propertyValue = TypeHelper.wrap(instance.getPropertyCSSValue((String) args[0]
                .getArgument()), DOMObject.class);
        return propertyValue != null ? DomBinding.getOrAttach(propertyValue, getContext()).getMember() : null;
    }

    private PropertyValue removeProperty(ICSSStyleDeclaration instance, PropertyValue[] args) {
        // The value returned by removeProperty is passed back to the caller through toValue.
        return toValue((Object) instance.removeProperty((String) args[0].getArgument()));
    }

    private PropertyValue getPropertyPriority(ICSSStyleDeclaration instance, PropertyValue[] args) {
        return toValue((Object) instance.getPropertyPriority((String) args[0].getArgument()));
    }

    private void setProperty(ICSSStyleDeclaration instance, PropertyValue[] args) {
        // The first three arguments are passed in order, each cast directly to String, so a call
        // with fewer than three arguments throws ArrayIndexOutOfBoundsException.
        instance.setProperty((String) args[0].getArgument(), (String) args[1].getArgument(),
                (String) args[2].getArgument());
    }

    private PropertyValue getItem(ICSSStyleDeclaration instance, PropertyValue[] args) {
        // Unlike the string methods, the index is converted with ValueConverter to int, cast to
        // Integer.TYPE and unboxed before it is passed to get_Item.
        return toValue((Object) instance.get_Item(TypeHelper.cast(ValueConverter.convert(args[0].getArgument(), TypeHelper
                .wrap(Integer.TYPE)), Integer.TYPE).intValue()));
    }
    // endregion Properties

    @Override
    protected void bindContext(PropertyValue value) {
        // The inherited binding runs first, so the factory stored on the next line is the final
        // content of the value.
        super.bindContext(value);
        // The value's content is replaced with the CSS factory obtained from the context's
        // StyleService.
        value.setValue(getContext().getService(StyleService.class).getCSSFactory());
    }
}
