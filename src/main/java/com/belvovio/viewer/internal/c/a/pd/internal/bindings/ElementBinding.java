/*
 * Exposes the members of Element objects to a script layer by registering named getters, setters
 * and methods in a FunctionRegistry, each handler an anonymous delegate that forwards to a private
 * helper in this class. Reads flow from the Element either through toPropertyValue, for strings
 * and wrapped primitives, or through TypeHelper.cast and DomBinding.getOrAttach, for returned DOM
 * objects, which come back as their binding's member. Writes and method calls flow the other way:
 * arguments arrive as PropertyValue objects, are cast or converted to Java types, and are passed
 * to the matching Element method. The only state read is the BrowsingContext fetched with
 * getContext.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * The type argument fixes the item type that every handler registered below receives.
 */
public class ElementBinding extends ElementBinding2<Element> {

    /**
     * The context goes to the base class, and getContext later returns it, so DOM objects produced
     * by these handlers are attached within the same browsing context.
     */
    public ElementBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Element";
    }

    @Override
    public String getParentName() {
        return "Node";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        // Read-only members pass 1 and a null setter. In this method every member given a setter
        // passes 3 instead, so a new writable member should follow that pairing.
        registry.registerUnary("attributes", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getAttributes(item);
            }
        }, null);
        registry.registerUnary("localName", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getLocalName(item);
            }
        }, null);
        registry.registerUnary("namespaceURI", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getNamespaceUri(item);
            }
        }, null);
        registry.registerUnary("prefix", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getPrefix(item);
            }
        }, null);
        registry.registerUnary("nodeName", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getNodeName(item);
            }
        }, null);
        registry.registerUnary("nodeType", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getNodeType(item);
            }
        }, null);
        registry.registerUnary("tagName", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getTagName(item);
            }
        }, null);
        // This is the first writable member: getter and setter are separate delegates over the
        // same Element, and the setter receives the assigned value as a single PropertyValue.
        registry.registerUnary("id", 3, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getId(item);
            }
        }, new AsyncAction2<Element, PropertyValue>() {
            @Override
            public void invoke(Element item, PropertyValue value) {
                setId(item, value);
            }
        });
        registry.registerUnary("className", 3, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getClassName(item);
            }
        }, new AsyncAction2<Element, PropertyValue>() {
            @Override
            public void invoke(Element item, PropertyValue value) {
                setClassName(item, value);
            }
        });
        registry.registerUnary("schemaTypeInfo", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getSchemaTypeInfo(item);
            }
        }, null);
        // Assigning innerHTML goes through setInnerHtml, which converts the incoming value to a
        // String before the Element sees it.
        registry.registerUnary("innerHTML", 3, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getInnerHtml(item);
            }
        }, new AsyncAction2<Element, PropertyValue>() {
            @Override
            public void invoke(Element item, PropertyValue value) {
                setInnerHtml(item, value);
            }
        });
        registry.registerUnary("outerHTML", 3, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getOuterHtml(item);
            }
        }, new AsyncAction2<Element, PropertyValue>() {
            @Override
            public void invoke(Element item, PropertyValue value) {
                setOuterHtml(item, value);
            }
        });
        registry.registerUnary("shadowRoot", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getShadowRoot(item);
            }
        }, null);
        registry.registerUnary("children", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getChildren(item);
            }
        }, null);
        registry.registerUnary("firstElementChild", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getFirstElementChild(item);
            }
        }, null);
        registry.registerUnary("lastElementChild", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getLastElementChild(item);
            }
        }, null);
        registry.registerUnary("previousElementSibling", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getPreviousElementSibling(item);
            }
        }, null);
        registry.registerUnary("nextElementSibling", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getNextElementSibling(item);
            }
        }, null);
        registry.registerUnary("childElementCount", 1, new AsyncFunc1<Element, PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item) {
                return getChildElementCount(item);
            }
        }, null);
        // Methods that return a value use registerArray. Each receives the argument array
        // unchecked, so the helper's indexing decides what happens when too few arguments are
        // passed.
        registry.registerArray("getAttribute", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return getAttribute(item, args);
            }
        });
        registry.registerArray("getAttributeNS", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return getAttributeNs(item, args);
            }
        });
        // Methods with no result use registerArgs with an AsyncAction2 over the argument array, so
        // the script receives nothing back from them.
        registry.registerArgs("setAttribute", new AsyncAction2<Element, PropertyValue[]>() {
            @Override
            public void invoke(Element item, PropertyValue[] args) {
                setAttribute(item, args);
            }
        });
        registry.registerArgs("setAttributeNS", new AsyncAction2<Element, PropertyValue[]>() {
            @Override
            public void invoke(Element item, PropertyValue[] args) {
                setAttributeNs(item, args);
            }
        });
        registry.registerArgs("removeAttribute", new AsyncAction2<Element, PropertyValue[]>() {
            @Override
            public void invoke(Element item, PropertyValue[] args) {
                removeAttribute(item, args);
            }
        });
        registry.registerArgs("removeAttributeNS", new AsyncAction2<Element, PropertyValue[]>() {
            @Override
            public void invoke(Element item, PropertyValue[] args) {
                removeAttributeNs(item, args);
            }
        });
        registry.registerArray("hasAttribute", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return hasAttribute(item, args);
            }
        });
        registry.registerArray("hasAttributeNS", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return hasAttributeNs(item, args);
            }
        });
        registry.registerArray("getAttributeNode", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return getAttributeNode(item, args);
            }
        });
        // Unlike setAttribute, this method is registered as returning a value, because its helper
        // hands back what item.setAttributeNode returns, wrapped as a DOM object.
        registry.registerArray("setAttributeNode", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return setAttributeNode(item, args);
            }
        });
        registry.registerArray("removeAttributeNode", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return removeAttributeNode(item, args);
            }
        });
        registry.registerArray("getAttributeNodeNS", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return getAttributeNodeNs(item, args);
            }
        });
        registry.registerArray("setAttributeNodeNS", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return setAttributeNodeNs(item, args);
            }
        });
        registry.registerArray("getElementsByTagName", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return getElementsByTagName(item, args);
            }
        });
        registry.registerArray("getElementsByTagNameNS", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return getElementsByTagNameNs(item, args);
            }
        });
        // The three setIdAttribute variants return nothing, and each ends with a flag argument
        // converted through ValueConverter rather than cast.
        registry.registerArgs("setIdAttribute", new AsyncAction2<Element, PropertyValue[]>() {
            @Override
            public void invoke(Element item, PropertyValue[] args) {
                setIdAttribute(item, args);
            }
        });
        registry.registerArgs("setIdAttributeNS", new AsyncAction2<Element, PropertyValue[]>() {
            @Override
            public void invoke(Element item, PropertyValue[] args) {
                setIdAttributeNs(item, args);
            }
        });
        registry.registerArgs("setIdAttributeNode", new AsyncAction2<Element, PropertyValue[]>() {
            @Override
            public void invoke(Element item, PropertyValue[] args) {
                setIdAttributeNode(item, args);
            }
        });
        // Takes one numeric argument, converted to int, and returns what item.attachShadow gives
        // back, wrapped as a DOM object.
        registry.registerArray("attachShadow", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return attachShadow(item, args);
            }
        });
        registry.registerArray("getElementsByClassName", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return getElementsByClassName(item, args);
            }
        });
        registry.registerArray("querySelector", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return querySelector(item, args);
            }
        });
        registry.registerArray("querySelectorAll", new AsyncFunc2<Element, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Element item, PropertyValue[] args) {
                return querySelectorAll(item, args);
            }
        });
        // The helper ignores its arguments, so a call with any number of arguments is accepted.
        registry.registerArgs("remove", new AsyncAction2<Element, PropertyValue[]>() {
            @Override
            public void invoke(Element item, PropertyValue[] args) {
                remove(item, args);
            }
        });
    }

    /**
     * Every object-valued getter here has this shape. The Element result is passed through
     * TypeHelper.cast to DOMObject, and a null outcome yields Java null instead of a
     * PropertyValue. Otherwise DomBinding.getOrAttach binds the object in this binding's context
     * and its member is returned. For example, if item.getAttributes() gives null, the script sees
     * the null that this method returns.
     */
    private PropertyValue getAttributes(Element item) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getAttributes(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    /**
     * The cast to Object fixes which toPropertyValue overload the compiler picks. Removing it
     * could change the resolved overload if a more specific one exists.
     */
    private PropertyValue getLocalName(Element item) {
        return toPropertyValue((Object) item.getLocalName());
    }

    private PropertyValue getNamespaceUri(Element item) {
        return toPropertyValue((Object) item.getNamespaceURI());
    }

    private PropertyValue getPrefix(Element item) {
        return toPropertyValue((Object) item.getPrefix());
    }

    private PropertyValue getNodeName(Element item) {
        return toPropertyValue((Object) item.getNodeName());
    }

    private PropertyValue getNodeType(Element item) {
        // The primitive node type is boxed by TypeHelper.wrap before conversion, the same pattern
        // used below for counts and booleans.
        return toPropertyValue(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.wrap(item.getNodeType()));
    }

    private PropertyValue getTagName(Element item) {
        return toPropertyValue((Object) item.getTagName());
    }

    private PropertyValue getId(Element item) {
        return toPropertyValue((Object) item.getId());
    }

    /**
     * Setters read value.getValue() and convert it with ValueConverter to String. Method helpers
     * instead cast getRawValue() directly. So an assigned non-string value reaches the converter
     * rather than a plain cast, and what it becomes depends on ValueConverter. A null value
     * parameter throws NullPointerException at getValue.
     */
    private void setId(Element item, PropertyValue value) {
        item.setId((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getClassName(Element item) {
        return toPropertyValue((Object) item.getClassName());
    }

    private void setClassName(Element item, PropertyValue value) {
        item.setClassName((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.typeOf(String.class)));
    }

    /**
     * Uses the same null-or-attach path as attributes, so a null from the Element reaches the
     * script as Java null.
     */
    private PropertyValue getSchemaTypeInfo(Element item) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getSchemaTypeInfo(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getInnerHtml(Element item) {
        return toPropertyValue((Object) item.getInnerHTML());
    }

    /**
     * Same String conversion as setId. The converted text goes straight to setInnerHTML with no
     * further checks in this class.
     */
    private void setInnerHtml(Element item, PropertyValue value) {
        item.setInnerHTML((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getOuterHtml(Element item) {
        return toPropertyValue((Object) item.getOuterHTML());
    }

    /**
     * Converted exactly as in setInnerHtml; only the Element method called differs.
     */
    private void setOuterHtml(Element item, PropertyValue value) {
        item.setOuterHTML((String) ValueConverter.convert(value.getValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getShadowRoot(Element item) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getShadowRoot(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    /**
     * children, the first and last element child and both element siblings all reuse the
     * cast-then-attach pattern. So when, for instance, getNextElementSibling gives null, the
     * script receives null.
     */
    private PropertyValue getChildren(Element item) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getChildren(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getFirstElementChild(Element item) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getFirstElementChild(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getLastElementChild(Element item) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getLastElementChild(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getPreviousElementSibling(Element item) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getPreviousElementSibling(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getNextElementSibling(Element item) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getNextElementSibling(), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    /**
     * The count is boxed by TypeHelper.wrap. For example, an element reporting three element
     * children hands a wrapped 3 to toPropertyValue.
     */
    private PropertyValue getChildElementCount(Element item) {
        return toPropertyValue(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.wrap(item.getChildElementCount()));
    }

    /**
     * Method helpers take arguments by position with no length check. Calling getAttribute with no
     * arguments throws ArrayIndexOutOfBoundsException on args[0], and a raw value that is not a
     * String throws ClassCastException. A null raw value casts to null and is passed on as it is.
     */
    private PropertyValue getAttribute(Element item, PropertyValue[] args) {
        return toPropertyValue((Object) item.getAttribute((String) args[0].getRawValue()));
    }

    /**
     * Two string arguments are passed to getAttributeNS in the order received. A call with one
     * argument fails on args[1] before the Element is consulted.
     */
    private PropertyValue getAttributeNs(Element item, PropertyValue[] args) {
        return toPropertyValue((Object) item.getAttributeNS((String) args[0].getRawValue(), (String) args[1].getRawValue()));
    }

    /**
     * Arguments after args[1] are ignored, so setAttribute(name, value, extra) behaves like
     * setAttribute(name, value).
     */
    private void setAttribute(Element item, PropertyValue[] args) {
        item.setAttribute((String) args[0].getRawValue(), (String) args[1].getRawValue());
    }

    /**
     * Takes three strings, in order args[0], args[1] and args[2]. A call with two arguments throws
     * ArrayIndexOutOfBoundsException before setAttributeNS runs, so the element is left unchanged.
     */
    private void setAttributeNs(Element item, PropertyValue[] args) {
        item.setAttributeNS((String) args[0].getRawValue(), (String) args[1].getRawValue(), (String) args[2].getRawValue());
    }

    private void removeAttribute(Element item, PropertyValue[] args) {
        item.removeAttribute((String) args[0].getRawValue());
    }

    /**
     * Like removeAttribute, returns nothing to the script, whatever the Element does when no
     * matching attribute exists.
     */
    private void removeAttributeNs(Element item, PropertyValue[] args) {
        item.removeAttributeNS((String) args[0].getRawValue(), (String) args[1].getRawValue());
    }

    /**
     * The boolean result is boxed with TypeHelper.wrap before conversion, matching how the other
     * primitives here are returned.
     */
    private PropertyValue hasAttribute(Element item, PropertyValue[] args) {
        return toPropertyValue(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.wrap(item.hasAttribute((String) args[0].getRawValue())));
    }

    private PropertyValue hasAttributeNs(Element item, PropertyValue[] args) {
        return toPropertyValue(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.wrap(item.hasAttributeNS((String) args[0].getRawValue(), (String) args[1].getRawValue())));
    }

    private PropertyValue getAttributeNode(Element item, PropertyValue[] args) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getAttributeNode((String) args[0].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue setAttributeNode(Element item, PropertyValue[] args) {
        // The argument's raw value must already be an Attr. Anything else, such as a plain string,
        // throws ClassCastException. What the Element returns then takes the usual null-or-attach
        // path.
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.setAttributeNode((Attr) args[0].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue removeAttributeNode(Element item, PropertyValue[] args) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.removeAttributeNode((Attr) args[0].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getAttributeNodeNs(Element item, PropertyValue[] args) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getAttributeNodeNS((String) args[0].getRawValue(), (String) args[1].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue setAttributeNodeNs(Element item, PropertyValue[] args) {
        // Takes a single Attr argument, unlike the other NS helpers here, which read an extra
        // leading string.
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.setAttributeNodeNS((Attr) args[0].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getElementsByTagName(Element item, PropertyValue[] args) {
        // The collection returned by the Element goes through the same DOMObject cast and attach
        // as single nodes do.
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getElementsByTagName((String) args[0].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getElementsByTagNameNs(Element item, PropertyValue[] args) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getElementsByTagNameNS((String) args[0].getRawValue(), (String) args[1].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private void setIdAttribute(Element item, PropertyValue[] args) {
        // Unlike string arguments, the flag is converted. args[1].getRawValue() goes through
        // ValueConverter to boolean, and TypeHelper.unwrap yields the primitive that
        // setIdAttribute takes.
        item.setIdAttribute((String) args[0].getRawValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.unwrap(ValueConverter.convert(args[1].getRawValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private void setIdAttributeNs(Element item, PropertyValue[] args) {
        // The flag sits at args[2] here, after the two string arguments, so this call needs three
        // arguments.
        item.setIdAttributeNS((String) args[0].getRawValue(), (String) args[1].getRawValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.unwrap(ValueConverter.convert(args[2].getRawValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private void setIdAttributeNode(Element item, PropertyValue[] args) {
        // args[0] must hold an Attr for the cast to succeed; args[1] is the converted flag.
        item.setIdAttributeNode((Attr) args[0].getRawValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.unwrap(ValueConverter.convert(args[1].getRawValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private PropertyValue attachShadow(Element item, PropertyValue[] args) {
        // The single argument is converted to int and unwrapped. The result of attachShadow then
        // takes the null-or-attach path, so a null from the Element reaches the script as null.
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.attachShadow(com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.unwrap(ValueConverter.convert(args[0].getRawValue(), com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.typeOf(int.class)), int.class)), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue getElementsByClassName(Element item, PropertyValue[] args) {
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.getElementsByClassName((String) args[0].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue querySelector(Element item, PropertyValue[] args) {
        // The selector string is passed exactly as given, with no parsing here. Whatever
        // querySelector returns comes back through the null-or-attach path.
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.querySelector((String) args[0].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    private PropertyValue querySelectorAll(Element item, PropertyValue[] args) {
        // Same as querySelector, except that the returned collection object is what gets attached
        // and returned.
        DOMObject member = com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper.cast(item.querySelectorAll((String) args[0].getRawValue()), DOMObject.class);
        return member != null ? DomBinding.getOrAttach(member, getContext()).getMember() : null;
    }

    /**
     * args is unused, so remove() and remove(x) act the same: only item.remove() is called and
     * nothing is returned.
     */
    private void remove(Element item, PropertyValue[] args) {
        item.remove();
    }
}
