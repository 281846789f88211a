/*
 * Binds a processing-instruction node for scripts under the name ProcessingInstruction, with Node
 * as its parent name. target, nodeName and nodeType are read-only; data alone gets a setter, which
 * converts the script value to String before storing it on the node. Getters pass strings straight
 * to toPropertyValue and wrap nodeType with TypeHelper.wrap first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/**
 * ProcessingInstruction binding.
 */
public class ProcessingInstructionBinding extends ElementBinding2<ProcessingInstruction> {
    public ProcessingInstructionBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ProcessingInstruction";
    }

    @Override
    public String getParentName() {
        return "Node";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // target is registered with flag 1 and a null setter, so scripts can read it but not
        // assign it; data below is the one entry given 3 and a setter.
        registry.registerUnary("target", 1, new AsyncFunc1<ProcessingInstruction, PropertyValue>() {
            @Override
            public PropertyValue invoke(ProcessingInstruction o) {
                return getTarget(o);
            }
        }, null);

        registry.registerUnary("data", 3, new AsyncFunc1<ProcessingInstruction, PropertyValue>() {
            @Override
            public PropertyValue invoke(ProcessingInstruction o) {
                return getData(o);
            }
        }, new AsyncAction2<ProcessingInstruction, PropertyValue>() {
            public void invoke(ProcessingInstruction o, PropertyValue e) {
                setData(o, e);
            }
        });

        // nodeName and nodeType are registered on this binding itself, read-only, even though Node
        // is named as its parent.
        registry.registerUnary("nodeName", 1, new AsyncFunc1<ProcessingInstruction, PropertyValue>() {
            @Override
            public PropertyValue invoke(ProcessingInstruction o) {
                return getNodeName(o);
            }
        }, null);

        registry.registerUnary("nodeType", 1, new AsyncFunc1<ProcessingInstruction, PropertyValue>() {
            @Override
            public PropertyValue invoke(ProcessingInstruction o) {
                return getNodeType(o);
            }
        }, null);

    }

    /**
     * Querying "this.target" property.
     */
    private PropertyValue getTarget(ProcessingInstruction builtin) {
        return toPropertyValue((Object) builtin.getTarget());

    }

    /**
     * Querying "this.data" property.
     */
    private PropertyValue getData(ProcessingInstruction builtin) {
        return toPropertyValue((Object) builtin.getData());

    }

    /**
     * Updating "this.data" property.
     */
    private void setData(ProcessingInstruction builtin, PropertyValue value) {
        // A null from ValueConverter passes through the String cast unchanged and reaches setData
        // as null.
        builtin.setData((String) ValueConverter.convert(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    /**
     * Querying "this.nodeName" property.
     */
    private PropertyValue getNodeName(ProcessingInstruction builtin) {
        return toPropertyValue((Object) builtin.getNodeName());

    }

    /**
     * Querying "this.nodeType" property.
     */
    private PropertyValue getNodeType(ProcessingInstruction builtin) {
        // nodeType goes through TypeHelper.wrap like the primitive getters in the other bindings,
        // unlike the string getters in this class.
        return toPropertyValue(TypeHelper.wrap(builtin.getNodeType()));

    }

}
