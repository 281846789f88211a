/*
 * Reads Namespace elements of a metadata XML document into type elements. visit accepts only a
 * node named Namespace and reads its required Name attribute. It then walks the child elements and
 * reads each Class, Structure, Interface, Enumeration or Delegate through the matching
 * MetadataXmlReader method. Each type read is stamped with that name and added to the set passed
 * in at construction, which the caller shares. Any other node name is passed to
 * MetadataXmlReader.throwUnexpectedNode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metadataxml;

import com.belvovio.viewer.internal.c.a.pd.internal.metadata.TypeElement;

import java.util.LinkedHashSet;

import org.w3c.dom.Element;

class NamespaceHandler implements MetadataXmlReader.ElementVisitor {
    /**
     * Read types are appended here in document order, and an element equal to one already in the
     * set is not added again.
     */
    final LinkedHashSet types;
    final DocumentContext parent;

    NamespaceHandler(DocumentContext context, LinkedHashSet types) {
        this.parent = context;
        this.types = types;
    }

    @Override
    public void visit(Element element) {
        // Dispatches on where the node name falls in the list, so only Namespace reaches case 0.
        switch (MetadataXmlReader.indexOfName(element.getNodeName(), new String[]{ "Namespace" })) {
            case 0:
                parseNamespace(element);
                break;
            default:
                MetadataXmlReader.throwUnexpectedNode(element);
        }
    }

    private void parseNamespace(final Element element) {
        MetadataXmlReader.checkNodeName(element, "Namespace");
        final String name = MetadataXmlReader.getRequiredAttribute(element, "Name");
        MetadataXmlReader.forEachElement(element.getChildNodes(), new MetadataXmlReader.ElementVisitor() {
            @Override
            public void visit(Element element) {
                TypeElement item = null;
                switch (MetadataXmlReader.indexOfName(element.getNodeName(), new String[]{ "Class", "Structure", "Interface", "Enumeration", "Delegate" })) {
                    case 0:
                        item = MetadataXmlReader.readClass(element);
                        break;
                    case 1:
                        item = MetadataXmlReader.readStructure(element);
                        break;
                    case 2:
                        item = MetadataXmlReader.readInterface(element);
                        break;
                    case 3:
                        item = MetadataXmlReader.readEnumeration(element);
                        break;
                    case 4:
                        item = MetadataXmlReader.readDelegate(element);
                        break;
                    default:
                        MetadataXmlReader.throwUnexpectedNode(element);
                }
                // item stays null only if throwUnexpectedNode returns instead of throwing, and
                // then the child is skipped.
                if (item != null) {
                    // The namespace comes from the enclosing element, so it is set after the type
                    // is read and before it goes into the set.
                    item.namespace = name;
                    types.add(item);
                }
            }
        });
    }
}
