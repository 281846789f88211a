/*
 * Registers resolvers by name and answers element lookups by namespace and local name. addMapping
 * files each resolver twice under its name: its cache of node resolvers goes into nestedMappings
 * and the resolver itself into mappings. getMapping reads the cache first and falls back to the
 * default entry. It uses mappings only to choose between raising an error and returning an
 * extension-element factory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.fox.ExtensionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.LocatedException;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderingFactory;

public class MappingRegistry {
    protected Dictionary3<String, Dictionary3<String, AbstractResolver.NodeResolver>> nestedMappings = new Dictionary3<>();
    protected Dictionary3<String, AbstractResolver> mappings = new Dictionary3<>();

    public MappingRegistry(RenderingFactory renderingFactory) {
        initialize();
    }

    private static void initialize() {
    }

    /**
     * Resolves the type by name, builds it through its no-argument constructor and registers the
     * instance, so the type must extend AbstractResolver and expose such a constructor.
     */
    public void loadMapping(String libName) {
        RuntimeType type = RuntimeType.getTypeNoThrow(libName);
        AbstractResolver res = (AbstractResolver) type.getConstructor(RuntimeType.emptyTypes)
                .invoke((Object[]) null);
        addMapping(res);
    }

    /**
     * Both dictionaries use the same key, so a name found in one is also found in the other.
     */
    public void addMapping(AbstractResolver res) {
        nestedMappings.addItem(res.getName(), res.getCache());
        mappings.addItem(res.getName(), res);
    }

    public AbstractResolver.NodeResolver getMapping(String _namespace, String name, ElementHandler handler) {
        AbstractResolver.NodeResolver result = null;
        // One-element array serving as the out parameter that tryGetValue fills.
        Dictionary3[] cacheHolder = { null };
        boolean found = nestedMappings.tryGetValue(_namespace, cacheHolder);
        Dictionary3 cache = cacheHolder[0];
        if (found) {
            if (cache.containsKey(name))
                result = (AbstractResolver.NodeResolver) cache.get_Item(name);
            else {
                // An unknown local name gets the namespace's catch-all entry stored under
                // DEFAULT_NAME.
                result = (AbstractResolver.NodeResolver) cache.get_Item(AbstractResolver.DEFAULT_NAME);
            }
        }
        // A null result for a registered namespace means neither the name nor a default resolved,
        // so that is an error reported with the handler's location. A namespace with no resolver
        // at all gets an extension factory instead.
        if (result == null) {
            if (mappings.containsKey(_namespace))
                throw new LocatedException(StringHelper
                        .concat(new String[] { SubjectBlock.location(handler),
                                "No element mapping definition found for ", SubjectBlock.qualifiedName(_namespace, name) }),
                        handler);
            // Namespaces without a registered resolver are handled as extension elements.
            result = new ExtensionElement.Factory(_namespace);
        }
        return result;
    }
}
