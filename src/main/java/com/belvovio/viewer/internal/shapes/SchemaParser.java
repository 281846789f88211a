/*
 * Reads a schema collection and applies its element declarations to NamedRange nodes held by the
 * BufferWriter context. readSchema picks each schema by its targetNamespace. The metadata
 * properties schema yields the imported namespaces, a schema whose namespace was imported has its
 * elements read into matching nodes, and a PartnerControls schema is stored raw.
 * readElementAttributes tracks the highest index attribute in maxIndex, which readSchema copies
 * into the context once all schemas are read.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.common.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.system.text.lookup.KeywordIndex;

import java.util.ArrayList;
import java.util.HashMap;

class SchemaParser
{
    private BufferWriter context;

    /**
     * Highest index attribute seen. It starts at 0, so zero or negative indexes never change it,
     * and readSchema doesn't reset it between calls.
     */
    private int maxIndex;

    private static final KeywordIndex attributeNames;

    SchemaParser(BufferWriter context)
    {
        this.context = null;
        this.maxIndex = 0;
        this.context = context;
    }

    void readSchema(XmlReader3 input) throws Exception
    {
        // Stays null until the properties schema is read, so a schema that appears before it in
        // the document is skipped even if a later import names its namespace.
        HashMap targets = null;
        for (input.enterElement(); NodeUtils.readBoolean(input); )
        {
            if ("schema".equals(input.currentName()))
            {
                String value = input.attribute("targetNamespace", null);
                if ("http://schemas.microsoft.com/office/2006/metadata/properties".equals(value))
                {
                    targets = readImports(input);
                    continue;
                }

                if (targets != null && targets.get(value) != null)
                {
                    readSchemaElements(input, value);
                    continue;
                }

                if ("http://schemas.microsoft.com/office/infopath/2007/PartnerControls".equals(value))
                {
                    // The list is created on the first PartnerControls schema and grows by one raw
                    // entry for each such schema.
                    if (context.partnerControls == null)
                    {
                        context.partnerControls = new ArrayList();
                    }

                    context.partnerControls.add(input.readRaw());
                    continue;
                }
            }

            input.next();
        }

        context.maxIndex = maxIndex;
    }

    private HashMap readImports(XmlReader3 input) throws Exception
    {
        HashMap result = new HashMap();
        for (input.enterElement(); NodeUtils.readBoolean(input); )
        {
            if ("import".equals(input.currentName()))
            {
                String value = input.attribute("namespace", null);
                result.put(value, value);
                // Every import overwrites the context's targetNamespace, so the last import wins
                // while the map keeps all of them.
                context.targetNamespace = value;
            }

            input.next();
        }

        return result;
    }

    void readSimpleType(XmlReader3 input, NamedRange node) throws Exception
    {
        if (input.isEmptyElement())
        {
            input.next();
            return;
        }

        for (input.enterElement(); NodeUtils.readBoolean(input); )
        {
            if ("restriction".equals(input.currentName()))
            {
                // The restriction's base attribute becomes the node's title, and its enumeration
                // values are appended to node.children in document order.
                node.title = input.attribute("base", null);
                readEnumerations(input, node);
            }
            else
            {
                input.next();
            }
        }
    }

    void readEnumerations(XmlReader3 input, NamedRange node) throws Exception
    {
        if (input.isEmptyElement())
        {
            input.next();
            return;
        }

        for (input.enterElement(); NodeUtils.readBoolean(input); )
        {
            if ("enumeration".equals(input.currentName()))
            {
                String val = input.attribute("value", null);
                ListUtils.add(node.children, val);
                input.next();
            }
            else
            {
                input.next();
            }
        }
    }

    void readElementAttributes(XmlReader3 input, NamedRange node) throws Exception
    {
        if (input.hasAttributes())
        {
            while (input.nextAttribute())
            {
                // Cases follow the keyword order in attributeNames. So displayName goes to
                // sortOrder, internalName to alias, format to comment, default to category and
                // nillable to hidden, and any other name lands in the node's attribute map under
                // its own name.
                switch (attributeNames.indexOf(input.currentName()))
                {
                    case 0:
                        node.setName(input.readValue());
                        break;
                    case 1:
                        node.index = input.readInt(1);
                        // For index values 3, 7 and 5 across elements, maxIndex ends at 7.
                        if (node.index > maxIndex)
                        {
                            maxIndex = node.index;
                        }
                        break;
                    case 2:
                        node.sortOrder = input.readValue();
                        break;
                    case 3:
                        node.alias = input.readValue();
                        break;
                    case 4:
                        node.comment = input.readValue();
                        break;
                    case 5:
                        node.category = input.readValue();
                        break;
                    case 6:
                        node.hidden = input.readFlag(false);
                        break;
                    default:
                        node.getAttributes().put(input.attributeName(), input.readValue());
                }
            }
        }

        // Attributes are read before this check, so they are still applied to an empty element.
        if (input.isEmptyElement())
        {
            input.next();
            return;
        }

        for (input.enterElement(); NodeUtils.readBoolean(input); )
        {
            if ("simpleType".equals(input.currentName()))
            {
                readSimpleType(input, node);
            }
            else if ("complexType".equals(input.currentName()))
            {
                // A complexType is kept whole as text in node.tag rather than parsed.
                node.tag = input.readText();
            }
            else
            {
                input.next();
            }
        }
    }

    void readSchemaElements(XmlReader3 input, String filter) throws Exception
    {
        if (input.isEmptyElement())
        {
            input.next();
            return;
        }

        for (input.enterElement(); NodeUtils.readBoolean(input); )
        {
            if ("element".equals(input.currentName()))
            {
                String value = input.attribute("name", null);
                // An element is matched to an existing node by its name attribute. When getElement
                // yields null the declaration is skipped, and a matched node records the schema
                // namespace in key.
                int childIndex = context.findIndex(value, null);
                NamedRange node = context.getElement(childIndex);
                if (node != null)
                {
                    node.key = filter;
                    readElementAttributes(input, node);
                }
                else
                {
                    input.next();
                }
            }
            else
            {
                input.next();
            }
        }
    }

    static
    {
        // Reordering these keywords changes which node field each attribute reaches in
        // readElementAttributes.
        attributeNames = new KeywordIndex("name", "index", "displayName", "internalName", "format", "default", "nillable");
    }
}
