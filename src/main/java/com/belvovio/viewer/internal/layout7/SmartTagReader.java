/*
 * Reads a smartTag element into an ElementNode2 pushed on the writer, taking its element and uri
 * attributes. Its smartTagPr children supply name, uri and value attributes, any other child goes
 * to the fallback reader, and popNode(27) closes the node. setFallbackHandler must be called
 * before reading a smartTag that has such a child, since the field is otherwise null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

final class SmartTagReader {
    private UnknownElementReader fallbackHandler;
    private static final NameIndex smartTagNames;

    static {
        // The switch case numbers below are positions in this list: 0 element, 1 uri, 2
        // smartTagPr, 3 attr, 4 name, 5 val.
        smartTagNames = new NameIndex("element", "uri", "smartTagPr", "attr", "name", "val");
    }

    final void readSmartTag(NodeWriter2 writer)throws Exception {
        ElementNode2 tag = new ElementNode2(writer.getResources());
        writer.pushNode(tag);
        OoxmlAttributeReader reader = writer.getStyles();
        while (reader.hasNextAttribute()) {
            // Attributes other than element and uri are ignored.
            switch (smartTagNames.indexOf(reader.getLocalName())) {
                case 0:
                    tag.setName(reader.getValue());
                    break;
                case 1:
                    tag.setUri(reader.getValue());
                    break;
            }
        }

        // Called once the attribute loop ends, before child elements are scanned.
        reader.advance();
        while (reader.seekElement("smartTag")) {
            switch (smartTagNames.indexOf(reader.getLocalName())) {
                case 2:
                    readSmartTagProps(reader, tag);
                    break;
                default:
                    fallbackHandler.read(writer);
                    break;
            }
        }

        // Pairs with the pushNode above and runs even when the tag has no children.
        writer.popNode(27);
    }

    private static void readSmartTagProps(XmlNodeReader reader, ElementNode2 tag) {
        // Children of smartTagPr other than attr are skipped whole.
        while (reader.seekElement("smartTagPr")) {
            switch (smartTagNames.indexOf(reader.getLocalName())) {
                case 3:
                    readTagAttributes(reader, tag);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private static void readTagAttributes(XmlNodeReader reader, ElementNode2 tag) {
        String name = "";
        String uri = "";
        String value = "";
        // A repeated attribute overwrites the earlier value.
        while (reader.hasNextAttribute()) {
            switch (smartTagNames.indexOf(reader.getLocalName())) {
                case 1:
                    uri = reader.getValue();
                    break;
                case 4:
                    name = reader.getValue();
                    break;
                case 5:
                    value = reader.getValue();
                    break;
            }
        }

        // An attr without a name is dropped; a missing uri or val stays an empty string.
        if (StringUtils.isNotEmpty(name)) {
            tag.getAttributes().add(new XmlAttribute2(name, uri, value));
        }
    }

    final void setFallbackHandler(UnknownElementReader handler) {
        this.fallbackHandler = handler;
    }
}
