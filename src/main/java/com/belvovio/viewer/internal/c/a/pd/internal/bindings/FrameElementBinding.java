/*
 * Exposes an HTMLFrameElement to scripts under that class name, with HTMLElement as its parent
 * name, and registers nine properties with the FunctionRegistry. Eight are read-write and share
 * one pattern: a read adapter forwards to a private getter that wraps the element's value with
 * toPropertyValue, and a write adapter forwards to a private setter that converts the raw value
 * with ValueConverter. Seven of those eight carry strings, while noResize is converted to and from
 * a boolean. contentDocument is read-only and returns the frame's document through a DOM binding
 * tied to this binding's context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFrameElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;

/**
 * As with EmbedElementBinding, the BrowsingContext goes to ElementBinding2; getContext(), used by
 * getContentDocument, comes from the superclass side because this class does not define it.
 */
public class FrameElementBinding extends ElementBinding2<HTMLFrameElement> {
    public FrameElementBinding(BrowsingContext browsingContext) {
        super(browsingContext);
    }

    @Override
    public String getClassName() {
        return "HTMLFrameElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // All eight read-write properties are registered with the constant 3 and both adapters;
        // only contentDocument below differs, passing 1 and no setter.
        registry.registerUnary("frameBorder", 3, new AsyncFunc1<HTMLFrameElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameElement target) {
                return getFrameBorder(target);
            }
        }, new AsyncAction2<HTMLFrameElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameElement target, PropertyValue value) {
                setFrameBorder(target, value);
            }
        });
        registry.registerUnary("longDesc", 3, new AsyncFunc1<HTMLFrameElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameElement target) {
                return getLongDesc(target);
            }
        }, new AsyncAction2<HTMLFrameElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameElement target, PropertyValue value) {
                setLongDesc(target, value);
            }
        });
        registry.registerUnary("marginHeight", 3, new AsyncFunc1<HTMLFrameElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameElement target) {
                return getMarginHeight(target);
            }
        }, new AsyncAction2<HTMLFrameElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameElement target, PropertyValue value) {
                setMarginHeight(target, value);
            }
        });
        registry.registerUnary("marginWidth", 3, new AsyncFunc1<HTMLFrameElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameElement target) {
                return getMarginWidth(target);
            }
        }, new AsyncAction2<HTMLFrameElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameElement target, PropertyValue value) {
                setMarginWidth(target, value);
            }
        });
        registry.registerUnary("name", 3, new AsyncFunc1<HTMLFrameElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameElement target) {
                return getName(target);
            }
        }, new AsyncAction2<HTMLFrameElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameElement target, PropertyValue value) {
                setName(target, value);
            }
        });
        // noResize is the one read-write property whose value is a boolean rather than a String,
        // so its getter boxes and its setter unboxes.
        registry.registerUnary("noResize", 3, new AsyncFunc1<HTMLFrameElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameElement target) {
                return getNoResize(target);
            }
        }, new AsyncAction2<HTMLFrameElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameElement target, PropertyValue value) {
                setNoResize(target, value);
            }
        });
        registry.registerUnary("scrolling", 3, new AsyncFunc1<HTMLFrameElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameElement target) {
                return getScrolling(target);
            }
        }, new AsyncAction2<HTMLFrameElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameElement target, PropertyValue value) {
                setScrolling(target, value);
            }
        });
        registry.registerUnary("src", 3, new AsyncFunc1<HTMLFrameElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameElement target) {
                return getSrc(target);
            }
        }, new AsyncAction2<HTMLFrameElement, PropertyValue>() {
            @Override
            public void invoke(HTMLFrameElement target, PropertyValue value) {
                setSrc(target, value);
            }
        });
        // The write adapter is null, so this property has only a read path in this binding, and
        // there is no setContentDocument method to forward to.
        registry.registerUnary("contentDocument", 1, new AsyncFunc1<HTMLFrameElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLFrameElement target) {
                return getContentDocument(target);
            }
        }, null);
    }

    private PropertyValue getFrameBorder(HTMLFrameElement target) {
        // Each string getter reads the current value and passes it as an Object to
        // toPropertyValue; frameBorder is the first of seven getters with this shape.
        return toPropertyValue((Object) target.getFrameBorder());
    }

    private void setFrameBorder(HTMLFrameElement target, PropertyValue value) {
        // The raw script value is converted to String by ValueConverter and then cast; every
        // string setter here uses the same conversion, so marginHeight and marginWidth are stored
        // as text, not numbers.
        target.setFrameBorder((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getLongDesc(HTMLFrameElement target) {
        return toPropertyValue((Object) target.getLongDesc());
    }

    private void setLongDesc(HTMLFrameElement target, PropertyValue value) {
        target.setLongDesc((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMarginHeight(HTMLFrameElement target) {
        return toPropertyValue((Object) target.getMarginHeight());
    }

    private void setMarginHeight(HTMLFrameElement target, PropertyValue value) {
        target.setMarginHeight((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getMarginWidth(HTMLFrameElement target) {
        return toPropertyValue((Object) target.getMarginWidth());
    }

    private void setMarginWidth(HTMLFrameElement target, PropertyValue value) {
        target.setMarginWidth((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getName(HTMLFrameElement target) {
        return toPropertyValue((Object) target.getName());
    }

    private void setName(HTMLFrameElement target, PropertyValue value) {
        target.setName((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getNoResize(HTMLFrameElement target) {
        // The boolean read from the element goes through TypeHelper.box before toPropertyValue,
        // where the string getters only need an Object cast.
        return toPropertyValue(TypeHelper.box(target.getNoResize()));
    }

    private void setNoResize(HTMLFrameElement target, PropertyValue value) {
        // ValueConverter first converts the raw value to boolean. TypeHelper.castTo then types the
        // result, and booleanValue() unboxes it for setNoResize. Because of that unboxing, the
        // conversion must produce a non-null result.
        target.setNoResize(TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private PropertyValue getScrolling(HTMLFrameElement target) {
        return toPropertyValue((Object) target.getScrolling());
    }

    private void setScrolling(HTMLFrameElement target, PropertyValue value) {
        target.setScrolling((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getSrc(HTMLFrameElement target) {
        return toPropertyValue((Object) target.getSrc());
    }

    private void setSrc(HTMLFrameElement target, PropertyValue value) {
        target.setSrc((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getContentDocument(HTMLFrameElement target) {
        // When TypeHelper.cast yields null, the getter returns a plain null instead of a value
        // built by toPropertyValue.
        DOMObject obj = TypeHelper.cast(target.getContentDocument(), DOMObject.class);
        // For a non-null document, DomBinding.getOrAttach is called with the DOMObject and this
        // binding's context, and getMember() on its result becomes the property value. Scripts
        // therefore reach the document through the DOM binding rather than through
        // toPropertyValue.
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }
}
