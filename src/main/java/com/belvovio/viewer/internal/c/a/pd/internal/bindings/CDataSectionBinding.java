/*
 * Exposes a CDATASection to script as CDATASection, with Text as its parent name, and adds
 * read-only nodeName and nodeType getters. Each getter is registered with a null last delegate and
 * forwards to a private helper that converts the node's value to a PropertyValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.CDATASection;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class CDataSectionBinding extends ElementBinding2<CDATASection> {
    public CDataSectionBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CDATASection";
    }

    @Override
    public String getParentName() {
        return "Text";
    }

    @Override
    protected void defineProperties(FunctionRegistry functions) {
        functions.registerUnary("nodeName", 1, new AsyncFunc1<CDATASection, PropertyValue>() {
            @Override
            public PropertyValue invoke(CDATASection t1) {
                return getNodeName(t1);
            }
        }, null);
        functions.registerUnary("nodeType", 1, new AsyncFunc1<CDATASection, PropertyValue>() {
            @Override
            public PropertyValue invoke(CDATASection t1) {
                return getNodeType(t1);
            }
        }, null);
    }

    private PropertyValue getNodeName(CDATASection instance) {
        return toPropertyValue(instance.getNodeName());
    }

    private PropertyValue getNodeType(CDATASection instance) {
        // nodeType is boxed through TypeHelper.box before conversion, while nodeName goes to
        // toPropertyValue as it is.
        return toPropertyValue(TypeHelper.box(instance.getNodeType()));
    }
}
