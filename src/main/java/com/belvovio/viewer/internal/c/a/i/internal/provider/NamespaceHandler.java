package com.belvovio.viewer.internal.c.a.i.internal.provider;

import static com.belvovio.viewer.internal.c.a.i.internal.provider.MetadataXmlParser.*;

import com.belvovio.viewer.internal.c.a.i.internal.metadata.TypeInfo2;

import java.util.LinkedHashSet;

import org.w3c.dom.Element;

// Handles the {@code Namespace} children of a {@code Namespaces} element.
class NamespaceHandler implements MetadataXmlParser.ElementHandler {
    /**
     * This set is shared with ModuleHandler.parseNamespaces, and every Namespace element appends
     * into it.
     */
    final LinkedHashSet<TypeInfo2> types;
    final ModuleHandler outer;

    NamespaceHandler(ModuleHandler outer, LinkedHashSet<TypeInfo2> types) {
        this.outer = outer;
        this.types = types;
    }

    @Override
    public void handle(Element node) {
        // Only Namespace children are allowed; anything else throws XmlParseException.
        switch (indexOfName(node.getNodeName(), "Namespace")) {
            case 0: {
                // Namespace
                parseNamespace(node);

                break;
            }
            default: {
                throwUnexpectedNode(node);
            }
        }
    }

    // Parses the types of a {@code Namespace} element and adds them to the collected types.
    private void parseNamespace(Element element) {
        // Check element name.
        expectNodeName(element, "Namespace");

        // Read name from attribute.
        final String name = getRequiredAttribute(element, "Name");

        // Process children - add a handler that collects type and post-processes
        // naming
        forEachChildElement(element.getChildNodes(), new ElementHandler() {
            @Override
            public void handle(Element node) {
                TypeInfo2 type = null;

                // Case numbers follow the order of the names. Each parse wrapper checks the
                // element name again and sets the matching kind flag.
                switch (indexOfName(node.getNodeName(), "Class", "Structure", "Interface", "Enumeration",
                        "Delegate")) {
                    case 0: {
                        // Class
                        type = parseClass(node);
                        break;
                    }
                    case 1: {
                        // Structure
                        type = parseStructure(node);
                        break;
                    }
                    case 2: {
                        // Interface
                        type = parseInterface(node);
                        break;
                    }
                    case 3: {
                        // Enumeration
                        type = parseEnumeration(node);
                        break;
                    }
                    case 4: {
                        // Delegate
                        type = parseDelegate(node);
                        break;
                    }
                    default: {
                        throwUnexpectedNode(node);
                        break;
                    }
                }

                // The default branch always throws, so type is non-null here for every accepted
                // element.
                if (type != null) {
                    // Set name and add type to outer scope
                    type.namespace = name;
                    types.add(type);
                }
            }
        });
    }
}
