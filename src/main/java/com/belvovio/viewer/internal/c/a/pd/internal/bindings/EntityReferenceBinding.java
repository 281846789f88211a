/*
 * Exposes the nodeName and nodeType properties of an EntityReference to script and declares "Node"
 * as its parent binding name. Each property is registered as a getter that takes only the target,
 * reads the value from it and passes the value through wrap. No script arguments are read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EntityReference;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

public class EntityReferenceBinding extends ElementBinding2<EntityReference> {
    public EntityReferenceBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "EntityReference";
    }

    @Override
    public String getParentName() {
        return "Node";
    }

    @Override
    protected void registerMembers(FunctionRegistry registry) {
        registry.registerUnary("nodeName", 1, new AsyncFunc1<EntityReference, PropertyValue>() {
            @Override
            public PropertyValue invoke(EntityReference value) {
                return getNodeName(value);
            }
        }, null);
        registry.registerUnary("nodeType", 1, new AsyncFunc1<EntityReference, PropertyValue>() {
            @Override
            public PropertyValue invoke(EntityReference value) {
                return getNodeType(value);
            }
        }, null);
    }

    private PropertyValue getNodeName(EntityReference element) {
        // The name goes to wrap unchanged, with no null check, so whatever getNodeName returns is
        // passed straight through.
        return wrap((Object) element.getNodeName());
    }

    private PropertyValue getNodeType(EntityReference element) {
        // The node type comes back as a primitive, so TypeHelper boxes it before it can be
        // wrapped.
        return wrap(TypeHelper.box(element.getNodeType()));
    }
}
