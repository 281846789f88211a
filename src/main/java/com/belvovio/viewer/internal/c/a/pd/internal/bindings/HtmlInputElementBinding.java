/*
 * Exposes the properties of an HTMLInputElement to a script layer as named read and write
 * handlers. registerMembers puts one getter and one setter per property into a FunctionRegistry.
 * Each handler calls a private method here that talks to the element. Getters turn the element's
 * plain values into a PropertyValue through the inherited toPropertyValue. The form and files
 * getters instead wrap the DOM object they find through DomBinding, using the context given to the
 * constructor. Setters run the incoming raw value through ValueConverter to the element's Java
 * type (String, boolean or int) before calling the element's setter, except for form, which takes
 * the held object as it is.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * A binding typed to HTMLInputElement, so every handler below receives the element it acts on as
 * target. The only state it relies on is the BrowsingContext kept by the superclass.
 */
public class HtmlInputElementBinding extends ElementBinding2<HTMLInputElement> {
    
    /**
     * The context handed to super is read back through getContext by getForm and getFiles. Those
     * two need it whenever they wrap a DOM object for the script side.
     */
    public HtmlInputElementBinding(BrowsingContext context) {
        super(context);
    }
    
    @Override
    public String getName() {
        // The interface name this binding reports. The no-argument getName returns only this
        // constant and should not be confused with the private getName(HTMLInputElement) further
        // down, which reads the element's name attribute.
        return "HTMLInputElement";
    }
    
    @Override
    public String getParentName() {
        // Names the interface this one extends. Members not registered here are expected to come
        // from the binding registered under that name, not from this class.
        return "HTMLElement";
    }
    
    /**
     * Each braced block registers one property under its script-visible name. The block passes an
     * AsyncFunc1 that reads it and an AsyncAction2 that writes it. Each anonymous handler only
     * forwards to the matching private method, so a change to conversion belongs in those methods,
     * not here. Adding a property means adding a block plus its private getter and setter pair.
     */
    @Override
    protected void registerMembers(FunctionRegistry registry) {
         {
            // The property name string is the key scripts use, so it must match the spelling
            // scripts expect exactly. Renaming it changes which script reads and writes reach
            // these handlers.
            registry.registerUnary("defaultValue", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getDefaultValue(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setDefaultValue(target, value);
                }
            });
        }
         {
            registry.registerUnary("defaultChecked", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getDefaultChecked(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setDefaultChecked(target, value);
                }
            });
        }
         {
            registry.registerUnary("form", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getForm(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setForm(target, value);
                }
            });
        }
         {
            // Unlike every other block, files passes null where the setter goes, so this binding
            // supplies no write handler for it. It also passes 1 where the others pass 3. There is
            // also no setFiles method below.
            registry.registerUnary("files", 1, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getFiles(target);
                }
            }, null);
        }
         {
            registry.registerUnary("accept", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getAccept(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setAccept(target, value);
                }
            });
        }
         {
            registry.registerUnary("accessKey", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getAccessKey(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setAccessKey(target, value);
                }
            });
        }
         {
            registry.registerUnary("align", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getAlign(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setAlign(target, value);
                }
            });
        }
         {
            registry.registerUnary("alt", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getAlt(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setAlt(target, value);
                }
            });
        }
         {
            // Worked path for a script assigning true to checked: the AsyncAction2 here receives
            // the element and the PropertyValue, then setChecked converts value.getValue() to
            // boolean, and finally target.setChecked(true) runs. A later read goes through
            // getChecked and comes back boxed.
            registry.registerUnary("checked", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getChecked(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setChecked(target, value);
                }
            });
        }
         {
            registry.registerUnary("disabled", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getDisabled(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setDisabled(target, value);
                }
            });
        }
         {
            registry.registerUnary("list", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getList(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setList(target, value);
                }
            });
        }
         {
            registry.registerUnary("maxLength", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getMaxLength(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setMaxLength(target, value);
                }
            });
        }
         {
            // Calls the private getName(HTMLInputElement), chosen by its argument. It does not
            // call the override that returns the interface name.
            registry.registerUnary("name", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getName(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setName(target, value);
                }
            });
        }
         {
            registry.registerUnary("readOnly", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getReadOnly(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setReadOnly(target, value);
                }
            });
        }
         {
            registry.registerUnary("size", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getSize(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setSize(target, value);
                }
            });
        }
         {
            registry.registerUnary("src", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getSrc(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setSrc(target, value);
                }
            });
        }
         {
            registry.registerUnary("tabIndex", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getTabIndex(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setTabIndex(target, value);
                }
            });
        }
         {
            registry.registerUnary("type", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getType(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setType(target, value);
                }
            });
        }
         {
            registry.registerUnary("useMap", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getUseMap(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setUseMap(target, value);
                }
            });
        }
         {
            registry.registerUnary("value", 3, new AsyncFunc1<HTMLInputElement, PropertyValue>() {
                @Override
                public PropertyValue invoke(HTMLInputElement target) {
                    return getValue(target);
                }
            }, new AsyncAction2<HTMLInputElement, PropertyValue>() {
                @Override
                public void invoke(HTMLInputElement target, PropertyValue value) {
                    setValue(target, value);
                }
            });
        }
    }
    
    /**
     * The (Object) cast makes the call bind to a toPropertyValue that takes Object, whatever other
     * overloads exist. Every String-valued getter below follows this same pattern.
     */
    private PropertyValue getDefaultValue(HTMLInputElement target) {
        return toPropertyValue((Object) target.getDefaultValue());
    }
    
    /**
     * String setters share one shape: the raw value goes through ValueConverter with String as the
     * target type, then through a Java cast. A converter result that is not a String would make
     * the cast throw ClassCastException, while a null result passes through to the element. The
     * value parameter itself must not be null, because getValue is called on it directly.
     */
    private void setDefaultValue(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setDefaultValue(v);
    }
    
    /**
     * The primitive flag is wrapped with Boolean.valueOf and then passed through TypeHelper.box
     * before toPropertyValue. The checked, disabled and readOnly getters do the same.
     */
    private PropertyValue getDefaultChecked(HTMLInputElement target) {
        return toPropertyValue(TypeHelper.box(Boolean.valueOf(target.getDefaultChecked())));
    }
    
    /**
     * Boolean setters convert toward boolean.class and then pass the result through
     * TypeHelper.castTo, so the element always receives a primitive flag. The checked, disabled
     * and readOnly setters repeat this.
     */
    private void setDefaultChecked(HTMLInputElement target, PropertyValue value) {
        boolean v = TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class);
        target.setDefaultChecked(v);
    }
    
    /**
     * When target.getForm() is null, or asType yields null for it, the getter returns a plain null
     * rather than a PropertyValue. Otherwise the DOM object is wrapped by DomBinding.getOrAttach
     * with this binding's context, and that result's member is returned.
     */
    private PropertyValue getForm(HTMLInputElement target) {
        DOMObject obj = TypeHelper.asType(target.getForm(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }
    
    /**
     * No ValueConverter step here: the held object is cast straight to HTMLFormElement. Any other
     * object type throws ClassCastException, while a null object is passed to setForm unchanged.
     */
    private void setForm(HTMLInputElement target, PropertyValue value) {
        HTMLFormElement v = (HTMLFormElement)value.getObject();
        target.setForm(v);
    }
    
    /**
     * Follows the same null check and DomBinding wrapping as getForm. No matching setter exists.
     */
    private PropertyValue getFiles(HTMLInputElement target) {
        DOMObject obj = TypeHelper.asType(target.getFiles(), DOMObject.class);
        return obj != null ? DomBinding.getOrAttach(obj, getContext()).getMember() : null;
    }
    
    private PropertyValue getAccept(HTMLInputElement target) {
        return toPropertyValue((Object) target.getAccept());
    }
    
    private void setAccept(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setAccept(v);
    }
    
    private PropertyValue getAccessKey(HTMLInputElement target) {
        return toPropertyValue((Object) target.getAccessKey());
    }
    
    private void setAccessKey(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setAccessKey(v);
    }
    
    private PropertyValue getAlign(HTMLInputElement target) {
        return toPropertyValue((Object) target.getAlign());
    }
    
    private void setAlign(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setAlign(v);
    }
    
    private PropertyValue getAlt(HTMLInputElement target) {
        return toPropertyValue((Object) target.getAlt());
    }
    
    private void setAlt(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setAlt(v);
    }
    
    private PropertyValue getChecked(HTMLInputElement target) {
        return toPropertyValue(TypeHelper.box(Boolean.valueOf(target.getChecked())));
    }
    
    private void setChecked(HTMLInputElement target, PropertyValue value) {
        boolean v = TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class);
        target.setChecked(v);
    }
    
    private PropertyValue getDisabled(HTMLInputElement target) {
        return toPropertyValue(TypeHelper.box(Boolean.valueOf(target.getDisabled())));
    }
    
    private void setDisabled(HTMLInputElement target, PropertyValue value) {
        boolean v = TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class);
        target.setDisabled(v);
    }
    
    private PropertyValue getList(HTMLInputElement target) {
        return toPropertyValue((Object) target.getList());
    }
    
    private void setList(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setList(v);
    }
    
    /**
     * int-valued properties (maxLength, size, tabIndex) are boxed with Integer.valueOf before
     * TypeHelper.box and toPropertyValue.
     */
    private PropertyValue getMaxLength(HTMLInputElement target) {
        return toPropertyValue(TypeHelper.box(Integer.valueOf(target.getMaxLength())));
    }
    
    /**
     * int setters convert toward int.class and then pass the result through castTo. The size and
     * tabIndex setters repeat this.
     */
    private void setMaxLength(HTMLInputElement target, PropertyValue value) {
        int v = TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class);
        target.setMaxLength(v);
    }
    
    /**
     * Overloads the no-argument getName by taking the element. It returns the element's own name
     * attribute, not the binding's interface name.
     */
    private PropertyValue getName(HTMLInputElement target) {
        return toPropertyValue((Object) target.getName());
    }
    
    private void setName(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setName(v);
    }
    
    private PropertyValue getReadOnly(HTMLInputElement target) {
        return toPropertyValue(TypeHelper.box(Boolean.valueOf(target.getReadOnly())));
    }
    
    private void setReadOnly(HTMLInputElement target, PropertyValue value) {
        boolean v = TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class);
        target.setReadOnly(v);
    }
    
    private PropertyValue getSize(HTMLInputElement target) {
        return toPropertyValue(TypeHelper.box(Integer.valueOf(target.getSize())));
    }
    
    private void setSize(HTMLInputElement target, PropertyValue value) {
        int v = TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class);
        target.setSize(v);
    }
    
    private PropertyValue getSrc(HTMLInputElement target) {
        return toPropertyValue((Object) target.getSrc());
    }
    
    private void setSrc(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setSrc(v);
    }
    
    private PropertyValue getTabIndex(HTMLInputElement target) {
        return toPropertyValue(TypeHelper.box(Integer.valueOf(target.getTabIndex())));
    }
    
    private void setTabIndex(HTMLInputElement target, PropertyValue value) {
        int v = TypeHelper.castTo(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(int.class)), int.class);
        target.setTabIndex(v);
    }
    
    /**
     * Reads the element's type string as the element stores it.
     */
    private PropertyValue getType(HTMLInputElement target) {
        return toPropertyValue((Object) target.getType());
    }
    
    /**
     * Writes the converted string straight to the element. Any effect of a new type on the
     * element's other state is up to HTMLInputElement.
     */
    private void setType(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setType(v);
    }
    
    private PropertyValue getUseMap(HTMLInputElement target) {
        return toPropertyValue((Object) target.getUseMap());
    }
    
    private void setUseMap(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setUseMap(v);
    }
    
    /**
     * Returns the element's current value through the same Object-typed toPropertyValue call used
     * by the other String getters.
     */
    private PropertyValue getValue(HTMLInputElement target) {
        return toPropertyValue((Object) target.getValue());
    }
    
    /**
     * Last of the String setters; the ValueConverter step and cast behave exactly as in
     * setDefaultValue.
     */
    private void setValue(HTMLInputElement target, PropertyValue value) {
        String v = (String)ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        target.setValue(v);
    }
}
