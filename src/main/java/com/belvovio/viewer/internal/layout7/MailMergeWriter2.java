/*
 * Writes a document's mail merge settings as a w:mailMerge element with a nested w:odso element.
 * write stores the data and the writer context in fields that writeOdsoSection and writeFieldMap
 * then read, so those helpers depend on write having run. Subclasses supply the abstract hooks for
 * header source and description, ODSO source, head and tail, and the framework places them at
 * fixed points among the elements it writes. The writer's strict flag chooses how enum values and
 * locale ids are spelled.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.words.internal.LanguageIds;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class MailMergeWriter2
{
    private DocumentContext5 writer;
    private FieldOptions mailMergeData;
    
    /**
     * Data reporting isDefault produces no output and leaves the stored fields from any earlier
     * call untouched. Otherwise the children are written in a fixed sequence, with the two header
     * hooks placed between w:query and w:doNotSuppressBlankLines.
     */
    protected final void write(final FieldOptions mailMergeData, final DocumentContext5 writer) throws Exception {
        if (mailMergeData.isDefault()) {
            return;
        }
        this.mailMergeData = mailMergeData;
        this.writer = writer;
        final XmlAttributeWriter xmlWriter = this.writer.getXmlWriter();
        xmlWriter.writeStartElement("w:mailMerge");
        xmlWriter.writeEnumValueElement("w:mainDocumentType", MailMergeNames.formatMainDocumentType(this.mailMergeData.getMainDocumentType(), writer.isStrict()));
        xmlWriter.writeBoolElement("w:linkToQuery", this.mailMergeData.isLinkToQuery());
        xmlWriter.writeEnumValueElement("w:dataType", MailMergeNames.formatDataSourceType(this.mailMergeData.getDataType(), writer.isStrict()));
        xmlWriter.writeTextValueElement("w:connectString", this.mailMergeData.getConnectString());
        xmlWriter.writeValueElement("w:query", this.mailMergeData.getQuery());
        this.writeHeaderSource(this.mailMergeData.getHeaderSource());
        this.writeHeaderDescription(this.mailMergeData.getHeaderDescription());
        xmlWriter.writeBoolElement("w:doNotSuppressBlankLines", this.mailMergeData.isDoNotSuppressBlankLines());
        xmlWriter.writeValueElement("w:destination", MailMergeNames.formatMailMergeTarget(this.mailMergeData.getDestination(), writer.isStrict()));
        xmlWriter.writeValueElement("w:addressFieldName", this.mailMergeData.getAddressFieldName());
        xmlWriter.writeValueElement("w:mailSubject", this.mailMergeData.getMailSubject());
        xmlWriter.writeBoolElement("w:mailAsAttachment", this.mailMergeData.isMailAsAttachment());
        xmlWriter.writeBoolElement("w:viewMergedData", this.mailMergeData.isViewMergedData());
        xmlWriter.writeIntElement("w:activeRecord", this.mailMergeData.getActiveRecord(), 0);
        xmlWriter.writeIntElement("w:checkErrors", this.mailMergeData.getCheckErrors(), 2);
        this.writeOdsoSection();
        xmlWriter.writeEndElement();
    }
    
    /**
     * Writes w:udl, w:table, the source hook, w:colDelim and the head hook. It then writes one
     * w:fieldMapData per column in list order, followed by the tail hook.
     */
    private void writeOdsoSection() throws Exception {
        final XmlAttributeWriter xmlWriter = this.writer.getXmlWriter();
        xmlWriter.writeStartElement("w:odso");
        final TableSettings odso = this.mailMergeData.getOdso();
        xmlWriter.writeValueElement("w:udl", odso.getSuffix());
        xmlWriter.writeValueElement("w:table", odso.getTableName());
        this.writeOdsoSource(odso.getSource());
        xmlWriter.writeIntElement("w:colDelim", odso.getFillCharacter(), 0);
        this.writeOdsoHead(odso);
        for (final ColumnDefinition element : odso.getColumns()) {
            this.writeFieldMap(element, xmlWriter);
        }
        this.writeOdsoTail(odso);
        xmlWriter.writeEndElement();
    }
    
    /**
     * In strict mode w:column is written only for a column whose name has text; otherwise it is
     * always written. The locale id is written as a culture name when strict and in hex form
     * otherwise.
     */
    private void writeFieldMap(final ColumnDefinition columnDefinition, final XmlAttributeWriter xmlAttributeWriter) {
        xmlAttributeWriter.writeStartElement("w:fieldMapData");
        xmlAttributeWriter.writeValueElement("w:type", MailMergeNames.formatDataSourceFlag(columnDefinition.getType(), this.writer.isStrict()));
        xmlAttributeWriter.writeValueElement("w:name", columnDefinition.getName());
        xmlAttributeWriter.writeValueElement("w:mappedName", columnDefinition.getFormat());
        if (!this.writer.isStrict() || StringUtils.hasText(columnDefinition.getName())) {
            xmlAttributeWriter.writeRequiredIntElement("w:column", columnDefinition.getColumn());
        }
        xmlAttributeWriter.writeValueElement("w:lid", this.writer.isStrict() ? LanguageIds.toCultureName(columnDefinition.getLocaleId()) : LanguageIds.toHexLocaleId(columnDefinition.getLocaleId()));
        xmlAttributeWriter.writeBoolElement("w:dynamicAddress", columnDefinition.isLocked());
        xmlAttributeWriter.writeEndElement();
    }
    
    protected abstract void writeHeaderSource(String value) throws Exception;
    
    protected abstract void writeHeaderDescription(String value) throws Exception;
    
    protected abstract void writeOdsoSource(String value) throws Exception;
    
    protected abstract void writeOdsoTail(TableSettings tableSettings) throws Exception;
    
    protected abstract void writeOdsoHead(TableSettings tableSettings) throws Exception;
}
