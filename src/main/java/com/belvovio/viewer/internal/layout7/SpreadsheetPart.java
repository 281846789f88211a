/*
 * Describes an embedded part backed by a Document3 stream and a content type, exposed through
 * IFontDescriptor. writeTo either sends spreadsheet content through SpreadsheetWriter or copies
 * the stream as it is. The id starts random and can be replaced through setId.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.TextCodec;

class SpreadsheetPart implements IFontDescriptor
{
    private Document3 source;
    private int sheetId;
    private String contentType;
    private ArchiveOptions2 mode;
    private String name;
    private String text;
    
    /**
     * Keeps the text empty and replaces the default mode with the given one. Only this constructor
     * sets name, so getName returns null for parts made with the three-argument constructor.
     */
    SpreadsheetPart(final Document3 document3, final String contentType, final String name, final ArchiveOptions2 mode) {
        this(document3, contentType, "");
        this.name = name;
        this.mode = mode;
    }
    
    SpreadsheetPart(final Document3 source, final String contentType, final String text) {
        this.text = "";
        // Each part gets a random id from UniqueIdGenerator until setId replaces it.
        this.sheetId = UniqueIdGenerator.randomId();
        this.source = source;
        this.contentType = contentType;
        this.mode = ArchiveOptions2.DEFAULT;
        this.text = text;
    }
    
    @Override
    public String getName() {
        return this.name;
    }
    
    @Override
    public OleEmbeddedObject getFontFile() {
        return null;
    }
    
    @Override
    public String getGlyphName(final String s) {
        return PresenceUtil.describe(this.contentType);
    }
    
    @Override
    public String getPostScriptName() throws Exception {
        return TextCodec.encode(this.text);
    }
    
    @Override
    public void writeTo(final Document3 document3, final ObjectList objectList) throws Exception {
        // True only for the four listed workbook and template content types, with and without
        // macros.
        final boolean excelFormat = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(this.contentType) || "application/vnd.ms-excel.sheet.macroEnabled.12".equals(this.contentType) || "application/vnd.openxmlformats-officedocument.spreadsheetml.template".equals(this.contentType) || "application/vnd.ms-excel.template.macroEnabled.12".equals(this.contentType);
        // Option 826 decides whether spreadsheet content is written through the sheet writer
        if (excelFormat & (Boolean) objectList.getOption(826)) {
            SpreadsheetWriter.writeSheet(this.source, document3);
        }
        else {
            // Rewinds to the start so the whole source is copied, whatever earlier reads left the
            // position at.
            this.source.setPosition(0L);
            ArchiveUtil.copyTo(this.source, document3);
        }
    }
    
    /**
     * Embeddable only when the mode's string form is a known class id.
     */
    @Override
    public boolean isEmbeddable() {
        return EmbeddedObject.isKnownClassId(this.getFamilyName());
    }
    
    @Override
    public String getFamilyName() {
        return this.mode.toString();
    }
    
    @Override
    public int getId() {
        return this.sheetId;
    }
    
    @Override
    public void setId(final int value) {
        this.sheetId = value;
    }
    
    final Document3 getSource() {
        return this.source;
    }
    
    final String getContentType() {
        return this.contentType;
    }
}
