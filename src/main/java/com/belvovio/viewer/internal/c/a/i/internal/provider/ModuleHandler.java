/*
 * Fills a ModuleInfo's types from the Namespaces child of a Module element. The handle method
 * accepts only Namespaces. parseNamespaces then hands each Namespace child to a NamespaceHandler,
 * which adds every parsed type, tagged with its namespace name, to one shared LinkedHashSet, so
 * all namespaces are flattened into a single list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.provider;

import static com.belvovio.viewer.internal.c.a.i.internal.provider.MetadataXmlParser.*;

import com.belvovio.viewer.internal.c.a.i.internal.metadata.ModuleInfo;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.TypeInfo2;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

// Handles the children of a {@code Module} element.
final class ModuleHandler implements MetadataXmlParser.ElementHandler {
    final ModuleInfo module;

    ModuleHandler(ModuleInfo module) {
        this.module = module;
    }

    @Override
    public void handle(Element node) {
        // Dispatch.

        switch (indexOfName(node.getNodeName(), "Namespaces")) {
            case 0: {
                // Namespaces
                Set<TypeInfo2> namespaces = parseNamespaces(node);

                // Add parent
                for (TypeInfo2 namespace : namespaces)
                    namespace.module = module;

                // Each type gets its module back reference before the set becomes module.types. A
                // second Namespaces element would replace this array rather than extend it.
                module.types = namespaces.toArray(new TypeInfo2[namespaces.size()]);

                break;
            }
            default: {
                throwUnexpectedNode(node);
                break;
            }
        }
    }

    // Collects the types declared in all namespaces of a {@code Namespaces} element.
    private Set<TypeInfo2> parseNamespaces(Element node) {
        expectNodeName(node, "Namespaces");

        // Allocate data structure.
        LinkedHashSet<TypeInfo2> types = new LinkedHashSet<TypeInfo2>();

        forEachChildElement(node.getChildNodes(), new NamespaceHandler(this, types));

        return types;
    }
}
