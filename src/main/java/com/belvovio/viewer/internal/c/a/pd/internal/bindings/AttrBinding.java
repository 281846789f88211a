/*
 * Exposes the properties of an Attr to the FunctionRegistry. registerProperties maps each property
 * name to an anonymous getter that calls a private helper, and value and nodeValue also get a
 * setter. Getters pass strings, booleans and ints to toValue. Object-valued results go through
 * DomBinding so that they resolve against this binding's browsing context. Both setters convert
 * the incoming PropertyValue to a String before writing it to the Attr.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Contains properties and functions of the Attr type.
 */
public class AttrBinding extends ElementBinding2<Attr> {
    /**
     * The browsing context is kept by the base class, and getOwnerElement and getSchemaTypeInfo
     * read it back through getContext() when they attach wrapped results.
     */
    public AttrBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "Attr";
    }

    @Override
    public String getParentName() {
        return "Node";
    }

    // region Properties
    @Override
    protected void registerProperties(FunctionRegistry registry) {
        // Each registration pairs a property name and a numeric flag with a getter; read-only
        // properties pass null as the last argument in place of a setter.
        registry.registerUnary("name", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getName(p);
            }
        }, null);
        registry.registerUnary("specified", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getSpecified(p);
            }
        }, null);
        // value is one of only two properties here that are given a setter, so assignments to it
        // are routed to setValue.
        registry.registerUnary("value", 3, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getValue(p);
            }
        }, new AsyncAction2<Attr, PropertyValue>() {
            @Override
            public void invoke(Attr p1, PropertyValue p2) {
                setValue(p1, p2);
            }
        });
        registry.registerUnary("ownerElement", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getOwnerElement(p);
            }
        }, null);
        registry.registerUnary("schemaTypeInfo", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getSchemaTypeInfo(p);
            }
        }, null);
        registry.registerUnary("isId", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return isId(p);
            }
        }, null);
        registry.registerUnary("nodeName", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getNodeName(p);
            }
        }, null);
        // nodeValue is readable and writable like value, and its setter converts to String the
        // same way setValue does.
        registry.registerUnary("nodeValue", 3, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getNodeValue(p);
            }
        }, new AsyncAction2<Attr, PropertyValue>() {
            @Override
            public void invoke(Attr p1, PropertyValue p2) {
                setNodeValue(p1, p2);
            }
        });
        registry.registerUnary("localName", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getLocalName(p);
            }
        }, null);
        registry.registerUnary("namespaceURI", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getNamespaceURI(p);
            }
        }, null);
        registry.registerUnary("prefix", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getPrefix(p);
            }
        }, null);
        registry.registerUnary("nodeType", 1, new AsyncFunc1<Attr, PropertyValue>() {
            @Override
            public PropertyValue invoke(Attr p) {
                return getNodeType(p);
            }
        }, null);
    }

    private PropertyValue getName(Attr instance) {
        // The String result is handed to toValue as a plain Object, with no conversion applied
        // here.
        return toValue((Object) instance.getName());
    }

    private PropertyValue getSpecified(Attr instance) {
        // The primitive boolean is boxed to Boolean and passed through TypeHelper.box before
        // toValue; isId and getNodeType take the same path for their primitives.
        return toValue(TypeHelper.box(Boolean.valueOf(instance.getSpecified())));
    }

    private PropertyValue getValue(Attr instance) {
        return toValue((Object) instance.getValue());
    }

    private void setValue(Attr instance, PropertyValue value) {
        // The raw value inside the PropertyValue goes through ValueConverter with a String target,
        // and the result is cast to String and stored, so a non-string assignment is stored in
        // whatever form the converter produces.
        instance.setValue((String) ValueConverter.convert(value.getValue(), TypeHelper.wrap(String.class)));
    }

    private PropertyValue getOwnerElement(Attr instance) {
        // The owner element is first wrapped as a DOMObject, and when that wrap yields null the
        // getter returns a null PropertyValue without attaching anything.
        DOMObject propertyValue = TypeHelper.wrap(instance.getOwnerElement(), DOMObject.class);
        // For a non-null object, DomBinding.getOrAttach is called with this binding's context and
        // the member of the resulting binding is returned, so script receives that member and not
        // the raw DOM object.
        return propertyValue != null ? DomBinding.getOrAttach(propertyValue, getContext()).getMember() : null;
    }

    private PropertyValue getSchemaTypeInfo(Attr instance) {
        // This uses the same null check and attach path as getOwnerElement, applied to the schema
        // type info.
        DOMObject propertyValue = TypeHelper.wrap(instance.getSchemaTypeInfo(), DOMObject.class);
        return propertyValue != null ? DomBinding.getOrAttach(propertyValue, getContext()).getMember() : null;
    }

    private PropertyValue isId(Attr instance) {
        return toValue(TypeHelper.box(Boolean.valueOf(instance.isId())));
    }

    private PropertyValue getNodeName(Attr instance) {
        return toValue((Object) instance.getNodeName());
    }

    private PropertyValue getNodeValue(Attr instance) {
        return toValue((Object) instance.getNodeValue());
    }

    private void setNodeValue(Attr instance, PropertyValue value) {
        // The String conversion is the same as in setValue, but the value is written through
        // setNodeValue.
        instance.setNodeValue((String) ValueConverter.convert(value.getValue(), TypeHelper.wrap(String.class)));
    }

    private PropertyValue getLocalName(Attr instance) {
        return toValue((Object) instance.getLocalName());
    }

    private PropertyValue getNamespaceURI(Attr instance) {
        return toValue((Object) instance.getNamespaceURI());
    }

    private PropertyValue getPrefix(Attr instance) {
        return toValue((Object) instance.getPrefix());
    }

    private PropertyValue getNodeType(Attr instance) {
        // The int from getNodeType is boxed to Integer and passed to toValue unchanged.
        return toValue(TypeHelper.box(Integer.valueOf(instance.getNodeType())));
    }
    // endregion Properties
}
