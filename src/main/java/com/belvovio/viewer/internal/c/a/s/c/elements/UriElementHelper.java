/*
 * Finds the extension element among a drawing container's children by its uri attribute, and can
 * blank that element's uri.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlAttribute;

public abstract class UriElementHelper
{
    /**
     * A null container or no match gives null; the first child whose extension has a matching uri
     * attribute is cast to ExtensionElement and returned.
     */
    protected static ExtensionElement findByUri(DrawingContainer container, String uri) {
        if (container == null) {
            return null;
        }
        for (ChartElement element : container.getChildren())
        {
            if (element.getProperties().getExtension() != null)
            {
                XmlAttribute uriAttribute = element.getProperties().getExtension().getAttributes().getAttribute("uri");
                if (uriAttribute != null && StringUtil.equals(uriAttribute.getValue(), uri)) {
                    return (ExtensionElement)element;
                }
            }
        }
        return null;
    }

    /**
     * Only the first match is changed; with no match nothing happens.
     */
    protected static void clearByUri(DrawingContainer container, String uri)
    {
        ExtensionElement extension = findByUri(container, uri);
        if (extension != null) {
            extension.setUri("");
        }
    }
}
