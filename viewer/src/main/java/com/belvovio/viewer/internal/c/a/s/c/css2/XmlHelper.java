/*
 * Small DOM helpers. serialize writes an element tree back to XML text. The other two helpers
 * return the first descendant element with a given tag name, or the value of that element's first
 * child.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XmlHelper {
    static String serialize(Node node) {
        String result = "";

        // Only element nodes produce output, and attributes are not written, so text and comment
        // children inside mixed content yield empty strings.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            String element_name = node.getNodeName();
            result += "<" + element_name + ">";

            NodeList children = node.getChildNodes();

            if (children.getLength() == 1 && children.item(0).getNodeType() == Node.TEXT_NODE) {
                String text = children.item(0).getNodeValue();

                // XML escaping

                text = text.replace("&", "&amp;");
                // The & was replaced first so that the entities added here are not escaped again;
                // "a<b&c" becomes "a&lt;b&amp;c".
                text = text.replace("<", "&lt;");
                text = text.replace(">", "&gt;");

                result += text;
            } else {
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    result += serialize(child);
                }
            }

            result += "</" + node.getNodeName() + ">";
        }

        return result;
    }

    static Element findElement(Element e, String name) {
                NodeList nl = e.getElementsByTagName(name);
                if (nl.getLength() > 0) {
                    return (Element) nl.item(0);
                }

                return null;
            }

    static String getElementText(Element doc, String name) {
                String value = "";
                Element e = XmlHelper.findElement(doc, name);
                // Returns "" when the element is missing or has no children. When the first child
                // is an element rather than text, getNodeValue returns null.
                if (e != null && e.getFirstChild() != null) {
                    value = e.getFirstChild().getNodeValue();
                }

                return value;
            }
}
