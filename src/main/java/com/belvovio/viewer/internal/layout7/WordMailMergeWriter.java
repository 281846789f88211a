/*
 * Writes mail-merge settings as w: values through an XmlAttributeWriter. writeFieldData stores the
 * context's writer and then hands control to the inherited write. The overridden hooks below write
 * only through that stored writer, so writeFieldData has to run before any of them.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class WordMailMergeWriter extends MailMergeWriter2
{
    private XmlAttributeWriter writer2;
    
    final void writeFieldData(final FieldOptions fieldOptions, final MailMergeWriterContext context) throws Exception {
        this.writer2 = context.getXmlWriter();
        this.write(fieldOptions, (DocumentContext5)context);
    }
    
    @Override
    protected final void writeHeaderSource(final String s) {
        this.writer2.writeValue("w:dataSource", s);
    }
    
    @Override
    protected final void writeHeaderDescription(final String s) {
        this.writer2.writeValue("w:headerSource", s);
    }
    
    @Override
    protected final void writeOdsoSource(final String s) {
        this.writer2.writeValue("w:src", s);
    }
    
    @Override
    protected final void writeOdsoHead(final TableSettings tableSettings) {
        // The spacing value is formatted as the jdsoType name. fHdr 1 is written only when the
        // table settings are hidden.
        this.writer2.writeValue("w:jdsoType", MailMergeNames.formatFieldType(tableSettings.getSpacing(), false));
        if (tableSettings.isHidden()) {
            this.writer2.writeIntValue("w:fHdr", 1);
        }
    }
    
    @Override
    protected final void writeOdsoTail(final TableSettings tableSettings) {
        // Writes one recipientData element per cell. A cell that is not visible gets active 0, and
        // column and length go through writeOptionalInt with 0 as the default. Data bytes, when
        // present, are encoded with the default CharsetInfo as uniqueTag.
        for (final CellSettings cellSettings : tableSettings.getCells()) {
            this.writer2.startElement("w:recipientData");
            if (!cellSettings.isVisible()) {
                this.writer2.writeIntValue("w:active", 0);
            }
            this.writer2.writeOptionalInt("w:column", cellSettings.getColumn(), 0);
            this.writer2.writeOptionalInt("w:hash", cellSettings.getLength(), 0);
            final byte[] data;
            if ((data = cellSettings.getData()) != null) {
                this.writer2.writeValue("w:uniqueTag", CharsetInfo.getDefault().encodeBytes(data));
            }
            this.writer2.endElement();
        }
    }
}
