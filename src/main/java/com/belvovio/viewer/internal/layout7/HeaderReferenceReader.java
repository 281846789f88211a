/*
 * Reads one header or footer reference element: it collects the type and id attributes, builds a
 * section node of the mapped kind, parses the referenced part into that node through a nested part
 * reader, and then merges the node into the paragraphs of the enclosing section.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class HeaderReferenceReader {
    private static final NameIndex attributeIndex
            = new NameIndex("type", "id");

    static void readHeaderReference(final NodeWriter2 reader) throws Exception {
        final ParseContext2 context = (ParseContext2) reader;
        final OoxmlAttributeReader sr = context.getAttributeReader();
        final boolean isHeader = "headerReference".equals(sr.getLocalName());

        String headerType = null;
        String relationshipId = null;

        while (sr.moveToNextAttribute()) {
            // The index gives 0 for "type" and 1 for "id"; other attributes are skipped, and a
            // missing one stays null.
            switch (HeaderReferenceReader.attributeIndex.indexOf(sr.getLocalName())) {
                case 0:
                    headerType = sr.getValue();
                    break;
                case 1:
                    relationshipId = sr.getValue();
                    break;
            }
        }

        final int effectiveType = TypeMapper.toHeaderFooterType(headerType, isHeader);
        final ShapeNode4 headerSection = new ShapeNode4(context.getDocument(), effectiveType);

        // Entering the part reader and setting the in-header flag are undone in reverse order
        // after the node is filled, so the outer reader and flag are back in place before the
        // merge.
        context.enterPartReader(relationshipId);
        context.setInHeader(true);
        final BodyElementHandler imageLoader = ServiceRegistry.getImageLoader();
        context.runWithNode(headerSection);
        headerSection.setContentEmpty(false);
        context.setInHeader(false);
        context.popReader();

        // When the current node is a paragraph, the section comes from its getListInfo; otherwise
        // the current node itself is taken as a Section.
        final Paragraph2 parentParagraph = ArchiveUtil.asType(context.getCurrentNode(), Paragraph2.class);
        final Section currentSection = (parentParagraph != null)
                ? parentParagraph.getListInfo()
                : (Section) context.getCurrentNode();
        context.mergeIntoExisting(currentSection.getParagraphs(), headerSection);
    }
}
