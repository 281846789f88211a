/*
 * Exposes a DOM tree walker to a script runtime by registering its properties and navigation
 * methods with a function registry. defineProperties registers a getter for four properties, a
 * setter for currentNode alone, and an array-argument handler for seven navigation methods; each
 * anonymous handler forwards to one private method here. The node-returning methods call the
 * walker, cast the result to DOMObject, and wrap it through DomBinding with this binding's
 * browsing context. When the cast yields null, they return null. whatToShow is the exception: it
 * is converted to a Long value instead of being wrapped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * Binding for ITreeWalker objects; its only state is the browsing context held by the superclass,
 * which is used whenever a returned node is wrapped.
 */
public class TreeWalkerBinding extends ElementBinding2<ITreeWalker> {

    /**
     * Instantiates a new TreeWalker binding
     *
     * @param context browsing context
     */
    public TreeWalkerBinding(BrowsingContext context) {
        // The superclass keeps this context and returns it through getContext(), so every wrapper
        // built by this binding belongs to the same browsing context.
        super(context);
    }

    @Override
    public String getName() {
        // Fixed name reported for this binding; it does not depend on the wrapped walker.
        return "TreeWalker";
    }

    @Override
    protected void defineProperties(com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry register) {
        // properties
        register.registerUnary("currentNode", 3,
                new AsyncFunc1<ITreeWalker, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1) {
                        // Reads go through getCurrentNode, which hands back a wrapped value rather
                        // than the raw node.
                        return getCurrentNode(p1);
                    }
                }, new AsyncAction2<ITreeWalker, PropertyValue>() {
                    @Override
                    public void invoke(ITreeWalker p1, PropertyValue p2) {
                        // Writes go through setCurrentNode, which unwraps the incoming value into
                        // a Node before passing it to the walker.
                        setCurrentNode(p1, p2);
                    }
                });
        // root, whatToShow and filter pass null where currentNode passes a setter, so currentNode
        // is the only property given a write handler here.
        register.registerUnary("root", 1,
                new AsyncFunc1<ITreeWalker, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1) {
                        return getRoot(p1);
                    }
                }, null);
        register.registerUnary("whatToShow", 1,
                new AsyncFunc1<ITreeWalker, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1) {
                        return getWhatToShow(p1);
                    }
                }, null);
        register.registerUnary("filter", 1,
                new AsyncFunc1<ITreeWalker, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1) {
                        return getFilter(p1);
                    }
                }, null);

        // methods
        register.registerArray("parentNode",
                new AsyncFunc2<ITreeWalker, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1, PropertyValue[] p2) {
                        // Each method handler receives the walker and the call's argument array,
                        // and returns the wrapped node or null.
                        return parentNode(p1, p2);
                    }
                });
        register.registerArray("firstChild",
                new AsyncFunc2<ITreeWalker, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1, PropertyValue[] p2) {
                        return firstChild(p1, p2);
                    }
                });
        register.registerArray("lastChild",
                new AsyncFunc2<ITreeWalker, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1, PropertyValue[] p2) {
                        return lastChild(p1, p2);
                    }
                });
        register.registerArray("previousSibling",
                new AsyncFunc2<ITreeWalker, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1, PropertyValue[] p2) {
                        return previousSibling(p1, p2);
                    }
                });
        register.registerArray("nextSibling",
                new AsyncFunc2<ITreeWalker, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1, PropertyValue[] p2) {
                        return nextSibling(p1, p2);
                    }
                });
        register.registerArray("previousNode",
                new AsyncFunc2<ITreeWalker, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1, PropertyValue[] p2) {
                        return previousNode(p1, p2);
                    }
                });
        register.registerArray("nextNode",
                new AsyncFunc2<ITreeWalker, PropertyValue[], PropertyValue>() {
                    @Override
                    public PropertyValue invoke(ITreeWalker p1, PropertyValue[] p2) {
                        return nextNode(p1, p2);
                    }
                });
    }

    private PropertyValue getCurrentNode(ITreeWalker walker) {
        DOMObject value = TypeHelper.castAs(walker.getCurrentNode(), DOMObject.class);
        // castAs gives either a DOMObject or null. On null, the getter returns null directly, so a
        // missing node reads as null. Otherwise DomBinding.wrap pairs the object with this
        // binding's context, and toValue turns the wrapper into the returned property value.
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }

    private void setCurrentNode(ITreeWalker walker, PropertyValue value) {
        // The value's object is cast straight to Node, so an object of any other type throws
        // ClassCastException here, while a null object reaches the walker as null.
        walker.setCurrentNode((Node) value.getObject());
    }

    private PropertyValue getRoot(ITreeWalker walker) {
        DOMObject value = TypeHelper.castAs(walker.getRoot(), DOMObject.class);
        // The root is wrapped in the same way as the current node, so both getters return the same
        // kind of value for the same node object.
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }

    private PropertyValue getWhatToShow(ITreeWalker walker) {
        // Unlike the node getters, the mask is not wrapped: Long.valueOf turns the walker's value
        // into a Long, TypeHelper.box boxes it, and toPropertyValue produces the property value.
        return toPropertyValue(TypeHelper.box(Long.valueOf(walker.getWhatToShow())));
    }

    private PropertyValue getFilter(ITreeWalker walker) {
        DOMObject value = TypeHelper.castAs(walker.getFilter(), DOMObject.class);
        // The filter is handled like a node: it is wrapped only when the cast produces a
        // DOMObject, and null is returned otherwise.
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }

    private PropertyValue parentNode(ITreeWalker walker, PropertyValue[] values) {
        DOMObject value = TypeHelper.castAs(walker.parentNode(), DOMObject.class);
        // This and every navigation method below share one shape: call the walker once, cast the
        // result, then wrap it with the context or return null.
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }

    private PropertyValue firstChild(ITreeWalker walker, PropertyValue[] values) {
        DOMObject value = TypeHelper.castAs(walker.firstChild(), DOMObject.class);
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }

    private PropertyValue lastChild(ITreeWalker walker, PropertyValue[] values) {
        DOMObject value = TypeHelper.castAs(walker.lastChild(), DOMObject.class);
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }

    private PropertyValue previousSibling(ITreeWalker walker, PropertyValue[] values) {
        DOMObject value = TypeHelper.castAs(walker.previousSibling(), DOMObject.class);
        // A walker result of null comes back to the script as null, not as a wrapper around
        // nothing.
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }

    private PropertyValue nextSibling(ITreeWalker walker, PropertyValue[] values) {
        DOMObject value = TypeHelper.castAs(walker.nextSibling(), DOMObject.class);
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }

    private PropertyValue previousNode(ITreeWalker walker, PropertyValue[] values) {
        DOMObject value = TypeHelper.castAs(walker.previousNode(), DOMObject.class);
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }

    private PropertyValue nextNode(ITreeWalker walker, PropertyValue[] values) {
        DOMObject value = TypeHelper.castAs(walker.nextNode(), DOMObject.class);
        // Same cast-and-wrap as the other navigation methods; the walker call on the line above is
        // made exactly once per invocation, so its result is read only once.
        return value != null ? DomBinding.wrap(value, getContext()).toValue() : null;
    }
}
