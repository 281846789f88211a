package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Writes an element tree as one "Aps" block. Elements are written depth first, with each
 * composite's children nested inside the parent element.
 */
public class ApsWriter {
    /**
     * {@link WriteContext} to write with.
     */
    private WriteContext writer;

    /**
     * Create new instance of the {@link ApsWriter} class.
     *
     * @param writerContext {@link WriteContext} to write with.
     */
    public ApsWriter(WriteContext writerContext) {
        this.writer = writerContext;
    }

    /**
     * Writes a document to APS format.
     *
     * @param rootElement Document to write.
     */
    public void writeDocument(Element2 rootElement) {
        writer.getWriter().startBlock("Aps");
        writeElement(rootElement);
        // Resources are finished only after the whole tree has been written and before the Aps
        // block is closed.
        writer.getResources().finish();
        writer.getWriter().endBlock();
    }

    /**
     * Writes element to APS format.
     *
     * @param element {@link Element2} to write.
     */
    public void writeElement(Element2 element) {
        // The endElement call below closes the element this handler opens. That is how children
        // end up nested inside their parent.
        writer.findHandlerByType(element).write(element, writer);

        // The null check relies on castTo yielding null for elements that are not
        // CompositeElement. Such elements get no children.
        CompositeElement group = TypeHelper.castTo(element, CompositeElement.class);
        if (group != null) {
            writeChildren(group);
        }

        writer.getWriter().endElement();
    }

    /**
     * Writes {@link CompositeElement} child elements to APS format.
     *
     * @param group Parent {@link CompositeElement} to write.
     */
    private void writeChildren(CompositeElement group) {
        // Recursion depth grows with tree depth. Children are written in index order.
        for (int index = 0; index < group.getChildCount(); ++index) {
            Element2 element = group.getChild(index);
            writeElement(element);
        }
    }
}
