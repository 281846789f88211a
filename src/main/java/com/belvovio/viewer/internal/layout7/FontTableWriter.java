/*
 * Writes the font table part of a WordprocessingML package for a DocxExporter. The constructor
 * creates the part and chooses the font list: with the locked option set it collects fonts through
 * FontEmbeddingHandler, otherwise it uses a normalised copy of the style sheet's fonts.
 * writeFontTable then emits one w:font element per font with name, panose, charset, family, pitch
 * and signature, and stores any embedded font as its own part referenced by relationship id and
 * key.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.ref.ValueHolder;

final class FontTableWriter
{
    private DocxExporter context;
    private AttributeWriter writer;
    private FontCollection2 fonts;
    /**
     * Starts at 1 and grows across all fonts, so embedded files are named font1.odttf, font2.odttf
     * and so on in write order.
     */
    private int fontFileCounter;
    
    /**
     * Builds a writer for a single table, writes it and drops the instance.
     */
    static void write(final DocxExporter docxExporter) throws Exception {
        new FontTableWriter(docxExporter).writeFontTable();
    }
    
    private FontTableWriter(final DocxExporter context) throws Exception {
        this.fontFileCounter = 1;
        this.context = context;
        this.writer = context.createPart("fontTable.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml", context.getPartNames().getFontTableType());
        final DocumentModel document = this.context.getDocument();
        final DocumentOptions relations = document.getRelations();
        final boolean locked = relations.locked;
        final boolean printed = relations.printed;
        final boolean visibleSummary = relations.visibleSummary;
        // Only with locked set do the printed and visibleSummary flags and the font settings take
        // part in collecting fonts.
        this.fonts = (locked ? FontEmbeddingHandler.collectFonts(document, visibleSummary, printed, context.getSettings5().getFontSettings()) : document.getStyleSheet().copyNormalized());
        // Those two flags have no effect without locked, so requesting them alone is reported as
        // warning 262144.
        if (!locked && (printed || visibleSummary)) {
            context.reportWarning(262144, "Fonts are not embedded, despite either 'EmbedSystemFonts' or 'SaveSubsetFonts' is set to 'true' due to 'EmbedTrueTypeFonts' option is set to 'false'.");
        }
    }
    
    private void writeFontTable() throws Exception {
        this.writer.writeStartDocument();
        for (final FontDefinition fontDefinition : this.fonts) {
            this.writeFont(fontDefinition);
        }
        this.writer.writeEndDocument();
    }
    
    private void writeFont(final FontDefinition fontDefinition) throws Exception {
        this.writer.writeStartElement("w:font");
        String s = fontDefinition.getName();
        // The alternate name is used only when the primary name is blank and the alternate is not.
        if (this.writer.isBlank(s) && !this.writer.isBlank(fontDefinition.getAltName())) {
            s = fontDefinition.getAltName();
        }
        // Names are cut to 31 characters; a 40-character name keeps characters 0 through 30.
        if (s.length() > 31) {
            s = s.substring(0, 31);
        }
        this.writer.writeAttribute("w:name", s);
        NodeHelper.writeFontAttributes(fontDefinition, this.writer, 20);
        if (fontDefinition.getPanose() != null) {
            this.writer.writeValueElement("w:panose1", StringUtils.toHex(fontDefinition.getPanose()));
        }
        // Compliance level 2 writes the charset by name in an attribute; any other level writes
        // the charset index in hex as the value.
        if (this.writer.getCompliance() == 2) {
            this.writer.writeElementWithAttribute("w:charset", "w:characterSet", fontDefinition.getCharsetName());
        }
        else {
            this.writer.writeValueElement("w:charset", IntFormatter.toHexString(fontDefinition.getCharsetIndex()));
        }
        this.writer.writeValueElement("w:family", PresenceUtil.toFamilyValue(fontDefinition.getFamily()));
        // Fonts whose isEnabled is false are marked as not TrueType.
        if (!fontDefinition.isEnabled()) {
            this.writer.writeEmptyElement("w:notTrueType");
        }
        this.writer.writeValueElement("w:pitch", ColorParser3.toPitchValue(fontDefinition.getPitch()));
        if (fontDefinition.getSignature() != null) {
            this.writeFontSignature(fontDefinition.getSignature());
        }
        final FontEntry[] fontEntries;
        if ((fontEntries = fontDefinition.getFontEntries()) != null) {
            this.writeEmbeddedFonts(fontEntries);
        }
        this.writer.writeEndElement();
    }
    
    /**
     * Reads six 4-byte groups at offsets 0 to 20, so the array needs at least 24 bytes for the
     * usb0 to usb3 and csb0 to csb1 attributes.
     */
    private void writeFontSignature(final byte[] array) {
        this.writer.writeStartElement("w:sig");
        this.writer.writeAttribute("w:usb0", RtfValueFormatter.bytesToString(array, 0));
        this.writer.writeAttribute("w:usb1", RtfValueFormatter.bytesToString(array, 4));
        this.writer.writeAttribute("w:usb2", RtfValueFormatter.bytesToString(array, 8));
        this.writer.writeAttribute("w:usb3", RtfValueFormatter.bytesToString(array, 12));
        this.writer.writeAttribute("w:csb0", RtfValueFormatter.bytesToString(array, 16));
        this.writer.writeAttribute("w:csb1", RtfValueFormatter.bytesToString(array, 20));
        this.writer.writeEndElement();
    }
    
    /**
     * Null entries and entries without an embedded font are skipped and do not consume a file
     * number.
     */
    private void writeEmbeddedFonts(final FontEntry[] array) throws Exception {
        final FontEntry[] array2 = array;
        for (int length = array.length, i = 0; i < length; ++i) {
            final FontEntry fontEntry;
            if ((fontEntry = array2[i]) != null) {
                final FontEntry embedded = fontEntry.getEmbedded();
                if (embedded == null) {
                    continue;
                }
                this.writeEmbeddedFont(embedded, new StringBuilder("fonts/font").append(IntFormatter.toDecimalString(this.fontFileCounter++)).append(".odttf").toString());
            }
        }
    }
    
    /**
     * The part is added first so its relationship id lands in the holder; the font and the part's
     * content stream then go to NodeHelper, which returns the key, and only then is the
     * referencing element written.
     */
    private void writeEmbeddedFont(final FontEntry fontEntry, final String s) throws Exception {
        fontEntry.prepare();
        final ValueHolder<String> valueHolder = new ValueHolder<String>(null);
        final PartRef part = this.context.getStorage().addPart(this.writer.getPart(), s, "application/vnd.openxmlformats-officedocument.obfuscatedFont", this.context.getPartNames().getFontType(), valueHolder);
        final String s2 = valueHolder.get();
        final String fontKey = NodeHelper.obfuscateFont(fontEntry, part.getContentStream());
        this.writer.writeStartElement(getFontStyleElement(fontEntry.getStyle()));
        this.writer.writeAttribute("r:id", s2);
        this.writer.writeBooleanAttribute("w:subsetted", fontEntry.isSubsetted());
        this.writer.writeAttribute("w:fontKey", fontKey);
        this.writer.writeEndElement();
    }
    
    /**
     * Maps style codes 0 to 3 to the embed element names; any other code throws
     * IllegalArgumentException.
     */
    private static String getFontStyleElement(final int n) {
        switch (n) {
            case 0: {
                return "w:embedRegular";
            }
            case 1: {
                return "w:embedBold";
            }
            case 2: {
                return "w:embedItalic";
            }
            case 3: {
                return "w:embedBoldItalic";
            }
            default: {
                throw new IllegalArgumentException("fontStyle");
            }
        }
    }
}
