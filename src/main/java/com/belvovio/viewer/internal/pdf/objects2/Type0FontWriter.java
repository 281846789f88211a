package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PdfVersion;
import com.belvovio.viewer.internal.encoding.MapUtils;
import com.belvovio.viewer.internal.encoding.SparseArray;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.font.truetype.GlyphIndexMap;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Writes a TrueType font with Identity-H encoding.
 */
public class Type0FontWriter extends PdfFont {

    private final ArgbPacker descendants;
    private final ContentStreamObject toUnicodeCMap;
    private final GlyphIndexMap encoding;

    /**
     * Initializes a new instance of the Type0FontWriter class.
     *
     * @param objectId       A unique object number.
     * @param font           The font object.
     * @param fontStyle      The font style.
     */
    public Type0FontWriter(PdfWriteContext context, int objectId, FontFace font, int fontStyle, int fontEncoding) {
        super(context, objectId, font, fontStyle);
        this.descendants = new ArgbPacker(context, this);
        this.toUnicodeCMap = new ContentStreamObject(context);
        // Encoding flag 4 selects subsetting.
        this.setSubset(MapUtils.hasFlags(fontEncoding, 4));
        // Computed once, after the subset flag is set, and reused for /BaseFont.
        this.baseFontName = this.buildBaseFontName();

        // The third argument is true only for a non-subset font under PDF 1.5 compliance.
        this.encoding = new GlyphIndexMap(font, this.isSubset(), !this.isSubset() && context.getSettings().getCompliance() == PdfVersion.Pdf15);
        // Registers 'A' before any text is encoded.
        this.encoding.getGlyphIndex('A');
    }

    /**
     * Encode input text and write string with associated encoding to the passed stream.
     *
     * @param text               The text to be encoded.
     * @param writer             The PdfStreamWriter instance for serializing the text.
     * @return True if some character maps to glyph index 0 or has no glyph.
     */
    boolean encodeText(String text, PdfStreamWriter writer) {
        // Encode selected characters and their widths
        boolean needShow = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int index = this.encoding.getGlyphIndex(ch);
            // A negative index writes nothing but still sets the flag. Index 0 is written and
            // flagged as well.
            if (index >= 0) {
                writer.writeShort(index);
            }

            if (index <= 0) {
                needShow = true;
            }
        }

        return needShow;
    }

    /**
     * Overrides WriteContent method of the PdfFont.
     *
     * @param sink The document stream writer.
     */
    @Override
    public void writeContent(OutputSink sink) {
        // Write mapping table
        this.encoding.writeCmap(sink, false, this.isSubset());
    }

    /**
     * Method for building the width array.
     *
     * @param defaultWidth The default character width.
     * @return The mapping table.
     */
    String buildWidths(int defaultWidth) {
        StringBuilderWrapper widths = new StringBuilderWrapper();
        widths.append("[");

        // Write the widths of all characters
        for (int i = 0; i < this.encoding.getCharToGlyph().size(); i++) {
            char charCode = (char)this.encoding.getCharToGlyph().keyAt(i);
            int glyphCode = TypeHelper.unbox(this.encoding.getCharToGlyph().valueAt(i), int.class);
            // The width is looked up by character but listed under its glyph code.
            int charWidth = scale(metrics.getHorizontalMetrics().getGlyph(charCode).getWidth());

            // Only widths that differ from the default are listed
            if (charWidth != defaultWidth) {
                widths.append(NumberFormatter.formatInt(glyphCode));
                widths.append("[");
                widths.append(NumberFormatter.formatInt(charWidth));
                widths.append("]");
            }
        }

        widths.append("]");
        return widths.toString();
    }

    /**
     * Writes the PDF font object to the PdfObjectWriter.
     */
    @Override
    public void write3(PdfObjectWriter writer) {
        // Write as font object
        this.writeFontDictionary(writer);

        // Write basic descendant font
        this.descendants.write3(writer);

        // Also write ToUnicode CMap object
        this.writeToUnicode(writer);
    }

    /**
     * Auto-generates resource name for PDF object. This is 6 character string starting with letter 'F'.
     *
     * @return New auto-generated resource name.
     */
    @Override
    protected String generateResourceName() {
        StringBuilderWrapper name = new StringBuilderWrapper();
        name.append("F");

        // D5 pads to five digits, and +17 maps '0'..'9' to 'A'..'J'. Object 42 gives "00042" and
        // the name "FAAAEC".
        String numberString = Strings.format("{0:D5}", new Object[] { super.getObjectNumber() });
        for (int i = 0; i < numberString.length(); i++) {
            name.append((char)(numberString.charAt(i) + 17));
        }

        return name.toString();
    }

    /**
     * Writes font dictionary.
     *
     * @param writer    A PdfObjectWriter instance for serializing the font dictionary.
     */
    private void writeFontDictionary(PdfObjectWriter writer) {
        // PDF font dictionary itself
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeValueEntry("/Type", "/Font");
        writer.writeValueEntry("/Subtype", "/Type0");
        // Identity-H means the shown string bytes are two-byte glyph codes.
        writer.writeValueEntry("/Encoding", "/Identity-H");
        writer.writeValueEntry("/BaseFont", Strings.format("/{0}", new Object[] { this.baseFontName }));
        writer.writeValueEntry("/DescendantFonts", Strings.format("[{0}]", new Object[] { this.descendants.getReference() }));
        writer.writeValueEntry("/ToUnicode", this.toUnicodeCMap.getReference());
        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Writes ToUnicode object into PDF stream.
     *
     * @param writer    A PdfObjectWriter instance for serializing the ToUnicode dictionary.
     */
    private void writeToUnicode(PdfObjectWriter writer) {
        this.toUnicodeCMap.writeLine("/CIDInit /ProcSet findresource begin");
        this.toUnicodeCMap.writeLine("11 dict begin");
        this.toUnicodeCMap.writeLine("begincmap");
        this.toUnicodeCMap.writeLine("/CIDSystemInfo");
        this.toUnicodeCMap.writeLine("<< /Registry (Adobe)");
        this.toUnicodeCMap.writeLine("/Ordering (UCS)");
        this.toUnicodeCMap.writeLine("/Supplement 0");
        this.toUnicodeCMap.writeLine(">> def");
        this.toUnicodeCMap.writeLine("/CMapName /Adobe-Identity-UCS def");
        this.toUnicodeCMap.writeLine("/CMapType 2 def");
        this.toUnicodeCMap.writeLine("1 begincodespacerange");
        // Two-byte codespace, matching the glyph codes written by encodeText.
        this.toUnicodeCMap.writeLine("<0000><FFFF>");
        this.toUnicodeCMap.writeLine("endcodespacerange");

        this.writeBfCharMappings();
        this.toUnicodeCMap.writeLine("endcmap");
        this.toUnicodeCMap.writeLine("CMapName currentdict /CMap defineresource pop");
        this.toUnicodeCMap.writeLine("end");
        this.toUnicodeCMap.writeLine("end");
        this.toUnicodeCMap.write3(writer);
    }

    /** <p>Writes the bfchar mappings of the ToUnicode CMap.</p> */
    private void writeBfCharMappings() {
        SparseArray charMap = this.buildCharMap();
        // The entry count is written before the entries, so the map is built in full first.
        this.toUnicodeCMap.writeKeyValue("{0} beginbfchar", NumberFormatter.formatInt(charMap.size()));
        for (int i = 0; i < charMap.size(); i++) {
            int charCode = charMap.keyAt(i);
            int glyphCode = TypeHelper.unbox(charMap.valueAt(i), int.class);
            // Each line maps a glyph code to its character: glyph 36 for 'A' gives <0024><0041>.
            this.toUnicodeCMap.writeKeyValueTriple("<{0}><{1}>", NumberFormatter.formatHex4(charCode), NumberFormatter.formatHex4(glyphCode));
        }

        this.toUnicodeCMap.writeLine("endbfchar");
    }

    /**
     * Builds a char map using a sparse array.
     *
     * @return A sparse array with character mappings.
     */
    private SparseArray buildCharMap() {
        SparseArray charMap = new SparseArray();
        for (int i = 0; i < this.encoding.getCharToGlyph().size(); i++) {
            int glyphCode = this.encoding.getCharToGlyph().keyAt(i);
            // Inverts the encoding map. The key becomes the glyph index (the map value) and the
            // value becomes the character.
            charMap.set(TypeHelper.unbox(this.encoding.getCharToGlyph().valueAt(i), int.class), (Object)glyphCode);
        }

       return charMap;
    }
}
