/*
 * Gives scripts read access to a notation node's publicId, systemId, nodeName and nodeType.
 * defineProperties registers a getter for each with null as the setter, so no write path is wired.
 * Each getter reads the matching value from the Notation and wraps it with toPropertyValue. String
 * values are passed as objects, while the numeric node type is boxed first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Notation;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

/**
 * Script binding for Notation, exposing its read-only properties.
 */
public class NotationBinding extends ElementBinding2<Notation> {
    public NotationBinding(BrowsingContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "Notation";
    }

    @Override
    public String getParentName() {
        return "Node";
    }

    @Override
    protected void defineProperties(FunctionRegistry registry) {
        // Each property passes 1 and a null setter, the same pair NodeIteratorBinding uses for its
        // getter-only properties.
        registry.registerUnary("publicId", 1, new AsyncFunc1<Notation, PropertyValue>() {
            @Override
            public PropertyValue invoke(Notation notation) {
                return NotationBinding.this.getPublicId(notation);
            }
        }, null);
        registry.registerUnary("systemId", 1, new AsyncFunc1<Notation, PropertyValue>() {
            @Override
            public PropertyValue invoke(Notation notation) {
                return NotationBinding.this.getSystemId(notation);
            }
        }, null);
        registry.registerUnary("nodeName", 1, new AsyncFunc1<Notation, PropertyValue>() {
            @Override
            public PropertyValue invoke(Notation notation) {
                return NotationBinding.this.getNodeName(notation);
            }
        }, null);
        registry.registerUnary("nodeType", 1, new AsyncFunc1<Notation, PropertyValue>() {
            @Override
            public PropertyValue invoke(Notation notation) {
                return NotationBinding.this.getNodeType(notation);
            }
        }, null);
    }

    private PropertyValue getPublicId(Notation notation) {
        // The identifier string is passed on to toPropertyValue unchanged, including when it is
        // null.
        return this.toPropertyValue((Object) notation.getPublicId());
    }

    private PropertyValue getSystemId(Notation notation) {
        // The system identifier string takes the same path as publicId, with no conversion step.
        return this.toPropertyValue((Object) notation.getSystemId());
    }

    private PropertyValue getNodeName(Notation notation) {
        return this.toPropertyValue((Object) notation.getNodeName());
    }

    private PropertyValue getNodeType(Notation notation) {
        // Integer.valueOf and then TypeHelper.box turn the numeric node type into an object before
        // it is wrapped.
        return this.toPropertyValue(TypeHelper.box(Integer.valueOf(notation.getNodeType())));
    }
}
