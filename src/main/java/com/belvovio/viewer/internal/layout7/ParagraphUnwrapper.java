/*
 * Lifts an element out of an enclosing paragraph or heading by splitting that block around it.
 * Starting from the element, it climbs through wrapping div ancestors. If the next parent is p or
 * h1 to h6, the children after the climbed node move into an empty clone, the node itself is taken
 * out, the children before it move into another clone, and these parts replace the original block
 * in its parent. Two steps aimed at the same element count as mergeable.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.words.internal.ListUtil;

import java.util.ArrayList;

class ParagraphUnwrapper extends Step {
    private XmlElementNode element;

    ParagraphUnwrapper(XmlElementNode child) {
        if (!"hr".equals(child.getTagName())) {
            child.getTagName();
        }
        this.element = child;
    }

    @Override
    final void run() {

        XmlElementNode elementHost = this.element;
        // Climbing through div wrappers makes the whole wrapper chain, not just the element, the
        // unit that is split out.
        while (elementHost.getParent() != null && "div".equals(elementHost.getParent().getTagName())) {
            elementHost = elementHost.getParent();
        }

        XmlElementNode paragraph;
        if ((paragraph = elementHost.getParent()) == null || (!"p".equals(paragraph.getTagName()) && !"h1".equals(paragraph.getTagName())
                && !"h2".equals(paragraph.getTagName()) && !"h3".equals(paragraph.getTagName()) && !"h4".equals(paragraph.getTagName())
                && !"h5".equals(paragraph.getTagName()) && !"h6".equals(paragraph.getTagName()))) {
            // Safeguard!
            return;
        }

        ArrayList<XmlElementNode> list = new ArrayList<>();
        int hrIndex = paragraph.getChildren().indexOf(elementHost);
        // With five children and the node at index 1, three trailing and one leading child are
        // moved.
        int endChildCount = paragraph.getChildren().getCount() - hrIndex - 1;
        if (endChildCount > 0) {
            XmlElementNode endElement = (XmlElementNode) paragraph.cloneEmpty();
            int j = 0;

            while (j < endChildCount) {
                // Index hrIndex + 1 is read each time because each removal shifts the next
                // trailing child into that slot.
                ChildNode endChild = paragraph.getChildren().getAt(hrIndex + 1);
                paragraph.getChildren().remove(endChild);
                endElement.getChildren().append(endChild);
                ++j;
            }

            // The list is filled backwards, as trailing clone, node, leading clone, and a side
            // with no children gets no clone.
            ListUtil.addTo(list, endElement);
        }

        paragraph.getChildren().remove(elementHost);
        ListUtil.addTo(list, elementHost);
        if (hrIndex > 0) {
            XmlElementNode startElement = (XmlElementNode) paragraph.cloneEmpty();
            int j = 0;

            while (j < hrIndex) {
                // Once the node and the trailing children are gone only leading children remain,
                // so index 0 is taken each time.
                ChildNode startChild = paragraph.getChildren().getAt(0);
                paragraph.getChildren().remove(startChild);
                startElement.getChildren().append(startChild);
                ++j;
            }

            ListUtil.addTo(list, startElement);
        }

        XmlElementNode parent;
        int parentIndex = (parent = paragraph.getParent()).getChildren().indexOf(paragraph);
        parent.getChildren().remove(paragraph);

        // Inserting each part at the same index reverses the list into document order.
        for (XmlElementNode child : list) {
            parent.getChildren().insert(parentIndex, child);
        }
    }

    @Override
    final boolean canMerge(Step op) {
        ParagraphUnwrapper other;
        return (other = ArchiveUtil.safeCast(op, ParagraphUnwrapper.class)) != null && this.element == other.element;
    }
}
