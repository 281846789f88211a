/*
 * Exposes a Document2 to a script engine by registering named properties and methods in a
 * FunctionRegistry. Each member is backed by an anonymous delegate that forwards to a private
 * helper in this class. Getters call the matching Document2 method and turn the Java result into a
 * PropertyValue: strings, ints and booleans go through wrap, and DOM results are cast to DOMObject
 * and passed to DomBinding.getOrAttach with this binding's BrowsingContext. Setters and method
 * calls go the other way, unpacking PropertyValue arguments by position into Java types before
 * calling Document2. The only state the helpers share is the context given to the constructor,
 * which every DOM-returning helper reads through getContext.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.INodeFilter;
import com.belvovio.viewer.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Script-facing binding for Document2 objects. It declares no fields of its own and relies on the
 * base class for the BrowsingContext used when wrapping DOM results.
 */
public class DocumentPrototype extends ElementBinding2<Document2> {
    /**
     * The context goes straight to the base class. getContext() later returns it for every
     * DomBinding.getOrAttach call, so each wrapper this binding produces is attached under the
     * same BrowsingContext.
     */
    public DocumentPrototype(BrowsingContext context) {
        super(context);
    }

    /**
     * Name that identifies this binding: "Document" is the interface name, not the Java type name
     * Document2.
     */
    @Override
    public String getName() {
        return "Document";
    }

    /**
     * The reported parent is the fixed string "Node" and is not derived from the Java superclass
     * ElementBinding2, so the two hierarchies are kept apart and need not match.
     */
    @Override
    public String getParentName() {
        return "Node";
    }

    /**
     * Registers every member in one pass using three styles. registerUnary handles properties with
     * a getter and an optional setter, registerArray handles methods that return a value, and
     * registerArgs handles methods that return nothing. The delegates only forward to helpers, so
     * conversion changes belong in the helpers below, not here.
     */
    @Override
    protected void registerMembers(FunctionRegistry registry) {
        // In this method every read-only property passes 1 and a null setter, and each of the
        // three writable properties passes 3 together with a setter delegate. A new property
        // should follow the same pairing.
        registry.registerUnary("ownerDocument", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getOwnerDocument(obj);

            }
        }, null);

        registry.registerUnary("implementation", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getImplementation(obj);

            }
        }, null);

        registry.registerUnary("documentURI", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getDocumentURI(obj);

            }
        }, null);

        registry.registerUnary("origin", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getOrigin(obj);

            }
        }, null);

        registry.registerUnary("baseURI", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getBaseURI(obj);

            }
        }, null);

        registry.registerUnary("nodeName", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getNodeName(obj);

            }
        }, null);

        registry.registerUnary("nodeType", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getNodeType(obj);

            }
        }, null);

        // characterSet, charset and inputEncoding are three separate registrations, each calling
        // its own Document2 getter. The binding does not alias one name to another.
        registry.registerUnary("characterSet", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getCharacterSet(obj);

            }
        }, null);

        registry.registerUnary("charset", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getCharset(obj);

            }
        }, null);

        registry.registerUnary("inputEncoding", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getInputEncoding(obj);

            }
        }, null);

        registry.registerUnary("contentType", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getContentType(obj);

            }
        }, null);

        // Nothing is cached, so each script read of readyState calls Document2 again and reflects
        // its state at that moment.
        registry.registerUnary("readyState", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getReadyState(obj);

            }
        }, null);

        registry.registerUnary("doctype", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getDoctype(obj);

            }
        }, null);

        registry.registerUnary("documentElement", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getDocumentElement(obj);

            }
        }, null);

        // First writable property. The getter delegate returns the current flag, and the
        // AsyncAction2 passed last receives the assigned PropertyValue and forwards it to
        // setXmlStandalone.
        registry.registerUnary("xmlStandalone", 3, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getXmlStandalone(obj);

            }
        }, new AsyncAction2<Document2, PropertyValue>() {
            @Override
            public void invoke(Document2 obj, PropertyValue value) {
                setXmlStandalone(obj, value);
            }
        });

        registry.registerUnary("xmlVersion", 3, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getXmlVersion(obj);

            }
        }, new AsyncAction2<Document2, PropertyValue>() {
            @Override
            public void invoke(Document2 obj, PropertyValue value) {
                setXmlVersion(obj, value);
            }
        });

        // The last of the three writable properties; the setter follows the same boolean
        // conversion path as xmlStandalone.
        registry.registerUnary("strictErrorChecking", 3, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getStrictErrorChecking(obj);

            }
        }, new AsyncAction2<Document2, PropertyValue>() {
            @Override
            public void invoke(Document2 obj, PropertyValue value) {
                setStrictErrorChecking(obj, value);
            }
        });

        registry.registerUnary("defaultView", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getDefaultView(obj);

            }
        }, null);

        // children and the element-navigation entries after it return DOM objects, so their
        // helpers use the DomBinding path instead of wrap.
        registry.registerUnary("children", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getChildren(obj);

            }
        }, null);

        registry.registerUnary("firstElementChild", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getFirstElementChild(obj);

            }
        }, null);

        registry.registerUnary("lastElementChild", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getLastElementChild(obj);

            }
        }, null);

        registry.registerUnary("previousElementSibling", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getPreviousElementSibling(obj);

            }
        }, null);

        registry.registerUnary("nextElementSibling", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getNextElementSibling(obj);

            }
        }, null);

        // Apart from nodeType, this is the only int-valued property; its helper boxes the count
        // before wrap.
        registry.registerUnary("childElementCount", 1, new AsyncFunc1<Document2, PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj) {

                return getChildElementCount(obj);

            }
        }, null);

        // Methods are registered without a declared arity, and each helper reads args by position.
        // A script call with fewer arguments than the helper reads ends in
        // ArrayIndexOutOfBoundsException, not in a default value.
        registry.registerArray("createElement", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createElement(obj, args);
            }
        });

        registry.registerArray("createElementNS", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createElementNS(obj, args);
            }
        });

        registry.registerArray("createDocumentFragment", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createDocumentFragment(obj, args);
            }
        });

        registry.registerArray("createTextNode", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createTextNode(obj, args);
            }
        });

        registry.registerArray("createComment", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createComment(obj, args);
            }
        });

        registry.registerArray("createCDATASection", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createCDATASection(obj, args);
            }
        });

        registry.registerArray("createProcessingInstruction", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createProcessingInstruction(obj, args);
            }
        });

        registry.registerArray("createAttribute", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createAttribute(obj, args);
            }
        });

        registry.registerArray("createAttributeNS", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createAttributeNS(obj, args);
            }
        });

        registry.registerArray("createEntityReference", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createEntityReference(obj, args);
            }
        });

        registry.registerArray("createDocumentType", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createDocumentType(obj, args);
            }
        });

        registry.registerArray("getElementsByTagName", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return getElementsByTagName(obj, args);
            }
        });

        registry.registerArray("getElementsByTagNameNS", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return getElementsByTagNameNS(obj, args);
            }
        });

        registry.registerArray("getElementsByClassName", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return getElementsByClassName(obj, args);
            }
        });

        registry.registerArray("importNode", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return importNode(obj, args);
            }
        });

        // write and writeln are the only registrations here that use registerArgs with an
        // AsyncAction2; their delegates return nothing to the script.
        registry.registerArgs("write", new AsyncAction2<Document2, PropertyValue[]>() {
            @Override
            public void invoke(Document2 obj, PropertyValue[] args) {
                write(obj, args);
            }
        });

        registry.registerArgs("writeln", new AsyncAction2<Document2, PropertyValue[]>() {
            @Override
            public void invoke(Document2 obj, PropertyValue[] args) {
                writeln(obj, args);
            }
        });

        registry.registerArray("createNodeIterator", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createNodeIterator(obj, args);
            }
        });

        registry.registerArray("createTreeWalker", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createTreeWalker(obj, args);
            }
        });

        registry.registerArray("createExpression", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createExpression(obj, args);
            }
        });

        registry.registerArray("createNSResolver", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createNSResolver(obj, args);
            }
        });

        // evaluate takes five positional arguments, the most of any method registered here; see
        // its helper for how each one is converted.
        registry.registerArray("evaluate", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return evaluate(obj, args);
            }
        });

        registry.registerArray("createEvent", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return createEvent(obj, args);
            }
        });

        registry.registerArray("querySelector", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return querySelector(obj, args);
            }
        });

        registry.registerArray("querySelectorAll", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return querySelectorAll(obj, args);
            }
        });

        // Each name in this method is registered exactly once. A new entry should use a name not
        // already listed, so nothing depends on how the registry treats a repeated name.
        registry.registerArray("getElementById", new AsyncFunc2<Document2, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Document2 obj, PropertyValue[] args) {
                return getElementById(obj, args);
            }
        });
    }

    /**
     * Pattern shared by every DOM-valued helper. The Document2 result is cast to DOMObject; if
     * that gives null, the script receives null instead of a wrapper. Otherwise getOrAttach, with
     * this binding's context, yields a binding whose getMember is the value handed back.
     */
    private PropertyValue getOwnerDocument(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getOwnerDocument(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * Uses the same DOMObject cast and getOrAttach path as getOwnerDocument; only the Document2
     * getter differs.
     */
    private PropertyValue getImplementation(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getImplementation(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * String results are cast to Object before wrap. That cast makes the call bind to a wrap
     * accepting Object even if a more specific overload exists, so a null string reaches wrap as a
     * null Object.
     */
    private PropertyValue getDocumentURI(Document2 obj) {
        String res = obj.getDocumentURI();
        return wrap((Object) res);
    }

    private PropertyValue getOrigin(Document2 obj) {
        String res = obj.getOrigin();
        return wrap((Object) res);
    }

    private PropertyValue getBaseURI(Document2 obj) {
        String res = obj.getBaseURI();
        return wrap((Object) res);
    }

    private PropertyValue getNodeName(Document2 obj) {
        String res = obj.getNodeName();
        return wrap((Object) res);
    }

    /**
     * Primitive results are boxed through TypeHelper.box first, so wrap is always called with an
     * Object. Here nodeType arrives as an int and leaves as a boxed value.
     */
    private PropertyValue getNodeType(Document2 obj) {
        int res = obj.getNodeType();
        return wrap(TypeHelper.<Object>box(res));
    }

    private PropertyValue getCharacterSet(Document2 obj) {
        String res = obj.getCharacterSet();
        return wrap((Object) res);
    }

    private PropertyValue getCharset(Document2 obj) {
        String res = obj.getCharset();
        return wrap((Object) res);
    }

    private PropertyValue getInputEncoding(Document2 obj) {
        String res = obj.getInputEncoding();
        return wrap((Object) res);
    }

    private PropertyValue getContentType(Document2 obj) {
        String res = obj.getContentType();
        return wrap((Object) res);
    }

    private PropertyValue getReadyState(Document2 obj) {
        String res = obj.getReadyState();
        return wrap((Object) res);
    }

    private PropertyValue getDoctype(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getDoctype(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue getDocumentElement(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getDocumentElement(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * Same boxing step as getNodeType, applied to a boolean.
     */
    private PropertyValue getXmlStandalone(Document2 obj) {
        boolean res = obj.getXmlStandalone();
        return wrap(TypeHelper.<Object>box(res));
    }

    /**
     * Setter path: value.getValue() is converted by ValueConverter to boolean, cast to Boolean and
     * unboxed with booleanValue. For example, a script assigning true reaches
     * obj.setXmlStandalone(true). Setters read getValue(), whereas method helpers read
     * getJavaValue().
     */
    private void setXmlStandalone(Document2 obj, PropertyValue value) {
        boolean val = TypeHelper.<Boolean>castValue(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
        obj.setXmlStandalone(val);
    }

    private PropertyValue getXmlVersion(Document2 obj) {
        String res = obj.getXmlVersion();
        return wrap((Object) res);
    }

    /**
     * Unlike the boolean setters, the converted value is cast straight to String with no unboxing.
     * If the converter returns null, setXmlVersion receives null.
     */
    private void setXmlVersion(Document2 obj, PropertyValue value) {
        String val = (String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class));
        obj.setXmlVersion(val);
    }

    private PropertyValue getStrictErrorChecking(Document2 obj) {
        boolean res = obj.getStrictErrorChecking();
        return wrap(TypeHelper.<Object>box(res));
    }

    /**
     * Same conversion chain as setXmlStandalone. If boolean handling changes, keep the two setters
     * in step.
     */
    private void setStrictErrorChecking(Document2 obj, PropertyValue value) {
        boolean val = TypeHelper.<Boolean>castValue(ValueConverter.convert(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
        obj.setStrictErrorChecking(val);
    }

    /**
     * Whatever type Document2.getDefaultView returns, only the DOMObject cast decides whether the
     * script gets a wrapper or null.
     */
    private PropertyValue getDefaultView(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getDefaultView(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The children result is wrapped as a single DOMObject; no per-child conversion happens here.
     */
    private PropertyValue getChildren(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getChildren(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue getFirstElementChild(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getFirstElementChild(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue getLastElementChild(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getLastElementChild(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue getPreviousElementSibling(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getPreviousElementSibling(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue getNextElementSibling(Document2 obj) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getNextElementSibling(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The count is an int and is boxed before wrap, the same way as nodeType.
     */
    private PropertyValue getChildElementCount(Document2 obj) {
        int res = obj.getChildElementCount();
        return wrap(TypeHelper.<Object>box(res));
    }

    /**
     * The argument comes from getJavaValue and is cast directly to String, with no ValueConverter
     * step. A non-String Java value therefore fails with ClassCastException instead of being
     * converted; importNode's deep flag, by contrast, is converted.
     */
    private PropertyValue createElement(Document2 obj, PropertyValue[] args) {
        String localName = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createElement(localName), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * Two positional arguments: args[0] is the namespace and args[1] the name. Swapping them in a
     * script call passes the name as the namespace without any error at this point.
     */
    private PropertyValue createElementNS(Document2 obj, PropertyValue[] args) {
        String namespace = (String) args[0].getJavaValue();
        String name = (String) args[1].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createElementNS(namespace, name), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The fragment is created from the document alone, and the result takes the usual DOMObject
     * path.
     */
    private PropertyValue createDocumentFragment(Document2 obj, PropertyValue[] args) {
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createDocumentFragment(), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue createTextNode(Document2 obj, PropertyValue[] args) {
        String data = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createTextNode(data), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue createComment(Document2 obj, PropertyValue[] args) {
        String data = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createComment(data), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue createCDATASection(Document2 obj, PropertyValue[] args) {
        String data = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createCDATASection(data), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The order is fixed: target comes from args[0] and data from args[1]. Both are cast directly
     * to String.
     */
    private PropertyValue createProcessingInstruction(Document2 obj, PropertyValue[] args) {
        String target = (String) args[0].getJavaValue();
        String data = (String) args[1].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createProcessingInstruction(target, data), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue createAttribute(Document2 obj, PropertyValue[] args) {
        String localName = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createAttribute(localName), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue createAttributeNS(Document2 obj, PropertyValue[] args) {
        String namespace = (String) args[0].getJavaValue();
        String name = (String) args[1].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createAttributeNS(namespace, name), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    private PropertyValue createEntityReference(Document2 obj, PropertyValue[] args) {
        String name = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createEntityReference(name), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * Reads four string arguments in a fixed order: qualifiedName, publicId, systemId,
     * internalSubset. A call with only three arguments throws at args[3] before Document2 is
     * reached.
     */
    private PropertyValue createDocumentType(Document2 obj, PropertyValue[] args) {
        String qualifiedName = (String) args[0].getJavaValue();
        String publicId = (String) args[1].getJavaValue();
        String systemId = (String) args[2].getJavaValue();
        String internalSubset = (String) args[3].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createDocumentType(qualifiedName, publicId, systemId, internalSubset), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The result is wrapped as one DOMObject; its contents are not converted element by element
     * here.
     */
    private PropertyValue getElementsByTagName(Document2 obj, PropertyValue[] args) {
        String localName = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getElementsByTagName(localName), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * Uses the same two-argument layout as createElementNS, with namespace first and name second.
     */
    private PropertyValue getElementsByTagNameNS(Document2 obj, PropertyValue[] args) {
        String namespace = (String) args[0].getJavaValue();
        String name = (String) args[1].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getElementsByTagNameNS(namespace, name), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The whole class list is passed as one string; any splitting into names happens inside
     * Document2, not here.
     */
    private PropertyValue getElementsByClassName(Document2 obj, PropertyValue[] args) {
        String classNames = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getElementsByClassName(classNames), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * importedNode is cast straight to Node, so the argument's Java value must already be a Node.
     * deep goes through ValueConverter to boolean and is then unboxed; a script passing true
     * yields deep = true.
     */
    private PropertyValue importNode(Document2 obj, PropertyValue[] args) {
        Node importedNode = (Node) args[0].getJavaValue();
        boolean deep = TypeHelper.<Boolean>castValue(ValueConverter.convert(args[1].getJavaValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.importNode(importedNode, deep), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * Copies every argument, in order, into a String array. For example, write("a", "b") gives
     * text = {"a", "b"}, and a call with no arguments passes an empty array to obj.write. Each
     * element is cast to String, so a single non-String argument aborts the whole call before
     * anything is written.
     */
    private void write(Document2 obj, PropertyValue[] args) {
        String[] text = new String[args.length - 0];
        for (int i = 0; i < text.length; i++) {
            text[i] = (String) args[i + 0].getJavaValue();
        }
        obj.write(text);
    }

    /**
     * Same copying loop as write but ends in writeLn. If argument handling changes, keep both
     * loops identical.
     */
    private void writeln(Document2 obj, PropertyValue[] args) {
        String[] text = new String[args.length - 0];
        for (int i = 0; i < text.length; i++) {
            text[i] = (String) args[i + 0].getJavaValue();
        }
        obj.writeLn(text);
    }

    /**
     * root and filter are cast directly to Node and INodeFilter. whatToShow is converted to long
     * through ValueConverter and unboxed, so a script number reaches Document2 as a long even if
     * its Java value is another numeric type.
     */
    private PropertyValue createNodeIterator(Document2 obj, PropertyValue[] args) {
        Node root = (Node) args[0].getJavaValue();
        long whatToShow = TypeHelper.<Long>castValue(ValueConverter.convert(args[1].getJavaValue(), TypeHelper.typeOf(long.class)), long.class).longValue();
        INodeFilter filter = (INodeFilter) args[2].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createNodeIterator(root, whatToShow, filter), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * Same argument layout and conversions as createNodeIterator: root, converted whatToShow,
     * filter.
     */
    private PropertyValue createTreeWalker(Document2 obj, PropertyValue[] args) {
        Node root = (Node) args[0].getJavaValue();
        long whatToShow = TypeHelper.<Long>castValue(ValueConverter.convert(args[1].getJavaValue(), TypeHelper.typeOf(long.class)), long.class).longValue();
        INodeFilter filter = (INodeFilter) args[2].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createTreeWalker(root, whatToShow, filter), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The resolver argument is cast to IXPathNSResolver, which comes from a different package from
     * the other DOM types here. Its Java value must already implement that interface.
     */
    private PropertyValue createExpression(Document2 obj, PropertyValue[] args) {
        String expression = (String) args[0].getJavaValue();
        IXPathNSResolver resolver = (IXPathNSResolver) args[1].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createExpression(expression, resolver), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The local variable context is a Node taken from args[0]. It is distinct from the
     * BrowsingContext returned by getContext() two lines below.
     */
    private PropertyValue createNSResolver(Document2 obj, PropertyValue[] args) {
        Node context = (Node) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createNSResolver(context), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * Five arguments: the expression string, the context Node, the resolver, the result type
     * converted to int via ValueConverter, and a result object passed through as the raw Java
     * value with no cast. For example, args[3] holding a script number becomes an int type before
     * the call.
     */
    private PropertyValue evaluate(Document2 obj, PropertyValue[] args) {
        String expression = (String) args[0].getJavaValue();
        Node contextNode = (Node) args[1].getJavaValue();
        IXPathNSResolver resolver = (IXPathNSResolver) args[2].getJavaValue();
        int type = TypeHelper.<Integer>castValue(ValueConverter.convert(args[3].getJavaValue(), TypeHelper.typeOf(int.class)), int.class).intValue();
        Object result = args[4].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.evaluate(expression, contextNode, resolver, type, result), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The event type string goes to Document2 unchanged; the created event takes the usual
     * DOMObject path.
     */
    private PropertyValue createEvent(Document2 obj, PropertyValue[] args) {
        String eventType = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.createEvent(eventType), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * When the cast of the query result gives null, the script receives null rather than a
     * wrapper.
     */
    private PropertyValue querySelector(Document2 obj, PropertyValue[] args) {
        String selectors = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.querySelector(selectors), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The match list is wrapped as one DOMObject, the same way as getElementsByTagName.
     */
    private PropertyValue querySelectorAll(Document2 obj, PropertyValue[] args) {
        String selectors = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.querySelectorAll(selectors), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }

    /**
     * The id string is passed unchanged. A null cast result becomes null for the script, as in
     * every other DOM-valued helper.
     */
    private PropertyValue getElementById(Document2 obj, PropertyValue[] args) {
        String elementId = (String) args[0].getJavaValue();
        DOMObject res = TypeHelper.<DOMObject>cast(obj.getElementById(elementId), DOMObject.class);
        return res != null ? DomBinding.getOrAttach(res, getContext()).getMember() : null;
    }
}
