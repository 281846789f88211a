/*
 * Makes an HTMLTableElement reachable from script by filling a FunctionRegistry with named
 * properties and methods. Each entry is an anonymous delegate that calls one private helper of
 * this class on the element passed in. Results that are other objects (caption, head, foot, rows,
 * bodies and the created parts) are cast to DOMObject and wrapped by DomBinding.getOrAttach with
 * this binding's browsing context, so script receives a wrapper member rather than the raw object.
 * String attributes are returned via toPropertyValue and written back after ValueConverter turns
 * the incoming value into a String.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

/**
 * Binding parameterised on HTMLTableElement, so every delegate and helper below receives the
 * element already typed and needs no cast of its own.
 */
public class HtmlTableElementBinding extends ElementBinding2<HTMLTableElement> {
    /**
     * The browsing context is handed to ElementBinding2 and read back through getContext whenever
     * a returned object has to be wrapped with DomBinding.getOrAttach.
     */
    public HtmlTableElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // Returned as the script-visible interface name; getParentName below names the interface
        // this one is placed under.
        return "HTMLTableElement";
    }

    @Override
    public String getParentName() {
        // Only the table-specific members are registered in this class; members shared with other
        // elements are not added by registerMembers here.
        return "HTMLElement";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        // The first five properties are read-only: each passes 1 as the second argument and a null
        // setter. The null is cast to AsyncAction2 so its type is fixed and the call binds to the
        // registerUnary overload taking that parameter. A script assignment to these names reaches
        // no helper in this class.
        registry.registerUnary("caption", 1, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getCaption(me);
            }
        }, (AsyncAction2 <HTMLTableElement, PropertyValue>)null);
        registry.registerUnary("tHead", 1, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getTHead(me);
            }
        }, (AsyncAction2 <HTMLTableElement, PropertyValue>)null);
        registry.registerUnary("tFoot", 1, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getTFoot(me);
            }
        }, (AsyncAction2 <HTMLTableElement, PropertyValue>)null);
        registry.registerUnary("rows", 1, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getRows(me);
            }
        }, (AsyncAction2 <HTMLTableElement, PropertyValue>)null);
        registry.registerUnary("tBodies", 1, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getTBodies(me);
            }
        }, (AsyncAction2 <HTMLTableElement, PropertyValue>)null);
        // From here to width, each property passes 3 and a real setter delegate, so align,
        // bgColor, border, cellPadding, cellSpacing, frame, rules, summary and width can be both
        // read and assigned. Every setter forwards the raw PropertyValue and leaves the conversion
        // to its helper.
        registry.registerUnary("align", 3, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getAlign(me);
            }
        }, new AsyncAction2<HTMLTableElement, PropertyValue>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue newValue) {
                HtmlTableElementBinding.this.setAlign(me, newValue);
            }
        });
        registry.registerUnary("bgColor", 3, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getBgColor(me);
            }
        }, new AsyncAction2<HTMLTableElement, PropertyValue>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue newValue) {
                HtmlTableElementBinding.this.setBgColor(me, newValue);
            }
        });
        registry.registerUnary("border", 3, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getBorder(me);
            }
        }, new AsyncAction2<HTMLTableElement, PropertyValue>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue newValue) {
                HtmlTableElementBinding.this.setBorder(me, newValue);
            }
        });
        registry.registerUnary("cellPadding", 3, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getCellPadding(me);
            }
        }, new AsyncAction2<HTMLTableElement, PropertyValue>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue newValue) {
                HtmlTableElementBinding.this.setCellPadding(me, newValue);
            }
        });
        registry.registerUnary("cellSpacing", 3, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getCellSpacing(me);
            }
        }, new AsyncAction2<HTMLTableElement, PropertyValue>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue newValue) {
                HtmlTableElementBinding.this.setCellSpacing(me, newValue);
            }
        });
        registry.registerUnary("frame", 3, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getFrame(me);
            }
        }, new AsyncAction2<HTMLTableElement, PropertyValue>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue newValue) {
                HtmlTableElementBinding.this.setFrame(me, newValue);
            }
        });
        registry.registerUnary("rules", 3, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getRules(me);
            }
        }, new AsyncAction2<HTMLTableElement, PropertyValue>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue newValue) {
                HtmlTableElementBinding.this.setRules(me, newValue);
            }
        });
        registry.registerUnary("summary", 3, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getSummary(me);
            }
        }, new AsyncAction2<HTMLTableElement, PropertyValue>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue newValue) {
                HtmlTableElementBinding.this.setSummary(me, newValue);
            }
        });
        registry.registerUnary("width", 3, new AsyncFunc1<HTMLTableElement, PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me) {
                return HtmlTableElementBinding.this.getWidth(me);
            }
        }, new AsyncAction2<HTMLTableElement, PropertyValue>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue newValue) {
                HtmlTableElementBinding.this.setWidth(me, newValue);
            }
        });
        // Methods that hand back an object are registered with registerArray and an AsyncFunc2
        // whose result is returned. The void ones use registerArgs with an AsyncAction2 and return
        // nothing. Both kinds receive the full argument array from the call.
        registry.registerArray("createTHead", new AsyncFunc2<HTMLTableElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me, PropertyValue[] arguments) {
                return HtmlTableElementBinding.this.createTHead(me, arguments);
            }
        });
        registry.registerArgs("deleteTHead", new AsyncAction2<HTMLTableElement, PropertyValue[]>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue[] arguments) {
                HtmlTableElementBinding.this.deleteTHead(me, arguments);
            }
        });
        registry.registerArray("createTFoot", new AsyncFunc2<HTMLTableElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me, PropertyValue[] arguments) {
                return HtmlTableElementBinding.this.createTFoot(me, arguments);
            }
        });
        registry.registerArgs("deleteTFoot", new AsyncAction2<HTMLTableElement, PropertyValue[]>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue[] arguments) {
                HtmlTableElementBinding.this.deleteTFoot(me, arguments);
            }
        });
        registry.registerArray("createCaption", new AsyncFunc2<HTMLTableElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me, PropertyValue[] arguments) {
                return HtmlTableElementBinding.this.createCaption(me, arguments);
            }
        });
        registry.registerArgs("deleteCaption", new AsyncAction2<HTMLTableElement, PropertyValue[]>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue[] arguments) {
                HtmlTableElementBinding.this.deleteCaption(me, arguments);
            }
        });
        // insertRow and deleteRow are the only members here whose helpers read the argument array;
        // each takes its first entry as a row index.
        registry.registerArray("insertRow", new AsyncFunc2<HTMLTableElement, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(HTMLTableElement me, PropertyValue[] arguments) {
                return HtmlTableElementBinding.this.insertRow(me, arguments);
            }
        });
        registry.registerArgs("deleteRow", new AsyncAction2<HTMLTableElement, PropertyValue[]>() {
            @Override
            public void invoke(HTMLTableElement me, PropertyValue[] arguments) {
                HtmlTableElementBinding.this.deleteRow(me, arguments);
            }
        });
    }

    /**
     * Takes the element's caption and casts it to DOMObject. When the cast yields a non-null
     * object, the member of the wrapper that DomBinding.getOrAttach gives for it in this binding's
     * context is returned; when it yields null, the property evaluates to null. The four getters
     * after this one and the create helpers follow the same pattern.
     */
    private PropertyValue getCaption(HTMLTableElement me) {
        DOMObject temp = TypeHelper.<DOMObject>cast(me.getCaption(), DOMObject.class);
        return temp != null ? DomBinding.getOrAttach(temp, this.getContext()).getMember() : null;
    }

    /**
     * Same wrap-or-null steps as getCaption, applied to the element's header section.
     */
    private PropertyValue getTHead(HTMLTableElement me) {
        DOMObject temp = TypeHelper.<DOMObject>cast(me.getTHead(), DOMObject.class);
        return temp != null ? DomBinding.getOrAttach(temp, this.getContext()).getMember() : null;
    }

    /**
     * Same wrap-or-null steps, applied to the footer section.
     */
    private PropertyValue getTFoot(HTMLTableElement me) {
        DOMObject temp = TypeHelper.<DOMObject>cast(me.getTFoot(), DOMObject.class);
        return temp != null ? DomBinding.getOrAttach(temp, this.getContext()).getMember() : null;
    }

    /**
     * The row collection is wrapped as one DOMObject, so script receives a single wrapper for the
     * whole set rather than an array built in this class.
     */
    private PropertyValue getRows(HTMLTableElement me) {
        DOMObject temp = TypeHelper.<DOMObject>cast(me.getRows(), DOMObject.class);
        return temp != null ? DomBinding.getOrAttach(temp, this.getContext()).getMember() : null;
    }

    /**
     * The body collection is wrapped as one object, in the same way as rows.
     */
    private PropertyValue getTBodies(HTMLTableElement me) {
        DOMObject temp = TypeHelper.<DOMObject>cast(me.getTBodies(), DOMObject.class);
        return temp != null ? DomBinding.getOrAttach(temp, this.getContext()).getMember() : null;
    }

    /**
     * The element's string is cast to Object so the call selects toPropertyValue(Object); the
     * value, null included, is passed on unchanged and toPropertyValue decides how it appears in
     * script.
     */
    private PropertyValue getAlign(HTMLTableElement me) {
        return toPropertyValue((Object)me.getAlign());
    }

    /**
     * The script value is taken with getValue and converted by ValueConverter to the String type
     * obtained from TypeHelper.typeOf; the Object result is then cast to String before it reaches
     * the element. The remaining string setters repeat these steps with no change.
     */
    private void setAlign(HTMLTableElement me, PropertyValue newValue) {
        me.setAlign((String) ValueConverter.convert(newValue.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * Read through the same toPropertyValue(Object) path as align.
     */
    private PropertyValue getBgColor(HTMLTableElement me) {
        return toPropertyValue((Object)me.getBgColor());
    }

    private void setBgColor(HTMLTableElement me, PropertyValue newValue) {
        me.setBgColor((String) ValueConverter.convert(newValue.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * Border is read and written as a String in both directions, so a numeric script value goes
     * through the ValueConverter String conversion before the element stores it.
     */
    private PropertyValue getBorder(HTMLTableElement me) {
        return toPropertyValue((Object)me.getBorder());
    }

    private void setBorder(HTMLTableElement me, PropertyValue newValue) {
        me.setBorder((String) ValueConverter.convert(newValue.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * cellPadding, like cellSpacing and width below, is handled as a String here, not as a number.
     */
    private PropertyValue getCellPadding(HTMLTableElement me) {
        return toPropertyValue((Object)me.getCellPadding());
    }

    private void setCellPadding(HTMLTableElement me, PropertyValue newValue) {
        me.setCellPadding((String) ValueConverter.convert(newValue.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getCellSpacing(HTMLTableElement me) {
        return toPropertyValue((Object)me.getCellSpacing());
    }

    private void setCellSpacing(HTMLTableElement me, PropertyValue newValue) {
        me.setCellSpacing((String) ValueConverter.convert(newValue.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * Read through the same toPropertyValue(Object) path as the other string attributes.
     */
    private PropertyValue getFrame(HTMLTableElement me) {
        return toPropertyValue((Object)me.getFrame());
    }

    private void setFrame(HTMLTableElement me, PropertyValue newValue) {
        me.setFrame((String) ValueConverter.convert(newValue.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getRules(HTMLTableElement me) {
        return toPropertyValue((Object)me.getRules());
    }

    /**
     * Same getValue, ValueConverter and String cast sequence as setAlign.
     */
    private void setRules(HTMLTableElement me, PropertyValue newValue) {
        me.setRules((String) ValueConverter.convert(newValue.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    private PropertyValue getSummary(HTMLTableElement me) {
        return toPropertyValue((Object)me.getSummary());
    }

    private void setSummary(HTMLTableElement me, PropertyValue newValue) {
        me.setSummary((String) ValueConverter.convert(newValue.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * Width stays a String here, so any unit or percentage text the element holds passes through
     * without parsing in this class.
     */
    private PropertyValue getWidth(HTMLTableElement me) {
        return toPropertyValue((Object)me.getWidth());
    }

    private void setWidth(HTMLTableElement me, PropertyValue newValue) {
        me.setWidth((String) ValueConverter.convert(newValue.getValue(), TypeHelper.<String>typeOf(String.class)));
    }

    /**
     * Wraps whatever the element's createTHead returns exactly as getTHead wraps its result,
     * including the null case.
     */
    private PropertyValue createTHead(HTMLTableElement me, PropertyValue[] arguments) {
        DOMObject temp = TypeHelper.<DOMObject>cast(me.createTHead(), DOMObject.class);
        return temp != null ? DomBinding.getOrAttach(temp, this.getContext()).getMember() : null;
    }

    /**
     * Works only through the element; nothing is removed from any DomBinding wrapper in this
     * class.
     */
    private void deleteTHead(HTMLTableElement me, PropertyValue[] arguments) {
        me.deleteTHead();
    }

    /**
     * Same wrap-or-null steps as createTHead, for the footer the element returns.
     */
    private PropertyValue createTFoot(HTMLTableElement me, PropertyValue[] arguments) {
        DOMObject temp = TypeHelper.<DOMObject>cast(me.createTFoot(), DOMObject.class);
        return temp != null ? DomBinding.getOrAttach(temp, this.getContext()).getMember() : null;
    }

    private void deleteTFoot(HTMLTableElement me, PropertyValue[] arguments) {
        me.deleteTFoot();
    }

    /**
     * Same wrap-or-null steps, for the caption the element returns.
     */
    private PropertyValue createCaption(HTMLTableElement me, PropertyValue[] arguments) {
        DOMObject temp = TypeHelper.<DOMObject>cast(me.createCaption(), DOMObject.class);
        return temp != null ? DomBinding.getOrAttach(temp, this.getContext()).getMember() : null;
    }

    private void deleteCaption(HTMLTableElement me, PropertyValue[] arguments) {
        me.deleteCaption();
    }

    /**
     * Example: insertRow(2) reads 2 through getNumber, converts it to int 2 and passes it to the
     * element; the returned row is then wrapped like the other object results.
     */
    private PropertyValue insertRow(HTMLTableElement me, PropertyValue[] arguments) {
        // With no argument the index defaults to -1, which appends the row at the end.
        // The number goes through ValueConverter to an int type, then TypeHelper.convert unboxes
        // it to the int the element's insertRow takes.
        DOMObject temp = TypeHelper.<DOMObject>cast(me.insertRow(arguments.length > 0 ? TypeHelper.<Integer>convert(ValueConverter.convert(arguments[0].getNumber(), TypeHelper.typeOf(int.class)), int.class) : -1), DOMObject.class);
        // If the cast yields null the caller gets null rather than a wrapper.
        return temp != null ? DomBinding.getOrAttach(temp, this.getContext()).getMember() : null;
    }

    /**
     * With an empty argument array, reading arguments[0] throws ArrayIndexOutOfBoundsException
     * before the element is touched. deleteRow(-1) passes -1 unchanged, since this class does no
     * range check of its own.
     */
    private void deleteRow(HTMLTableElement me, PropertyValue[] arguments) {
        // At least one argument is required here, and the number is
        // converted to int the same way before it reaches the element.
        me.deleteRow(TypeHelper.<Integer>convert(ValueConverter.convert(arguments[0].getNumber(), TypeHelper.typeOf(int.class)), int.class));
    }
}
