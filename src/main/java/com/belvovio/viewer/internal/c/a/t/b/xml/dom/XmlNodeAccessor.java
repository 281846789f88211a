/*
 * Declares a readiness check, node lookup by local name and namespace, and all named nodes.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.collections7.ItemCollection;

public interface XmlNodeAccessor {
    boolean isReady();

    XmlNodeInfo lookupNode(String localName, String namespace);

    ItemCollection<XmlNamedNodeInfo> getNodes();
}
