package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.c.a.ps.internal.elements.DrawingElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ElementGroup;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;

/**
 * <p>Writes drawing document.</p>
 */
public class DocumentWriter {

    /**
     * Tag name of the document root, passed to startDocument.
     */
    static final String ROOT_ELEMENT_NAME = "Aps";

    private Writer2 writer;

    /**
     * Creates instance of DocumentWriter.
     *
     * @param writer Writer.
     */
    public DocumentWriter(Writer2 writer) {
        this.writer = writer;
    }

    /**
     * Writes drawing document.
     *
     * @param root Root drawing element.
     */
    public void writeDocument(DrawingElement root) {
        writer.getXml().startDocument(ROOT_ELEMENT_NAME);

        writeElement(root);

        // Resources are finished while the root tag is still open, before the document is ended.
        writer.getResources().finish();
        writer.getXml().endDocument();
    }

    /**
     * Writes a drawing element.
     *
     * @param element Drawing element.
     */
    public void writeElement(DrawingElement element) {

        // Pass the element to relevant writer.
        writer.forElement(element).writeElement(element, writer);

        // If current element is ElementGroup then process each child element.
        ElementGroup group = TypeHelper.castTo(element, ElementGroup.class);
        // castTo yields null for elements that are not groups, so only groups recurse. Children
        // are written before endElement, so they nest inside the parent tag.
        if (group != null)
            writeChildren(group);

        // Close current element tag.
        writer.getXml().endElement();
    }

    /**
     * If current element is ElementGroup then process each child element.
     *
     * @param group Group element to write.
     */
    private void writeChildren(ElementGroup group) {
        // Recursion depth equals the nesting depth of the element tree.
        for (int i = 0; i < group.size(); i++)
            writeElement(group.getChild(i));
    }
}
