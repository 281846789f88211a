/*
 * Exposes the DOM Node interface to the scripting layer as a prototype named "Node" whose parent
 * prototype is named "EventTarget". defineProperties fills a FunctionRegistry with the twelve
 * node-type constants, attribute accessors and methods. Each accessor or method is an anonymous
 * delegate that forwards to a matching private helper below. Helpers read or change the underlying
 * Node and turn results back into PropertyValue: strings and booleans go through toValue, while
 * DOM results are wrapped with DomBinding against getContext(). Setter values and method arguments
 * are turned into Java types either by ValueConverter or by a direct cast of the unwrapped value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binding that lets scripts reach Node members; the BrowsingContext given to the constructor goes
 * to PrototypeBinding, and the helpers pass getContext() to DomBinding.wrap whenever they hand a
 * DOM object back to a script.
 */
public class NodePrototype extends PrototypeBinding<Node> {
    public NodePrototype(BrowsingContext context) {
        super(context);
    }

    /**
     * Name under which this prototype is published to scripts; it must match the name other
     * prototypes use when they give "Node" as their super name.
     */
    @Override
    public String getName() {
        return "Node";
    }

    /**
     * The parent is given by name rather than by reference, so a prototype registered as
     * "EventTarget" must exist for the chain to resolve.
     */
    @Override
    public String getSuperName() {
        return "EventTarget";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // DOM node type constants
        registry.registerValue("ELEMENT_NODE", constantValue(TypeHelper.convert(Integer.valueOf(1), 8)));
        registry.registerValue("ATTRIBUTE_NODE", constantValue(TypeHelper.convert(Integer.valueOf(2), 8)));
        registry.registerValue("TEXT_NODE", constantValue(TypeHelper.convert(Integer.valueOf(3), 8)));
        registry.registerValue("CDATA_SECTION_NODE", constantValue(TypeHelper.convert(Integer.valueOf(4), 8)));
        registry.registerValue("ENTITY_REFERENCE_NODE", constantValue(TypeHelper.convert(Integer.valueOf(5), 8)));
        registry.registerValue("ENTITY_NODE", constantValue(TypeHelper.convert(Integer.valueOf(6), 8)));
        registry.registerValue("PROCESSING_INSTRUCTION_NODE", constantValue(TypeHelper.convert(Integer.valueOf(7), 8)));
        registry.registerValue("COMMENT_NODE", constantValue(TypeHelper.convert(Integer.valueOf(8), 8)));
        registry.registerValue("DOCUMENT_NODE", constantValue(TypeHelper.convert(Integer.valueOf(9), 8)));
        registry.registerValue("DOCUMENT_TYPE_NODE", constantValue(TypeHelper.convert(Integer.valueOf(10), 8)));
        registry.registerValue("DOCUMENT_FRAGMENT_NODE", constantValue(TypeHelper.convert(Integer.valueOf(11), 8)));
        registry.registerValue("NOTATION_NODE", constantValue(TypeHelper.convert(Integer.valueOf(12), 8)));
        // Read-only attributes pass 1 as the second argument and null as the setter; the three
        // writable ones (prefix, nodeValue, textContent) pass 3 together with an AsyncAction2
        // setter, so a new writable attribute should follow that pairing.
        registry.registerUnary("nodeType", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getNodeType(node);
                }
            }, null);
        registry.registerUnary("localName", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getLocalName(node);
                }
            }, null);
        registry.registerUnary("namespaceURI", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getNamespaceURI(node);
                }
            }, null);
        // Writes go to setPrefix, which converts the script value to a String before handing it to
        // the node.
        registry.registerUnary("prefix", 3,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getPrefix(node);
                }
            },
            new AsyncAction2<Node, PropertyValue>() {
                @Override
                public void invoke(Node node, PropertyValue value) {
                    NodePrototype.this.setPrefix(node, value);
                }
            });
        registry.registerUnary("nodeName", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getNodeName(node);
                }
            }, null);
        registry.registerUnary("baseURI", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getBaseURI(node);
                }
            }, null);
        registry.registerUnary("ownerDocument", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getOwnerDocument(node);
                }
            }, null);
        registry.registerUnary("parentNode", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getParentNode(node);
                }
            }, null);
        registry.registerUnary("parentElement", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getParentElement(node);
                }
            }, null);
        registry.registerUnary("childNodes", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getChildNodes(node);
                }
            }, null);
        registry.registerUnary("firstChild", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getFirstChild(node);
                }
            }, null);
        registry.registerUnary("lastChild", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getLastChild(node);
                }
            }, null);
        registry.registerUnary("previousSibling", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getPreviousSibling(node);
                }
            }, null);
        registry.registerUnary("nextSibling", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getNextSibling(node);
                }
            }, null);
        registry.registerUnary("attributes", 1,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getAttributes(node);
                }
            }, null);
        // nodeValue and textContent share the prefix pattern: the getter returns the node's string
        // through toValue, and the setter converts the incoming value to String first.
        registry.registerUnary("nodeValue", 3,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getNodeValue(node);
                }
            },
            new AsyncAction2<Node, PropertyValue>() {
                @Override
                public void invoke(Node node, PropertyValue value) {
                    NodePrototype.this.setNodeValue(node, value);
                }
            });
        registry.registerUnary("textContent", 3,
            new AsyncFunc1<Node, PropertyValue>() {
                @Override
                public PropertyValue invoke(Node node) {
                    return getTextContent(node);
                }
            },
            new AsyncAction2<Node, PropertyValue>() {
                @Override
                public void invoke(Node node, PropertyValue value) {
                    NodePrototype.this.setTextContent(node, value);
                }
            });
        // Methods that return a result use registerArray with an AsyncFunc2, which receives the
        // receiver node and the raw argument array; hasChildNodes ignores that array.
        registry.registerArray("hasChildNodes", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return hasChildNodes(node, args);
            }
        });
        // normalize returns nothing, so it is registered through registerArgs with an AsyncAction2
        // instead of registerArray.
        registry.registerArgs("normalize",
            new AsyncAction2<Node, PropertyValue[]>() {
                @Override
                public void invoke(Node node, PropertyValue[] args) {
                    NodePrototype.this.normalize(node, args);
                }
            });
        // cloneNode reads its deep flag from the first element of the argument array; see the
        // helper for the conversion.
        registry.registerArray("cloneNode", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return cloneNode(node, args);
            }
        });
        registry.registerArray("isEqualNode", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return isEqualNode(node, args);
            }
        });
        registry.registerArray("isSameNode", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return isSameNode(node, args);
            }
        });
        registry.registerArray("lookupPrefix", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return lookupPrefix(node, args);
            }
        });
        registry.registerArray("lookupNamespaceURI", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return lookupNamespaceURI(node, args);
            }
        });
        registry.registerArray("isDefaultNamespace", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return isDefaultNamespace(node, args);
            }
        });
        // The mutation methods from here on forward the argument array unchanged; their helpers
        // cast the elements to Node by position, so argument order from the script decides which
        // node plays which role.
        registry.registerArray("insertBefore", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return insertBefore(node, args);
            }
        });
        registry.registerArray("replaceChild", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return replaceChild(node, args);
            }
        });
        registry.registerArray("removeChild", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return removeChild(node, args);
            }
        });
        registry.registerArray("appendChild", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return appendChild(node, args);
            }
        });
        registry.registerArray("hasAttributes", new AsyncFunc2<Node, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(Node node, PropertyValue[] args) {
                return hasAttributes(node, args);
            }
        });
    }

    /**
     * The int from getNodeType is boxed with TypeHelper.box before toValue, so a text node reaches
     * the script as the number 3, equal to TEXT_NODE.
     */
    private PropertyValue getNodeType(Node node) {
        return toValue(TypeHelper.box(Integer.valueOf(node.getNodeType())));
    }

    /**
     * The node's string is passed through as is; a null local name goes to toValue as null, and no
     * empty-string default is applied.
     */
    private PropertyValue getLocalName(Node node) {
        return toValue((Object) node.getLocalName());
    }

    private PropertyValue getNamespaceURI(Node node) {
        return toValue((Object) node.getNamespaceURI());
    }

    private PropertyValue getPrefix(Node node) {
        return toValue((Object) node.getPrefix());
    }

    /**
     * ValueConverter.changeType converts the raw value to String before the cast, so a script
     * number or boolean is converted rather than rejected by the cast.
     */
    private void setPrefix(Node node, PropertyValue value) {
        node.setPrefix((String) ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getNodeName(Node node) {
        return toValue((Object) node.getNodeName());
    }

    private PropertyValue getBaseURI(Node node) {
        return toValue((Object) node.getBaseURI());
    }

    /**
     * TypeHelper.asType narrows the result to DOMObject; a null from it is returned as a plain
     * null, not passed to toValue, and anything else is wrapped by DomBinding for this context and
     * its member handed to the script. The navigation getters below repeat this pattern.
     */
    private PropertyValue getOwnerDocument(Node node) {
        DOMObject object = TypeHelper.asType(node.getOwnerDocument(), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    private PropertyValue getParentNode(Node node) {
        DOMObject object = TypeHelper.asType(node.getParentNode(), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    private PropertyValue getParentElement(Node node) {
        DOMObject object = TypeHelper.asType(node.getParentElement(), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    /**
     * The child list is wrapped like a single node, so scripts receive the collection as a bound
     * DOM object rather than a copied array.
     */
    private PropertyValue getChildNodes(Node node) {
        DOMObject object = TypeHelper.asType(node.getChildNodes(), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    private PropertyValue getFirstChild(Node node) {
        DOMObject object = TypeHelper.asType(node.getFirstChild(), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    private PropertyValue getLastChild(Node node) {
        DOMObject object = TypeHelper.asType(node.getLastChild(), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    private PropertyValue getPreviousSibling(Node node) {
        DOMObject object = TypeHelper.asType(node.getPreviousSibling(), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    private PropertyValue getNextSibling(Node node) {
        DOMObject object = TypeHelper.asType(node.getNextSibling(), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    /**
     * Attributes follow the same wrap-or-null rule, so a node for which asType yields null gives
     * scripts null here.
     */
    private PropertyValue getAttributes(Node node) {
        DOMObject object = TypeHelper.asType(node.getAttributes(), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    private PropertyValue getNodeValue(Node node) {
        return toValue((Object) node.getNodeValue());
    }

    /**
     * Same conversion as setPrefix: the script value is changed to String before setNodeValue sees
     * it.
     */
    private void setNodeValue(Node node, PropertyValue value) {
        node.setNodeValue((String) ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private PropertyValue getTextContent(Node node) {
        return toValue((Object) node.getTextContent());
    }

    /**
     * Converted the same way as nodeValue before the node's own setTextContent runs; what
     * replacing the text does to existing children is left to Node.
     */
    private void setTextContent(Node node, PropertyValue value) {
        node.setTextContent((String) ValueConverter.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * The argument array is unused; the boolean is boxed and converted, so a node with one child
     * yields true.
     */
    private PropertyValue hasChildNodes(Node node, PropertyValue[] args) {
        return toValue(TypeHelper.box(Boolean.valueOf(node.hasChildNodes())));
    }

    /**
     * Runs the node's own normalize; any arguments the script passes are ignored.
     */
    private void normalize(Node node, PropertyValue[] args) {
        node.normalize();
    }

    /**
     * Needs at least one argument: args[0] is unwrapped, changed to boolean by ValueConverter,
     * unboxed and used as the deep flag, so cloneNode(true) passes true and cloneNode(false)
     * passes false. The copy is then wrapped like the navigation results, or returned as null when
     * asType yields null.
     */
    private PropertyValue cloneNode(Node node, PropertyValue[] args) {
        DOMObject object = TypeHelper.asType(node.cloneNode(TypeHelper.unbox(
                ValueConverter.changeType(args[0].unwrap(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue()),
            DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    /**
     * The argument is unwrapped and cast straight to Node with no conversion, so passing a
     * non-node value raises ClassCastException; isSameNode below follows the same rule.
     */
    private PropertyValue isEqualNode(Node node, PropertyValue[] args) {
        return toValue(TypeHelper.box(Boolean.valueOf(node.isEqualNode((Node) args[0].unwrap()))));
    }

    private PropertyValue isSameNode(Node node, PropertyValue[] args) {
        return toValue(TypeHelper.box(Boolean.valueOf(node.isSameNode((Node) args[0].unwrap()))));
    }

    /**
     * Unlike the setters, the argument is cast directly to String without ValueConverter, so a
     * script number is not turned into text and the cast fails; lookupNamespaceURI and
     * isDefaultNamespace take their argument the same way.
     */
    private PropertyValue lookupPrefix(Node node, PropertyValue[] args) {
        return toValue((Object) node.lookupPrefix((String) args[0].unwrap()));
    }

    private PropertyValue lookupNamespaceURI(Node node, PropertyValue[] args) {
        return toValue((Object) node.lookupNamespaceURI((String) args[0].unwrap()));
    }

    /**
     * The boolean from the node is boxed and converted, matching hasChildNodes and hasAttributes.
     */
    private PropertyValue isDefaultNamespace(Node node, PropertyValue[] args) {
        return toValue(TypeHelper.box(Boolean.valueOf(node.isDefaultNamespace((String) args[0].unwrap()))));
    }

    /**
     * args[0] is the node to insert and args[1] the reference child it goes in front of; both must
     * be present, and swapping them changes which node moves. The node returned by
     * Node.insertBefore is wrapped or comes back as null.
     */
    private PropertyValue insertBefore(Node node, PropertyValue[] args) {
        DOMObject object = TypeHelper.asType(node.insertBefore((Node) args[0].unwrap(), (Node) args[1].unwrap()), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    /**
     * args[0] is the new child and args[1] the child being replaced, in DOM order; whatever node
     * Node.replaceChild returns is wrapped for the script.
     */
    private PropertyValue replaceChild(Node node, PropertyValue[] args) {
        DOMObject object = TypeHelper.asType(node.replaceChild((Node) args[0].unwrap(), (Node) args[1].unwrap()), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    /**
     * The single argument is the child to detach; the node returned by removeChild is wrapped so
     * the script can still reach it afterwards.
     */
    private PropertyValue removeChild(Node node, PropertyValue[] args) {
        DOMObject object = TypeHelper.asType(node.removeChild((Node) args[0].unwrap()), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    /**
     * Only args[0] is read; the node returned by appendChild is wrapped, which lets scripts chain
     * calls on the appended node.
     */
    private PropertyValue appendChild(Node node, PropertyValue[] args) {
        DOMObject object = TypeHelper.asType(node.appendChild((Node) args[0].unwrap()), DOMObject.class);
        return object != null ? DomBinding.wrap(object, getContext()).getMember() : null;
    }

    /**
     * Ignores its arguments and reports whether the node has attributes, as a converted boolean.
     */
    private PropertyValue hasAttributes(Node node, PropertyValue[] args) {
        return toValue(TypeHelper.box(Boolean.valueOf(node.hasAttributes())));
    }
}
