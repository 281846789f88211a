/*
 * Finds or adds the marked-content child of a structure element that holds a form field's text. It
 * also walks up a structure node's parent chain to the nearest ancestor of a wanted type. Both
 * field methods share one scan: they keep the last MarkedContentNode child whose pending text is
 * non-null, and create a new content reference only when no child qualifies. The ancestor searches
 * begin at the node's parent, so the node itself is never returned.
 */
package com.belvovio.viewer.internal.pdf.support;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.tagging.StructTreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.MarkedContentNode;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructParentTreeHolder;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureElement;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructureNode;

public class AnnotationHelper {

    public static MarkedContentNode getOrCreateFormField(StructureElement parent, String text) {
        MarkedContentNode markedContent = null;

        // There is no break, so when several children qualify, the last one in child order is
        // used.
        for (StructureNode child : parent.getChildren()) {
            if (TypeHelper.isInstance(child, MarkedContentNode.class) && TypeHelper.asType(child, MarkedContentNode.class).getPendingText() != null) {
                markedContent = TypeHelper.asType(child, MarkedContentNode.class);

            }
        }
        // A new node gets its text through createContentRefByName, while a reused node only has
        // its pending text replaced.
        if (markedContent == null) {
            markedContent = TypeHelper.asType(parent.addChild(StructTreeBuilder.createContentRefByName(parent.getNodeInfo().getOwnerDocument(), text)), MarkedContentNode.class);
        }
        else markedContent.setPendingText(text);
        return markedContent;
    }

    public static MarkedContentNode getOrCreateStyledFormField(StructureElement parent, String text, Double[] fontSize, Double[] startX, Double[] startY) {
        MarkedContentNode markedContent = null;

        for (StructureNode child : parent.getChildren()) {
            // The match test still looks at pending text, although a reused node gets its text
            // through setContentText below.
            if (TypeHelper.isInstance(child, MarkedContentNode.class) && TypeHelper.asType(child, MarkedContentNode.class).getPendingText() != null) {
                markedContent = TypeHelper.asType(child, MarkedContentNode.class);

            }
        }
        if (markedContent == null) {
            markedContent = TypeHelper.asType(parent.addChild(StructTreeBuilder.createContentRefByText(parent.getNodeInfo().getOwnerDocument(), text)), MarkedContentNode.class);
        }
        else markedContent.setContentText(text);
        // Font size and start coordinates are applied to both a found and a newly made node, and
        // overwrite any earlier values.
        markedContent.setFontSize(fontSize);
        markedContent.setStartX(startX);
        markedContent.setStartY(startY);
        return markedContent;
    }

    public static <T extends StructureElement> T findAncestorContainer(Class<T> elementType, StructureNode element) {

        StructureNode currentElement = element.getParent();
        StructureElement container = TypeHelper.asType(currentElement, elementType);
        // Climbs until asType yields a container or the chain runs out; if the root is passed
        // without a match, the result is null.
        while (container == null && currentElement != null) {

            currentElement = currentElement.getParent();
            container = TypeHelper.asType(currentElement, elementType);

            if (currentElement == null) {
                break;
            }
        }
        return (T) TypeHelper.asType(container, elementType);
    }

    /**
     * Same upward walk as findAncestorContainer, fixed to StructParentTreeHolder; null when no
     * ancestor matches.
     */
    public static StructParentTreeHolder findAncestorElement(StructureNode element) {
        StructureNode currentElement = element.getParent();
        StructParentTreeHolder container = TypeHelper.asType(currentElement, StructParentTreeHolder.class);
        while (container == null && currentElement != null) {

            currentElement = currentElement.getParent();
            container = TypeHelper.asType(currentElement, StructParentTreeHolder.class);
            if (currentElement == null) {
                break;
            }

        }
        return container;
    }
}
