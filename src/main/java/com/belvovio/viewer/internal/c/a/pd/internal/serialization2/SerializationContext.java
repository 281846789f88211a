/*
 * Base state shared by the serializers: one resource cache per instance, a fixed en-US culture for
 * formatting numbers, and lookup of node serializers. The list of serializers comes from a static
 * registry the first time it is needed and is then cached on the instance. Lookups search that
 * list in registration order and return the first match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;

class SerializationContext
{
    /**
     * Created once, when the class is loaded, and shared by every context.
     */
    private static final SerializerRegistry registry;
    private IGenericList<NodeSerializer2> serializers;
    private ResourceCache resources;

    protected SerializationContext()
    {
        // The cache keeps this context as its owner, so save can reach the writer when the context
        // is a NodeSerializer.
        resources = new ResourceCache(this);
    }

    static
    {
        registry = SerializerRegistry.create();
    }

    /**
     * A fixed culture, so numbers are written and read the same way whatever the machine's locale
     * is.
     */
    public final CultureInfo2 culture = new CultureInfo2("en-US");

    private IGenericList<NodeSerializer2> getSerializers()
    {
        if (this.serializers == null)
        {
            // The registry builds a new list on each call, so each context gets its own serializer
            // instances and keeps them.
            this.serializers = registry.getSerializers();
        }
        return this.serializers;
    }

    public ResourceCache getResources()
    {
        return resources;
    }

    public NodeSerializer2 findSerializer(ApsNode node)
    {
        // The first serializer whose canSerialize accepts the node wins, so the registration order
        // decides which one handles a node that several would accept; null means none did.
        for (NodeSerializer2 serializer : getSerializers())
        {
            if (serializer.canSerialize(node))
            {
                return serializer;
            }
        }
        return null;
    }

    /**
     * Looks serializers up by element name through matchesName, in the same order, and returns
     * null when nothing matches.
     */
    public NodeSerializer2 findSerializerByName(String name)
    {
        for (NodeSerializer2 serializer : getSerializers())
        {
            if (serializer.matchesName(name))
            {
                return serializer;
            }
        }
        return null;
    }

}
