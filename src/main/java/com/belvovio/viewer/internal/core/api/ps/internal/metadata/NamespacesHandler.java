/*
 * Fills a module's types from its Namespaces child. The child elements are collected by
 * NamespaceElementHandler into an ordered set of TypeInfo, and each type gets a back link to the
 * module. The set then becomes module.types, and any other child name throws.
 */
package com.belvovio.viewer.internal.core.api.ps.internal.metadata;

import com.belvovio.viewer.internal.core.api.ps.internal.reflection.ArcTo;
import com.belvovio.viewer.internal.core.api.ps.internal.reflection.TypeInfo;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

final class NamespacesHandler implements ArchiveException.ElementHandler
{
    final ArcTo module;

    NamespacesHandler(ArcTo module)
    {
        this.module = module;
    }

    @Override
    public void handle(Element child)
    {
        // A second Namespaces element would replace the types read from the first.
        switch (ArchiveException.indexOfName(child.getNodeName(), "Namespaces"))
        {
            case 0:
                Set<TypeInfo> namespaces = readNamespaces(child);
                for (TypeInfo type : namespaces)
                {
                    type.module = module;
                }
                module.types = (TypeInfo[]) namespaces.toArray(new TypeInfo[namespaces.size()]);
                break;
            default:
                ArchiveException.unexpectedNode(child);
        }
    }

    private Set<TypeInfo> readNamespaces(Element element)
    {
        ArchiveException.checkNodeName(element, "Namespaces");
        final LinkedHashSet<TypeInfo> namespaces = new LinkedHashSet<>();
        // The handler receives this handler and the shared set, and it adds the types it reads to
        // that set.
        ArchiveException.forEachElement(element.getChildNodes(), new NamespaceElementHandler(this, namespaces));
        return namespaces;
    }
}
