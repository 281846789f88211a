/*
 * Lets scripts call acceptNode on a node filter object under the name NodeFilter. The single
 * registered method forwards its argument array to a private helper, which calls the filter and
 * wraps the Short it returns for the script side.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.INodeFilter;

public class NodeFilterBinding extends ElementBinding2<INodeFilter> {

    public NodeFilterBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NodeFilter";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        registry.registerArray("acceptNode", new AsyncFunc2<INodeFilter, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(INodeFilter p1, PropertyValue[] p2) {
                return acceptNode(p1, p2);
            }
        });
    }

    /**
     * Only the first argument is read, and its value is cast directly to Node. An empty argument
     * array or a value that is not a Node makes the index access or the cast fail instead of
     * producing a result.
     */
    private PropertyValue acceptNode(INodeFilter obj, PropertyValue[] propertyValues) {
        return this.toValue(TypeHelper.<Short>wrap(obj.acceptNode((Node)propertyValues[0].getValue())));
    }

}
