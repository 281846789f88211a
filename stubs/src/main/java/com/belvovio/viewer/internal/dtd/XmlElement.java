// Stand-in for an absent class of the bundled engine: an element of an XML document, over the JDK's DOM.
package com.belvovio.viewer.internal.dtd;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class XmlElement extends XmlNode {

    public XmlElement(final Element element) {
        super(element);
    }

    /** The attributes. */
    public NamedNodeMapView getAttributes() {
        return new NamedNodeMapView(this.node.getAttributes());
    }

    /** Removes the attribute at an index. */
    public void removeAttributeAt(final int index) {
        NamedNodeMap attributes = this.node.getAttributes();
        ((Element) this.node).removeAttributeNode((org.w3c.dom.Attr) attributes.item(index));
    }

    public void setAttribute(final String name, final String value) {
        ((Element) this.node).setAttribute(name, value);
    }

    /** The attributes of an element. */
    public static final class NamedNodeMapView {

        private final NamedNodeMap map;

        NamedNodeMapView(final NamedNodeMap map) {
            this.map = map;
        }

        public int size() {
            return this.map.getLength();
        }
    }
}
