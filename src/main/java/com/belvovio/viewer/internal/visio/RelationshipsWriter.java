/*
 * Builds the relationship parts of a Visio package. Each write*Relationships method collects
 * HyperlinkData entries in a raw list and hands it to writeRelationships, which emits a
 * Relationships element with one Relationship child per entry and then closes the writer. The
 * HyperlinkData fields carry the relationship values: description holds the Id, subAddress the
 * Type URI, address the Target and type the optional TargetMode. Most Ids come from a per-call
 * counter, so an entry's Id depends on which optional entries were added before it. Because
 * writeRelationships closes the writer, each XmlWriter can serve only one part.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.diagram.visio.shared.collections.util.ListHelper;

import java.util.ArrayList;
import java.util.Iterator;

class RelationshipsWriter {

    /**
     * Ids follow insertion order, so core properties is always rId1. The document part is rId2,
     * rId3 or rId4 depending on the optional entries before it: with a thumbnail but no custom UI
     * it is rId3.
     */
    static void writeRootRelationships(VisioDocument instance, XmlWriter writer) throws Exception {

        ArrayList relationships = new ArrayList();
        // The post-increment in each entry uses the current value and then advances, so the first
        // entry gets rId1.
        int docNum = 1;

        // Docprops
        ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "docProps/core.xml", null));

        // Thumbnail
        if (instance.getDocumentProperties().getThumbnail() != null) {
            ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail", "docProps/thumbnail.emf", null));
        }

        // UI customization
        if (instance.getCustomUI() != null && instance.getCustomUI().length() > 0) {
            ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/office/2007/relationships/ui/extensibility", "visio/customUI/customUI1.xml", null));
        }

        // VisioDocument
        ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/visio/2010/relationships/document",
                "visio/document.xml", null));

        // Custom properties
        ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", "docProps/custom.xml", null));

        // Extended properties
        ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties", "docProps/app.xml", null));


        RelationshipsWriter.writeRelationships(writer, relationships);
    }

    /**
     * Masters, pages and windows are always rId1 to rId3. Every later entry shifts by the number
     * of optional entries added before it.
     */
    static void writeDocumentRelationships(VisioDocument instance, XmlWriter writer) throws Exception {
        ArrayList relationships = new ArrayList();
        int docNum = 1;
        // Masters
        ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/visio/2010/relationships/masters", "masters/masters.xml", null));

        // Pages
        ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/visio/2010/relationships/pages", "pages/pages.xml", null));

        // Windows
        ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/visio/2010/relationships/windows", "windows.xml", null));

        // VBA project
        if (instance.vbaProject != null) {
            ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/office/2006/relationships/vbaProject", "vbaProject.bin", null));
        }

        // Solutions
        if (instance.getSolutionXMLs().getCount() > 0) {
            ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/visio/2010/relationships/solutions", "solutions/solutions.xml", null));
        }

        // Comments
        if (instance.getComments().hasItems()) {
            ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/visio/2010/relationships/comments", "comments.xml", null));
        }

        // Themes
        if (instance.getThemes().getCount() > 0) {

            // index numbers the theme file names separately from docNum. It advances only for
            // themes that have a label, so skipped themes leave no gap: for themes [labeled,
            // unlabeled, labeled] the targets are theme1.xml and theme2.xml, with consecutive Ids.
            int index = 1;
            Iterator iterator = instance.getThemes().iterator();
            while (iterator.hasNext()) {

                // An unlabeled theme is skipped before any Id or file number is consumed.
                if (((ThemeModel) iterator.next()).label == null) {
                    continue;
                }

                ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"
                        , "theme/theme" + (index++) + ".xml", null));
            }
        }

        // Validation
        if (instance.validation != null && instance.validation.hasRules) {
            ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/visio/2010/relationships/validation", "validation.xml", null));
        }

        // Connections
        if (instance.getDataConnections().getCount() > 0) {
            ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/visio/2010/relationships/connections", "data/connections.xml", null));
        }

        // Recordsets
        if (instance.getDataRecordSets().getCount() > 0) {
            ListHelper.add(relationships, new HyperlinkData("rId" + docNum++, "http://schemas.microsoft.com/visio/2010/relationships/recordsets", "data/recordsets.xml", null));
        }

        RelationshipsWriter.writeRelationships(writer, relationships);


    }

    /**
     * Unlike the other collection writers, the Id comes from each master's own getRelId. Only the
     * target name, master1.xml, master2.xml and so on, follows iteration order.
     */
    static void writeMasterRelationships(Masters instance, XmlWriter writer) throws Exception {
        ArrayList relationships = new ArrayList();
        int i = 1;
        for (Master master : (Iterable<Master>) instance) {

            ListHelper.add(relationships, new HyperlinkData(master.getRelId(), "http://schemas.microsoft.com/visio/2010/relationships/master",
                    "master" + i++ + ".xml", null));
        }

        RelationshipsWriter.writeRelationships(writer, relationships);
    }

    static void writeRecordSetRelationships(DataRecordSets instance, XmlWriter writer) throws Exception {
        ArrayList relationships = new ArrayList();
        int i = 1;
        // Java evaluates the arguments left to right, so i is read for the Id before the target's
        // post-increment. Both therefore use the same number: the first record set gets rId1 with
        // recordset1.xml, and an empty collection yields an empty Relationships element.
        for (DataRecordSet dataRecordSet : (Iterable<DataRecordSet>) instance) {

            ListHelper.add(relationships, new HyperlinkData("rId" + i, "http://schemas.microsoft.com/visio/2010/relationships/recordset",
                    "recordset" + i++ + ".xml", null));
        }

        RelationshipsWriter.writeRelationships(writer, relationships);
    }

    static void writeSolutionRelationships(SolutionXMLCollection instance, XmlWriter writer) throws Exception {
        ArrayList relationships = new ArrayList();
        int i = 1;
        // The Id and the target share one counter value per item, as in the record set writer:
        // rId1 with solution1.xml, then rId2 with solution2.xml.
        for (SolutionXML solution : (Iterable<SolutionXML>) instance) {

            ListHelper.add(relationships, new HyperlinkData("rId" + i, "http://schemas.microsoft.com/visio/2010/relationships/solution",
                    "solution" + i++ + ".xml", null));
        }

        RelationshipsWriter.writeRelationships(writer, relationships);
    }

    static void writePageRelationships(PageCollection instance, XmlWriter writer) throws Exception {
        ArrayList relationships = new ArrayList();
        int i = 1;
        // The pairing is the same for pages: the second page gets rId2 with page2.xml.
        for (Page page : (Iterable<Page>) instance) {

            ListHelper.add(relationships, new HyperlinkData("rId" + i, "http://schemas.microsoft.com/visio/2010/relationships/page",
                    "page" + i++ + ".xml", null));
        }

        RelationshipsWriter.writeRelationships(writer, relationships);
    }

    /**
     * Entries are written in list order, so the numbering built by the callers appears unchanged
     * in the output.
     */
    static void writeRelationships(XmlWriter writer, ArrayList relationships) throws Exception {
        writer.writeStartDocument(true);
        writer.writeStartElement("Relationships");
        // The relationships namespace is set as an explicit xmlns attribute on the root element.
        writer.writeAttributeString(null, "xmlns", null, "http://schemas.openxmlformats.org/package/2006/relationships");

        for (int i = 0; i < relationships.size(); i++) {
            // Any list element that is not a HyperlinkData is skipped without an error.
            if (relationships.get(i) instanceof HyperlinkData) {
                RelationshipsWriter.writeRelationship(writer, (HyperlinkData) relationships.get(i));
            }
        }

        writer.writeEndElement();
        writer.writeEndDocument();
        // The writer is closed here, so a caller must not write anything more to it after this
        // call.
        writer.close();
    }

    static void writeRelationship(XmlWriter writer, HyperlinkData hyperlink) throws Exception {
        writer.writeStartElement("Relationship");
        writer.writeAttribute("Id", hyperlink.description);
        writer.writeAttribute("Type", hyperlink.subAddress);
        // Only the target passes through UriHelper.escape. The Id and Type values are written
        // exactly as given.
        writer.writeAttribute("Target", UriHelper.escape(hyperlink.address));
        // TargetMode is written only for a non-null, non-empty type. Every entry built in this
        // class passes null, so none of them carries TargetMode.
        if (hyperlink.type != null && hyperlink.type.length() != 0) {
            writer.writeAttribute("TargetMode", hyperlink.type);
        }

        writer.writeEndElement();
    }
}
