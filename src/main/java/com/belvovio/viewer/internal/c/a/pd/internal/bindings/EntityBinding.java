/*
 * Exposes eight properties of an Entity node to script by registering, in defineProperties, one
 * getter callback per name with the FunctionRegistry. Each callback forwards to a private getter
 * that reads the matching Entity accessor and converts the result with the inherited toValue, so
 * the registry holds the only link between a script name and its accessor. No setter is supplied
 * for any property, since the last registration argument is null every time. getTypeName and
 * getParentName give the base binding the script type name and its parent type, and the
 * BrowsingContext goes unchanged to the ElementBinding2 constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Entity;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;

/// <summary>
/// The Entity class binding.
/// </summary>
public class EntityBinding extends ElementBinding2<Entity> {
    /**
     * The binding declares no fields; each getter below works only from the Entity it receives.
     */
    public EntityBinding(final BrowsingContext context) {
        super(context);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    @Override
    public String getTypeName() {
        // Returned as a literal, so renaming the Java class leaves the name scripts see unchanged.
        return "Entity";
    }

    /// <summary>
    /// Gets name of the parent class (if any).
    /// </summary>
    @Override
    public String getParentName() {
        // Names Node as the parent type; nodeName and nodeType, which DOM defines on Node, are
        // still registered directly on this binding below.
        return "Node";
    }

    /// <summary>
    /// Defines JS object members.
    /// </summary>
    /// <param name="functions">The function descriptors.</param>
    @Override
    protected void defineProperties(final FunctionRegistry functions) {
        // Every registration pairs a name with an anonymous AsyncFunc1 that calls the private
        // getter of the same name. In the last slot, where the canvas binding passes an
        // AsyncAction2 setter, each call here passes null.
        functions.registerUnary("publicId", 1
                , new AsyncFunc1<Entity, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Entity o) {
                        return getPublicId(o);
                    }
                }
                , null);
        functions.registerUnary("systemId", 1
                , new AsyncFunc1<Entity, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Entity o) {
                        return getSystemId(o);
                    }
                }
                , null);
        functions.registerUnary("notationName", 1
                , new AsyncFunc1<Entity, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Entity o) {
                        return getNotationName(o);
                    }
                }
                , null);
        functions.registerUnary("inputEncoding", 1
                , new AsyncFunc1<Entity, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Entity o) {
                        return getInputEncoding(o);
                    }
                }
                , null);
        functions.registerUnary("xmlEncoding", 1
                , new AsyncFunc1<Entity, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Entity o) {
                        return getXmlEncoding(o);
                    }
                }
                , null);
        functions.registerUnary("xmlVersion", 1
                , new AsyncFunc1<Entity, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Entity o) {
                        return getXmlVersion(o);
                    }
                }
                , null);
        functions.registerUnary("nodeName", 1
                , new AsyncFunc1<Entity, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Entity o) {
                        return getNodeName(o);
                    }
                }
                , null);
        functions.registerUnary("nodeType", 1
                , new AsyncFunc1<Entity, PropertyValue>() {
                    @Override
                    public PropertyValue invoke(Entity o) {
                        return getNodeType(o);
                    }
                }
                , null);
    }

    /// <summary>
    /// Gets the public id.
    /// </summary>
    private PropertyValue getPublicId(Entity entity) {
        // The accessor's result goes to toValue with no null check here, so an absent public id
        // reaches toValue as whatever the Entity returns.
        return toValue(entity.getPublicId());
    }

    /// <summary>
    /// Gets the system id.
    /// </summary>
    private PropertyValue getSystemId(Entity entity) {
        return toValue(entity.getSystemId());
    }

    /// <summary>
    /// Gets the notation name.
    /// </summary>
    private PropertyValue getNotationName(Entity entity) {
        return toValue(entity.getNotationName());
    }

    /// <summary>
    /// Gets the input encoding.
    /// </summary>
    private PropertyValue getInputEncoding(Entity entity) {
        return toValue(entity.getInputEncoding());
    }

    /// <summary>
    /// Gets the XML encoding.
    /// </summary>
    private PropertyValue getXmlEncoding(Entity entity) {
        return toValue(entity.getXmlEncoding());
    }

    /// <summary>
    /// Gets the XML version.
    /// </summary>
    private PropertyValue getXmlVersion(Entity entity) {
        return toValue(entity.getXmlVersion());
    }

    /// <summary>
    /// Gets the name of the node.
    /// </summary>
    private PropertyValue getNodeName(Entity entity) {
        return toValue(entity.getNodeName());
    }

    /// <summary>
    /// Gets the type of the node.
    /// </summary>
    private PropertyValue getNodeType(Entity entity) {
        // getNodeType yields a primitive int, so it is boxed with Integer.valueOf and passed
        // through TypeHelper.wrap before toValue, while the other accessors above go to toValue
        // directly.
        return toValue(TypeHelper.wrap(Integer.valueOf(entity.getNodeType())));
    }
}
