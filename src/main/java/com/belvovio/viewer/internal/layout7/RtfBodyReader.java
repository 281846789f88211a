/*
 * Reads the body of a table-like element from an OOXML reader into a new ShapeWrapper node. It
 * works from a private copy of the shared cell style, so style changes stay inside this body.
 * readElement sends table-row exceptions, row properties, cells, annotations and permission
 * markers to their own parsers. It recurses into any other element. Paragraphs found at this level
 * are taken out of the tree and held in a pending list. That list is emptied into the next cell
 * that is read. When the environment is not in compatible mode, table grids are collected after
 * the wrapper node is popped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;

final class RtfBodyReader {

    static void readBody(NodeWriter2 writer, CellStyle sharedStyle) throws Exception {
        CellStyle localStyle = (CellStyle) sharedStyle.copy();

        ShapeWrapper wrapper = new ShapeWrapper(writer.getResources(), localStyle);
        writer.pushNode(wrapper);

        OoxmlAttributeReader reader = writer.getStyles();

        PendingElements pendingList = new PendingElements();

        String localName = reader.getLocalName();
        // Each call to seekElement moves to the next child of the element named localName and
        // returns false once it is exhausted.
        while (reader.seekElement(localName))
            readElement(writer, localStyle, pendingList);
        writer.popNode(6);

        if (!writer.getEnvironment().isCompatible()) {
            TableGridHelper.collectGrids(wrapper, writer.paragraphs);
        }
    }

    private static void readElement(NodeWriter2 writer, CellStyle style, PendingElements pendingList) throws Exception {
        OoxmlAttributeReader reader = writer.getStyles();

        // Once the writer reports this state, the element and all its children are skipped after
        // one event is reported.
        if (writer.isReady2()) {
            writer.reportEvent(1, 13, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");

            return;
        }

        switch (specialElementNames.indexOf(reader.getLocalName())) {
            case 0:
                TablePropertiesReader.readTableChildren(style, writer);
                return;

            case 1:
                TableRowParser.parseRowProperties(style, writer);
                return;

            case 2:
                ServiceLocator.getCharsetMapper().process(writer);
                // Paragraphs held back earlier are placed into the cell node that was just
                // written.
                pendingList.flushPending(writer.getCurrentNode().getLastChild());
                return;

            case 3:
                WordAnnotationParser.parseContent(writer);
                return;

            case 4:
                NodeHelper.parseStart(writer);
                return;

            case 5:
                NodeHelper.parseEnd(writer);
                return;

            case 6:
                // The paragraph is written normally, then detached and kept pending so that the
                // next cell receives it.
                ServiceLocator.getMarkupWriter().write(writer);
                Element4 element = writer.getCurrentNode().getLastChild();
                pendingList.addPending(element);
                element.remove();
                return;
        }
        // Elements not listed above are unwrapped: their children are read at this level with the
        // same style and pending list.
        String localName = reader.getLocalName();
        while (reader.seekElement(localName))
            readElement(writer, style, pendingList);
    }

    private final static NameIndex specialElementNames = new NameIndex("tblPrEx", "trPr", "tc", "annotation", "permStart", "permEnd", "p");

    static final class PendingElements {
        final void addPending(Element4 element) {
            if (this.elements == null)
                this.elements = new ArrayList<>();
            ListUtil.add(this.elements, element);
        }

        /**
         * An empty or never-used list does nothing. Otherwise each element is inserted with
         * insertBefore(…, null), working from the last element to the first, and the list is
         * cleared so no element is inserted twice.
         */
        final void flushPending(Element4 element) {
            if (this.elements == null || this
                    .elements.size() == 0)
                return;
            for (int i = this.elements.size() - 1; i >= 0; i--)
                ((CompositeNode) element).insertBefore(this.elements.get(i), null);
            this.elements.clear();
        }

        private ArrayList<Element4> elements;
    }
}
