/*
 * Exposes an HTML object element's properties to script by registering, for each property name, a
 * getter that reads the element and wraps the result as a PropertyValue and a setter that turns an
 * incoming PropertyValue back into the element's Java type and writes it. String properties are
 * passed to toPropertyValue as they are. Boolean and int properties are boxed on the way out, and
 * on the way in they go through ValueConverter, then TypeHelper.cast, then unboxing. The form
 * property is the exception: its getter wraps the form through DomBinding with this binding's
 * context, and its setter casts the raw object. The only state used is the browsing context handed
 * to the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binding for object elements. The type argument fixes the receiver type of every anonymous getter
 * and setter registered below, so each one is handed an HTMLObjectElement directly.
 */
public class HTMLObjectElementBinding extends ElementBinding<HTMLObjectElement> {
    /**
     * The context goes to ElementBinding; getForm reads it back through getContext() when it wraps
     * the owning form for script.
     */
    public HTMLObjectElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        // Name this binding reports for its element. It is a plain string literal, so nothing
        // checks it against other bindings at compile time.
        return "HTMLObjectElement";
    }

    @Override
    public String getBaseElementName() {
        // Base name reported alongside the element name. Like the element name, it is a literal
        // and must be kept in step by hand.
        return "HTMLElement";
    }

    // Registers a getter/setter pair for each script-visible property of the object element.
    @Override
    protected void registerProperties(FunctionRegistry functionRegistry) {
        // Each registration pairs an AsyncFunc1 getter with an AsyncAction2 setter under one
        // property name, and every call here passes the same 3 as its second argument. The
        // anonymous classes only forward to the private methods below through
        // HTMLObjectElementBinding.this, so the conversion logic lives in those methods.
        functionRegistry.registerUnary("form", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getForm(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setForm(arg1, arg2);
            }
        });
        // From here to the end of the method the pattern repeats, and only the property name and
        // the forwarded pair change. A new property needs a getX/setX pair below plus one block
        // like this.
        functionRegistry.registerUnary("code", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getCode(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setCode(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("align", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getAlign(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setAlign(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("archive", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getArchive(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setArchive(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("border", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getBorder(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setBorder(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("codeBase", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getCodeBase(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setCodeBase(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("codeType", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getCodeType(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setCodeType(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("classId", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getClassId(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setClassId(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("data", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getData(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setData(arg1, arg2);
            }
        });
        // declare is the only boolean property in this set. Its getter boxes the value and its
        // setter unboxes it.
        functionRegistry.registerUnary("declare", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getDeclare(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setDeclare(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("height", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getHeight(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setHeight(arg1, arg2);
            }
        });
        // hspace, tabIndex and vspace are the int properties. Their setters convert to the int
        // type and unbox instead of casting to String.
        functionRegistry.registerUnary("hspace", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getHspace(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setHspace(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("name", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getName(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setName(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("standby", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getStandby(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setStandby(arg1, arg2);
            }
        });
        // tabIndex is int-valued, so it uses the same integer round trip as hspace.
        functionRegistry.registerUnary("tabIndex", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getTabIndex(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setTabIndex(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("type", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getType(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setType(arg1, arg2);
            }
        });
        functionRegistry.registerUnary("useMap", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getUseMap(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setUseMap(arg1, arg2);
            }
        });
        // vspace follows the same int path as hspace and tabIndex.
        functionRegistry.registerUnary("vspace", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getVspace(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setVspace(arg1, arg2);
            }
        });
        // Last registration. Every property registered here has a matching private getter and
        // setter below.
        functionRegistry.registerUnary("width", 3, new AsyncFunc1<HTMLObjectElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLObjectElement arg1) {
                return HTMLObjectElementBinding.this.getWidth(arg1);
            }
        }, new AsyncAction2<HTMLObjectElement, PropertyValue>() {
            @Override
            public void invoke(HTMLObjectElement arg1, PropertyValue arg2) {
                HTMLObjectElementBinding.this.setWidth(arg1, arg2);
            }
        });
    }

    /**
     * Returns the script-facing wrapper of the owning form instead of the form itself. If
     * TypeHelper.tryCast cannot treat the form as a DOMObject it returns null, and then null is
     * returned here with no wrapper created.
     */
    private PropertyValue getForm(HTMLObjectElement thisObject) {
        HTMLFormElement value = thisObject.getForm();
        DOMObject result = (DOMObject) TypeHelper.tryCast(value, DOMObject.class);
        if (result != null) {
            // Gets the DomBinding for the form in this binding's context and hands back its member
            // as the value script sees.
            return DomBinding.getOrAttach(result, getContext()).getMember();
        }
        return null;
    }

    private void setForm(HTMLObjectElement thisObject, PropertyValue value) {
        // Unlike the other setters, this one skips ValueConverter and casts value.getObject()
        // straight to HTMLFormElement. An object of any other class makes the cast throw
        // ClassCastException before setForm runs, while a null object passes through the cast as
        // null.
        HTMLFormElement targetValue = (HTMLFormElement) value.getObject();
        thisObject.setForm(targetValue);
    }

    private PropertyValue getCode(HTMLObjectElement thisObject) {
        // Every String getter has this shape: read the element's string and wrap it with no
        // conversion.
        String value = thisObject.getCode();
        // The explicit Object cast makes the call resolve to the toPropertyValue signature taking
        // Object, whatever other overloads exist.
        return toPropertyValue((Object) value);
    }

    private void setCode(HTMLObjectElement thisObject, PropertyValue value) {
        // Converts the incoming script value to String through ValueConverter, then casts the
        // result. Every String setter below repeats this, so a change to how strings are coerced
        // belongs in all of them.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setCode(targetValue);
    }

    private PropertyValue getAlign(HTMLObjectElement thisObject) {
        // Same read-and-wrap path as getCode.
        String value = thisObject.getAlign();
        return toPropertyValue((Object) value);
    }

    private void setAlign(HTMLObjectElement thisObject, PropertyValue value) {
        // Same String conversion as setCode.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setAlign(targetValue);
    }

    private PropertyValue getArchive(HTMLObjectElement thisObject) {
        // Same read-and-wrap path as getCode.
        String value = thisObject.getArchive();
        return toPropertyValue((Object) value);
    }

    private void setArchive(HTMLObjectElement thisObject, PropertyValue value) {
        // Same String conversion as setCode.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setArchive(targetValue);
    }

    private PropertyValue getBorder(HTMLObjectElement thisObject) {
        String value = thisObject.getBorder();
        return toPropertyValue((Object) value);
    }

    private void setBorder(HTMLObjectElement thisObject, PropertyValue value) {
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setBorder(targetValue);
    }

    private PropertyValue getCodeBase(HTMLObjectElement thisObject) {
        // Same read-and-wrap path as getCode.
        String value = thisObject.getCodeBase();
        return toPropertyValue((Object) value);
    }

    private void setCodeBase(HTMLObjectElement thisObject, PropertyValue value) {
        // Same String conversion as setCode.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setCodeBase(targetValue);
    }

    private PropertyValue getCodeType(HTMLObjectElement thisObject) {
        String value = thisObject.getCodeType();
        return toPropertyValue((Object) value);
    }

    private void setCodeType(HTMLObjectElement thisObject, PropertyValue value) {
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setCodeType(targetValue);
    }

    private PropertyValue getClassId(HTMLObjectElement thisObject) {
        String value = thisObject.getClassId();
        return toPropertyValue((Object) value);
    }

    private void setClassId(HTMLObjectElement thisObject, PropertyValue value) {
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setClassId(targetValue);
    }

    private PropertyValue getData(HTMLObjectElement thisObject) {
        // Same read-and-wrap path as getCode.
        String value = thisObject.getData();
        return toPropertyValue((Object) value);
    }

    private void setData(HTMLObjectElement thisObject, PropertyValue value) {
        // Same String conversion as setCode.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setData(targetValue);
    }

    private PropertyValue getDeclare(HTMLObjectElement thisObject) {
        boolean value = thisObject.getDeclare();
        // The primitive is boxed with Boolean.valueOf and then passed through TypeHelper.box
        // before wrapping. The int getters below use the same two-step boxing.
        return toPropertyValue(TypeHelper.box(Boolean.valueOf(value)));
    }

    private void setDeclare(HTMLObjectElement thisObject, PropertyValue value) {
        // Three steps: ValueConverter.convert targets the primitive boolean type, TypeHelper.cast
        // turns the result into a Boolean, and booleanValue() unboxes it for the element's setter.
        boolean targetValue = TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Boolean.TYPE)), Boolean.TYPE).booleanValue();
        thisObject.setDeclare(targetValue);
    }

    private PropertyValue getHeight(HTMLObjectElement thisObject) {
        // Height is kept as a String here, not as an int like hspace.
        String value = thisObject.getHeight();
        return toPropertyValue((Object) value);
    }

    private void setHeight(HTMLObjectElement thisObject, PropertyValue value) {
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setHeight(targetValue);
    }

    private PropertyValue getHspace(HTMLObjectElement thisObject) {
        // The int is boxed with Integer.valueOf, passed through TypeHelper.box, then wrapped. For
        // example, an hspace of 8 becomes Integer 8 before toPropertyValue.
        int value = thisObject.getHspace();
        return toPropertyValue(TypeHelper.box(Integer.valueOf(value)));
    }

    private void setHspace(HTMLObjectElement thisObject, PropertyValue value) {
        // Converts to the primitive int type, casts to Integer and unboxes. For example, when
        // convert yields 12, the cast gives Integer 12 and setHspace receives 12.
        int targetValue = TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Integer.TYPE)), Integer.TYPE).intValue();
        thisObject.setHspace(targetValue);
    }

    private PropertyValue getName(HTMLObjectElement thisObject) {
        // Same read-and-wrap path as getCode.
        String value = thisObject.getName();
        return toPropertyValue((Object) value);
    }

    private void setName(HTMLObjectElement thisObject, PropertyValue value) {
        // Same String conversion as setCode.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setName(targetValue);
    }

    private PropertyValue getStandby(HTMLObjectElement thisObject) {
        String value = thisObject.getStandby();
        return toPropertyValue((Object) value);
    }

    private void setStandby(HTMLObjectElement thisObject, PropertyValue value) {
        // Same String conversion as setCode.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setStandby(targetValue);
    }

    private PropertyValue getTabIndex(HTMLObjectElement thisObject) {
        // Same boxing as getHspace.
        int value = thisObject.getTabIndex();
        return toPropertyValue(TypeHelper.box(Integer.valueOf(value)));
    }

    private void setTabIndex(HTMLObjectElement thisObject, PropertyValue value) {
        // Same int conversion chain as setHspace. tabIndex is stored as whatever int the
        // conversion yields, with no range check here.
        int targetValue = TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Integer.TYPE)), Integer.TYPE).intValue();
        thisObject.setTabIndex(targetValue);
    }

    private PropertyValue getType(HTMLObjectElement thisObject) {
        String value = thisObject.getType();
        return toPropertyValue((Object) value);
    }

    private void setType(HTMLObjectElement thisObject, PropertyValue value) {
        // Same String conversion as setCode.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setType(targetValue);
    }

    private PropertyValue getUseMap(HTMLObjectElement thisObject) {
        String value = thisObject.getUseMap();
        return toPropertyValue((Object) value);
    }

    private void setUseMap(HTMLObjectElement thisObject, PropertyValue value) {
        // Same String conversion as setCode.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setUseMap(targetValue);
    }

    private PropertyValue getVspace(HTMLObjectElement thisObject) {
        // Same boxing as getHspace.
        int value = thisObject.getVspace();
        return toPropertyValue(TypeHelper.box(Integer.valueOf(value)));
    }

    private void setVspace(HTMLObjectElement thisObject, PropertyValue value) {
        // Same int conversion chain as setHspace.
        int targetValue = TypeHelper.cast(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(Integer.TYPE)), Integer.TYPE).intValue();
        thisObject.setVspace(targetValue);
    }

    private PropertyValue getWidth(HTMLObjectElement thisObject) {
        // Width, like height, is kept as a String here and is not parsed into a number.
        String value = thisObject.getWidth();
        return toPropertyValue((Object) value);
    }

    private void setWidth(HTMLObjectElement thisObject, PropertyValue value) {
        // Same String conversion as setCode. This closes the set of property accessors registered
        // in registerProperties.
        String targetValue = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        thisObject.setWidth(targetValue);
    }
}
