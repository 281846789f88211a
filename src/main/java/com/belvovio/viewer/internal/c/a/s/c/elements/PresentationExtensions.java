/*
 * Finds or creates a child of a DrawingContainer whose XML root element carries a given uri
 * attribute. getOrAddExtension asks findExtension for the first child whose root element's uri
 * equals the requested one. When none exists, it adds a child and sets its namespace declarations
 * to a p:ext fragment holding that uri and two namespace bindings.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.shared.platform.system.xml.PairOperandsB;

public class PresentationExtensions {
    
    public static DerivedValueElement getOrAddExtension(final DrawingContainer parent, final String uri) {
        DerivedValueElement extensionElement = findExtension(parent, uri);
        if (extensionElement == null) {
            extensionElement = (DerivedValueElement) parent.addChild();
            extensionElement.setNamespaceDeclarations(StringUtil.format("<p:ext uri=\"{0}\" xmlns:p=\"{1}\" xmlns:p15=\"{2}\"></p:ext>", uri, "http://schemas.openxmlformats.org/presentationml/2006/main", "http://schemas.microsoft.com/office/powerpoint/2012/main"));
        }
        return extensionElement;
    }
    
    /**
     * A null parent returns null. Otherwise the children are scanned in order, and the first one
     * with a matching uri wins and is cast to DerivedValueElement.
     */
    private static DerivedValueElement findExtension(final DrawingContainer parent, final String uri) {
        if (parent == null) {
            return null;
        }
        for (final ChartElement element : parent.getChildren()) {
            final PairOperandsB uriAttribute = element.getXmlDocument().getDocumentElement().getAttributes().getNamedItem("uri");
            if (uriAttribute != null && StringUtil.equals(uriAttribute.getValue(), uri)) {
                return (DerivedValueElement)element;
            }
        }
        return null;
    }
}
