/*
 * Exposes a node iterator to scripts as five getter-only properties plus nextNode, previousNode
 * and detach as callable methods. defineProperties registers each entry with the registry, and
 * every callback forwards to a private helper. Helpers that return nodes share one pattern: the
 * iterator's result goes through TypeHelper.tryCast to DOMObject. A non-null result is passed to
 * DomBinding.getOrAttach with this binding's context, and the getMember value of that call is
 * returned; a null result is returned as null. Flag and number values are instead boxed and
 * wrapped with toPropertyValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.INodeIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Script binding for NodeIterator: read-only properties plus the traversal methods.
 */
public class NodeIteratorBinding extends ElementBinding2<INodeIterator> {
    public NodeIteratorBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "NodeIterator";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Passing null as the second callback registers no setter, so only the read path is wired
        // for this and the next four properties.
        registry.registerUnary("referenceNode", 1, new AsyncFunc1<INodeIterator, PropertyValue>() {
            @Override
            public PropertyValue invoke(INodeIterator iterator) {
                return NodeIteratorBinding.this.getReferenceNode(iterator);
            }
        }, null);
        registry.registerUnary("pointerBeforeReferenceNode", 1, new AsyncFunc1<INodeIterator, PropertyValue>() {
            @Override
            public PropertyValue invoke(INodeIterator iterator) {
                return NodeIteratorBinding.this.getPointerBeforeReferenceNode(iterator);
            }
        }, null);
        registry.registerUnary("root", 1, new AsyncFunc1<INodeIterator, PropertyValue>() {
            @Override
            public PropertyValue invoke(INodeIterator iterator) {
                return NodeIteratorBinding.this.getRoot(iterator);
            }
        }, null);
        registry.registerUnary("whatToShow", 1, new AsyncFunc1<INodeIterator, PropertyValue>() {
            @Override
            public PropertyValue invoke(INodeIterator iterator) {
                return NodeIteratorBinding.this.getWhatToShow(iterator);
            }
        }, null);
        registry.registerUnary("filter", 1, new AsyncFunc1<INodeIterator, PropertyValue>() {
            @Override
            public PropertyValue invoke(INodeIterator iterator) {
                return NodeIteratorBinding.this.getFilter(iterator);
            }
        }, null);
        // registerArray takes a callback that receives the call arguments as a PropertyValue array
        // and returns a value, while detach below uses registerArgs with an action that returns
        // nothing.
        registry.registerArray("nextNode", new AsyncFunc2<INodeIterator, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(INodeIterator iterator, PropertyValue[] args) {
                return NodeIteratorBinding.this.nextNode(iterator, args);
            }
        });
        registry.registerArray("previousNode", new AsyncFunc2<INodeIterator, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(INodeIterator iterator, PropertyValue[] args) {
                return NodeIteratorBinding.this.previousNode(iterator, args);
            }
        });
        registry.registerArgs("detach", new AsyncAction2<INodeIterator, PropertyValue[]>() {
            @Override
            public void invoke(INodeIterator iterator, PropertyValue[] args) {
                NodeIteratorBinding.this.detach(iterator, args);
            }
        });
    }

    private PropertyValue getReferenceNode(INodeIterator iterator) {
        // A null from tryCast is handed back to script as null instead of being passed to
        // getOrAttach.
        DOMObject node = TypeHelper.tryCast(iterator.getReferenceNode(), DOMObject.class);
        // getOrAttach is given this binding's context, and its getMember result is what script
        // receives, the same form used by every node-returning helper here.
        return node != null ? DomBinding.getOrAttach(node, this.getContext()).getMember() : null;
    }

    private PropertyValue getPointerBeforeReferenceNode(INodeIterator iterator) {
        // The primitive flag is turned into a Boolean and boxed before wrapping, as with other
        // boolean getters.
        return this.toPropertyValue(TypeHelper.box(Boolean.valueOf(iterator.getPointerBeforeReferenceNode())));
    }

    private PropertyValue getRoot(INodeIterator iterator) {
        DOMObject node = TypeHelper.tryCast(iterator.getRoot(), DOMObject.class);
        return node != null ? DomBinding.getOrAttach(node, this.getContext()).getMember() : null;
    }

    private PropertyValue getWhatToShow(INodeIterator iterator) {
        // The value is boxed as a Long before wrapping, unlike the Integer used for a Notation's
        // nodeType.
        return this.toPropertyValue(TypeHelper.box(Long.valueOf(iterator.getWhatToShow())));
    }

    private PropertyValue getFilter(INodeIterator iterator) {
        // The filter gets the same treatment as the node getters: a null from tryCast comes back
        // as null.
        DOMObject node = TypeHelper.tryCast(iterator.getFilter(), DOMObject.class);
        return node != null ? DomBinding.getOrAttach(node, this.getContext()).getMember() : null;
    }

    private PropertyValue nextNode(INodeIterator iterator, PropertyValue[] args) {
        // Calling nextNode on the iterator happens inside this read, so each script call is a
        // separate step; a node result is wrapped like the property getters.
        DOMObject node = TypeHelper.tryCast(iterator.nextNode(), DOMObject.class);
        return node != null ? DomBinding.getOrAttach(node, this.getContext()).getMember() : null;
    }

    private PropertyValue previousNode(INodeIterator iterator, PropertyValue[] args) {
        // The same wrapping as nextNode applies here, with a null tryCast result passed back as
        // null.
        DOMObject node = TypeHelper.tryCast(iterator.previousNode(), DOMObject.class);
        return node != null ? DomBinding.getOrAttach(node, this.getContext()).getMember() : null;
    }

    private void detach(INodeIterator iterator, PropertyValue[] args) {
        // The call goes straight to the iterator, and nothing is returned to script.
        iterator.detach();
    }
}
