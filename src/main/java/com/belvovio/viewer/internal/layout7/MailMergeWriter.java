/*
 * Writes mail-merge settings into a DOCX package by filling in the writing hooks of its base
 * class. Data-source, header-source and ODSO source paths become relationships of the current
 * part. The recipient list becomes its own recipientData.xml part, which the settings link to.
 * writeMailMerge must be the entry point, because it stores the exporter that every hook reads
 * before it calls write.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.ref.Ref;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;

final class MailMergeWriter extends MailMergeWriter2
{
    private DocxExporter context;

    final void writeMailMerge(FieldOptions field, DocxExporter context) throws Exception {
        // Set before write so that the overrides below, which all read context, see this exporter
        // and not null or one left from an earlier call.
        this.context = context;
        write(field, context);
    }

    @Override protected final void writeHeaderSource(String sourceFile) { writeSource("w:dataSource", context.getPartNames().getDataSourceRelType(), sourceFile); }
    @Override protected final void writeHeaderDescription(String description) { writeSource("w:headerSource", context.getPartNames().getHeaderSourceRelType(), description); }
    @Override protected final void writeOdsoSource(String uri) { writeSource("w:src", context.getPartNames().getDataSourceRelType(), HyperlinkUtil.toUri(uri)); }

    private void writeSource(String element, String relationshipType, String description)
    {
        // A null or empty description writes nothing. Otherwise the path is added as a
        // relationship of the part being written, and the element receives the returned
        // relationship id.
        if (StringUtils.isNotEmpty(description))
        {
            AttributeWriter writer = context.getWriter();
            String target = writer.getPart().getRelationships().add(relationshipType, description, true);
            writer.writeRelationshipId(element, target);
        }
    }

    @Override protected final void writeOdsoTail(TableSettings options) throws Exception {
        // null when there are no recipients, and in that case no w:recipientData element is
        // written.
        String data = buildRecipientData(options);
        if (StringUtils.isNotEmpty(data))
            context.getWriter().writeRelationshipId("w:recipientData", data);
    }

    @Override protected final void writeOdsoHead(TableSettings options) {
        context.getWriter().writeValue("w:type", MailMergeNames.formatFieldType(options.getDataType(), true));
        context.getWriter().writeFlag("w:fHdr", options.isFirstRowHeader());
    }

    private String buildRecipientData(TableSettings options) throws Exception {
        if (options.getRecipients().getCount() == 0)
            return null;

        Ref<String> recipientDataFilePath = new Ref<String>(null);
        // Creates the recipient part as a child of the part currently being written. Its path
        // comes back through the Ref out-parameter and is returned as the value written under
        // w:recipientData.
        AttributeWriter writer = context.createPartWithParent(
                context.getWriter().getPart(),
                "recipientData.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.mailMergeRecipientData+xml",
                context.getPartNames().getRecipientDataRelType(),
                recipientDataFilePath);
        String target = recipientDataFilePath.get();

        writer.startDocument("w:recipients");
        // One w:recipientData element per recipient, in collection order, each carrying its active
        // flag, column and unique tag.
        for (CellSettings recipient : options.getRecipients()) {
            writer.startElement("w:recipientData");
            writer.writeOnOff("w:active", recipient.isActive());
            writer.writeInt("w:column", recipient.getColumn());
            writer.writeText("w:uniqueTag", recipient.getUniqueTag());
            writer.endElement();
        }
        writer.endDocument();

        return target;
    }
}
