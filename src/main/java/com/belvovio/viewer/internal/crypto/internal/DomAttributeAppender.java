/*
 * Adapts a DOM Element as an AttributeContainer: each appended attribute must be a DomNodeWrapper
 * around an Attr, which is set on the element and then registered as a child.
 */
package com.belvovio.viewer.internal.crypto.internal;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

final class DomAttributeAppender extends DomNodeWrapper implements AttributeContainer {
    private Element element;

    public DomAttributeAppender(Element element) {
        super( element );
        this.element = element;
    }

    @Override
    public final void appendAttribute(StreamFilterBase attribute) {
        DomNodeWrapper attr = (DomNodeWrapper) attribute;
        this.element.setAttributeNode( (Attr) attr.getDomNode() );
        registerChild( attribute );
    }
}
