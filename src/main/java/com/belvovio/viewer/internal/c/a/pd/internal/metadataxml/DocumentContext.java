/*
 * Fills the namespaces of one module from the children of its Module element. Only a Namespaces
 * child is accepted. Its contents are collected through NamespaceHandler into an ordered set, and
 * each entry is linked back to the module before the set becomes module.namespaces.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadataxml;

import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.MemberInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.metadatamodel.TypeElement;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

final class DocumentContext implements MetadataXmlReader.ElementVisitor {

    final MemberInfo module;

    DocumentContext(MemberInfo module) {
        this.module = module;
    }

    @Override
    public void visit(Element element) {
        switch (MetadataXmlReader.indexOfName(element.getNodeName(), "Namespaces")) {
        case 0:
            Set<TypeElement> namespaces = parseNamespaces(element);
            for (TypeElement ns : namespaces) {
                ns.module = module;
            }
            module.namespaces = namespaces.toArray(new TypeElement[namespaces.size()]);
            break;
        default:
            MetadataXmlReader.throwUnexpectedNode(element);
        }
    }

    private Set<TypeElement> parseNamespaces(Element element) {
        MetadataXmlReader.checkNodeName(element, "Namespaces");
        final LinkedHashSet<TypeElement> namespaces = new LinkedHashSet<TypeElement>();
        // The LinkedHashSet keeps insertion order, so the array built in visit follows the order
        // in which entries were added.
        MetadataXmlReader.forEachElement(element.getChildNodes(), new NamespaceHandler(this, namespaces));
        return namespaces;
    }
}
