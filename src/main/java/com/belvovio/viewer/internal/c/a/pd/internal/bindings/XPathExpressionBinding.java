package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.html.dom.xpath.IXPathExpression;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/**
 * Binding of browser's XPathExpression object.
 */
public class XPathExpressionBinding extends ElementBinding2<IXPathExpression> {
    /**
     * Initializes a new instance of the {@link XPathExpressionBinding} class.
     *  
     * @param context The browsing context.
     */
    public XPathExpressionBinding(BrowsingContext context) {
        super(context);
    }

    /**
     * Gets the name of the interface to expose.
     *  
     * @return The name of the interface to expose.
     */
    @Override
    public String getName() {
        return "XPathExpression";
    }

    /**
     * Registers the members to expose.
     *  
     * @param registry The registry with elements to expose.
     */
    @Override
    protected void registerMembers(FunctionRegistry registry) {
        registry.registerArray("evaluate", new AsyncFunc2<IXPathExpression, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(IXPathExpression arg1, PropertyValue[] args) {
                return XPathExpressionBinding.this.evaluate(arg1, args);
            }
        });
    }

    /**
     * Arguments are positional: args[0] is the context node, args[1] is the result type converted
     * to int, and args[2] is the result object passed through unconverted. A first argument that
     * is not a Node throws ClassCastException. Fewer than three arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private PropertyValue evaluate(IXPathExpression expr, PropertyValue[] args) {
        DOMObject o = TypeHelper.asType(expr.evaluate((Node) args[0].getValue(), TypeHelper.castTo(ValueConverter.changeType(args[1].getValue(), TypeHelper.typeOf(int.class)), int.class).intValue(), args[2].getValue()), DOMObject.class);
        // A result that is not a DOMObject reaches the script as null, not as a wrapped value.
        return o != null ? DomBinding.getOrAttach(o, getContext()).getMember() : null;
    }
}
