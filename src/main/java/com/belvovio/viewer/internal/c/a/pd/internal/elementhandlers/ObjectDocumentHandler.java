/*
 * Renders an object element that already has a content document as a frame holding that document's
 * root element. The frame takes the object's own width and height and carries the embedded
 * document's base URI as a style value. Without a content document, shouldVisit returns true and
 * the walk renders the object's children instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;

public class ObjectDocumentHandler extends BeforeAfterVisitor {
    @Override
    public boolean shouldVisit(Element element) {
        HTMLObjectElement objectElement = (HTMLObjectElement) element;
        if (objectElement.getContentDocument() == null) {
            return true;
        }
        StyleBuilder builder = new StyleBuilder();
        builder.setBaseUri(new IdentValue(objectElement.getContentDocument().getBaseURI()));
        builder.setWidth(ElementStyles.getElementValue(element, PropertyId.WIDTH));
        builder.setHeight(ElementStyles.getElementValue(element, PropertyId.HEIGHT));
        this.currentNode().getStyleContext().beginFrame().withStyle(builder);
        this.currentNode().getStyleContext().beginDocument(objectElement.getContentDocument().getDocumentElement());
        // One close follows each of the document and frame begins. endElement adds no further close.
        this.currentNode().getStyleContext().close();
        this.currentNode().getStyleContext().close();
        // False because the embedded document stands in for the object's children, which are not
        // walked.
        return false;
    }

    @Override
    public void endElement(Element element) {
    }
}
