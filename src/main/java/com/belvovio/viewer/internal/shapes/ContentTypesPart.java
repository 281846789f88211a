/*
 * Writes the package's [Content_Types].xml part from the owner's keyed entries. write returns at
 * once if the workbook reports cancellation. Otherwise it opens a named XML writer and hands the
 * entries to writeTypes. writeTypes emits one Default or Override element per entry inside a Types
 * root, in list order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.util.ProductInfo;

import java.util.ArrayList;

class ContentTypesPart extends PackagePart {
    private WorkbookContext2 owner;

    ContentTypesPart(WorkbookContext2 owner) {
        this.owner = owner;
    }

    @Override
    int getPriority() {
        return 99;
    }

    @Override
    void write(PathSink idProvider) throws Exception {
        // Nothing has been written yet, so returning leaves this part out entirely.
        if (owner.workbook.cancellation.checkCancelled())
            return;
        XmlWriter wr = XmlReaderFactory.createNamedWriter("[Content_Types].xml", idProvider, true, ProductInfo.getFullName());
        writeTypes(wr, owner.keyedEntries);
        wr.flush();
    }

    /**
     * Entries flagged isDefault map a file extension to a content type, and the rest map a single
     * part name. An empty list still produces a Types root with no children.
     */
    static void writeTypes(XmlWriter wr, ArrayList typesList) throws Exception {
        wr.writeStartDocument(true);
        wr.writeStartElement("Types");
        wr.writeAttributeString("xmlns", null, "http://schemas.openxmlformats.org/package/2006/content-types");
        for (int i = 0; i < typesList.size(); i++) {
            ContentTypeEntry ct = (ContentTypeEntry) typesList.get(i);
            if (ct.isDefault) {
                writeDefault(wr, ct.extension, ct.contentType);
            }
            else {
                writeOverride(wr, ct.partName, ct.contentType);
            }
        }

        wr.writeEndElement();
        wr.writeEndDocument();
        wr.flush();
    }

    static void writeDefault(XmlWriter wr, String ext, String contentType) throws Exception {
        wr.writeStartElement("Default");
        wr.writeAttributeString("Extension", null, ext);
        wr.writeAttributeString("ContentType", null, contentType);
        wr.writeEndElement();
    }

    static void writeOverride(XmlWriter wr, String partName, String contentType) throws Exception {
        wr.writeStartElement("Override");
        wr.writeAttributeString("PartName", partName);
        wr.writeAttributeString("ContentType", contentType);
        wr.writeEndElement();
    }
}
