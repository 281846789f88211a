/*
 * Reads a section-properties element into the node tree of a NodeWriter2. It reuses the node of
 * type 3 at index 0 under the current node, or else pushes a new ColumnNode2 and Section, then
 * walks the child elements: sectPr triggers ensureWrapper and finalizeWith(true) on the current
 * Section, and anything else goes to the text codec. Styles are then attached to the section and
 * popNode is called with 3, then 2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class SectionPropertiesReader {
    private static final NameIndex sectionNames = new NameIndex("sectPr");

    static void read(NodeWriter2 writer) throws Exception {
        Document2 document = (Document2) writer.getResources();
        CompositeNode existing;
        if ((existing = (CompositeNode) writer.getCurrentNode().getNodeByTypeAndIndex(3, 0, true)) == null) {
            writer.pushNode(new ColumnNode2(document));
            writer.pushNode(new Section(document));
        } else {
            writer.setCurrentNode(existing);
        }

        SourceCache cache = new SourceCache(writer.getResources(), writer.getEnvironment());
        readChildren(writer, cache);
        cache.storeItem(writer.getStyles().getStream(), true);
        writer.popNode(3);
        writer.popNode(2);
    }

    private static void readChildren(NodeWriter2 writer, SourceCache cache) throws Exception {
        OoxmlAttributeReader reader;
        (reader = writer.getStyles()).advance();
        String localName = reader.getLocalName();
        while (reader.seekElement(localName)) {
            switch (sectionNames.indexOf(reader.getLocalName())) {
                case 0:
                    writer.ensureWrapper((Section) writer.getCurrentNode());
                    writer.finalizeWith(true);
                    break;
                default:
                    ServiceLocator.getTextCodec().read(writer, cache);
                    break;
            }
        }

        Section section;
        (section = (Section) writer.getCurrentNode()).getParagraphs().add(writer.tempStyles.getCount() > 0 ? writer.tempStyles : writer.getPendingStyles());
    }
}
