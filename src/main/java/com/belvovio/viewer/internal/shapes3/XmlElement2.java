/*
 * An XML element node that adds namespace-aware child lookup and attribute helpers. newFactory
 * returns a factory that builds instances from a prefix, local name, namespace and owner document.
 * The base node is the superclass's base node cast to OpenXmlElementBase.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.core.engine.slides.base.lang.xml.XmlNode;
import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

class XmlElement2 extends Node2 {
    /**
     * The same nine position codes are held both as an ordered array and in a StringIndexMap.
     */
    private static final String[] positionNames = { "tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br" };
    private static final StringIndexMap positionNameSet = new StringIndexMap("tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br");
    public XmlElement2(String prefix, String localname, String ns, NodeBase document) {
        super(prefix, localname, ns, document);
    }
    static ElementFactory newFactory() {
        return new Factory();
    }
    public final OpenXmlElementBase getOwnerSlide() {
        return TypeUtil.cast(super.getBaseNode(), OpenXmlElementBase.class);
    }
    public final int getIntAttribute(String attributeName, String attributeNS, int defaultValue) {
        if (hasAttribute(attributeName, attributeNS)) {
            // Only presence is checked. A present value goes to ValueConverter.parseInt as it is,
            // and the default is used only when the attribute is absent.
            return ValueConverter.parseInt(getAttribute(attributeName, attributeNS));
        }
        return defaultValue;
    }
    public final XmlElement2[] findChildren(String name, String namespace) {
        // Walks this node's iterator and keeps the nodes that cast to XmlElement2 and match both
        // local name and namespace, in iteration order. When nothing matches, it returns an empty
        // array.
        ItemList children = new ItemList<>();
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            XmlElement2 current = TypeUtil.cast((XmlNode) iterator.next(), XmlElement2.class);
            if (current != null && StringUtil.equals(current.getLocalName(), name) && StringUtil.equals(current.getNamespaceURI(), namespace)) {
                children.addItem(current);
            }
        }
        return (XmlElement2[]) children.toArray(new XmlElement2[0]);
    }
    public final XmlElement2 findChild(String name, String namespace) {
        // Uses the same test as findChildren but stops at the first match, returning null when
        // none matches.
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            XmlElement2 current = TypeUtil.cast((XmlNode) iterator.next(), XmlElement2.class);
            if (current != null && StringUtil.equals(current.getLocalName(), name) && StringUtil.equals(current.getNamespaceURI(), namespace)) {
                return current;
            }
        }
        return null;
    }
    final int getScaledAttribute(StringIndex numbers, String name, String namespace, int defaultValue) {
        if (!hasAttribute(name, namespace)) {
            return defaultValue;
        }
        String s = getAttribute(name, namespace);
        // The result is the value's position in numbers, not a parsed number. The default applies
        // only when the attribute is missing.
        return numbers.indexOf(s);
    }
    @Override
    public NodeBase getBaseNode() {
        // getOwnerSlide reads super.getBaseNode, so this override does not call itself.
        return getOwnerSlide();
    }
    static class Factory implements ElementFactory {
        @Override
        public final Node2 create(String prefix, String localname, String ns, NodeBase document) {
            return new XmlElement2(prefix, localname, ns, document);
        }
    }
}
