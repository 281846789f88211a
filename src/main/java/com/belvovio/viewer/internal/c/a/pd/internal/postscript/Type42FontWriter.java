/*
 * Writes a TrueType font as a PostScript Type 42 font resource, followed by a CMap and a composite
 * font built over it. writeHeader loads the embedded TrueType data, subsets it to the used
 * characters and picks a cmap subtable. It then opens the resource and the font dictionary and
 * writes the bounding box. writeEncoding adds the Encoding and a CharStrings dictionary that maps
 * glyph names to glyph indices. finish writes the font data as hex strings, defines the font,
 * emits the CMap and the composite font, and closes the resource. ttfFont and cmapTable are set
 * only inside writeHeader, so it must run before writeEncoding and finish.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CharacterMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFontWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.GlyphEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.io.HexOutputStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.path.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.type1.GlyphOutlineFont;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Type42FontWriter extends GlyphOutlineFont {

    protected int dictSize = 11;
    protected PrintStream output;
    protected Type1Font fontSource2;
    DrRectangle fontFile2;
    TrueTypeFont ttfFont;
    CmapSubtable cmapTable;
    String fontName3;

    /**
     * When the source font has no font file, one is built from the AWT font's family, size and
     * style and stored back with setFontInfo, so the same font object carries it afterwards.
     */
    public Type42FontWriter(Type1Font font, FontRenderContext fontRenderContext, PrintStream output) {
        super(fontRenderContext);
        this.output = output;
        fontSource2 = font;
        fontFile2 = font.getFontFile();
        if (fontFile2 == null) {
            Font awtFont = font.toAwtFont();
            fontFile2 = FontHelper2.createFont(awtFont.getFamily(), awtFont.getSize2D(), awtFont.getStyle());
            font.setFontInfo(fontFile2);
        }

    }


    /**
     * Reads the font stream into a buffer sized by the stream's declared length and parses it as
     * TTF. It then uses the preferred cmap subtable. If there is none, a symbolic font falls back
     * to TrueTypeFontWriter.getFontTableEntries, and any other font fails with
     * IllegalStateException.
     */
    private void loadFont() throws IOException {

        byte[] buf = new byte[fontFile2.getFontDefinition().getFontStream().getLength()];
        InputStream is = fontFile2.getFontDefinition().getFontStream().getData().toInputStream();
        is.read(buf);
        is.close();


        ttfFont = (TrueTypeFont) FontProgram.loadFromBytes(FontFormat.TTF, buf);

        // Subsetting keeps only the glyphs of the used characters, and the glyph indices written
        // to CharStrings come from this subset's cmap.
        ttfFont = (TrueTypeFont) ttfFont.createSubset(ttfFont.getFontData(), fontSource2.getUsedChars());

        cmapTable = ttfFont.getTables().getCmap().getPreferredSubtable();

        if (cmapTable == null) {
            if (!ttfFont.isSymbolic()) {
                throw new IllegalStateException("No appropriate CMAP subtable in font " + fontFile2.getName());
            } else {
                cmapTable = TrueTypeFontWriter.getFontTableEntries(ttfFont);
            }
        }

    }

    /**
     * The same name is used for FontName, definefont, the CMap name and the composite font, so it
     * must be set before writeHeader. Otherwise string concatenation writes "null".
     */
    public String getPostScriptFontName() {
        return fontName3;
    }

    public void setPostScriptFontName(String fontName2) {
        this.fontName3 = fontName2;
    }

    @Override
    protected void writeGlyph(String name, Shape glyph, GlyphMetrics metrics) throws IOException {
    }

    @Override
    protected void writeWidths(double[] widths) throws IOException {
    }

    @Override
    protected void writeEncoding(GlyphEncoding encoding) throws IOException {
        output.println("/Encoding ISOLatin1Encoding def");
        writeCharStrings(encoding);
    }

    /**
     * The dictionary size is the used-character count plus one for /.notdef. Each used code
     * becomes "/name index def". For example, a code 0x20AC whose encoding name is .notdef is
     * written as "/uni20AC <glyph index> def".
     */
    protected void writeCharStrings(GlyphEncoding encoding) throws IOException {

        output.println("/CharStrings " + (fontSource2.getUsedChars().size() + 1) + " dict dup begin");

        output.println("/.notdef 0 def");

        writeWidths(fontFile2.getFontDefinition().getGlyphWidths());

        for (Integer usedChar
                : fontSource2.getUsedChars()) {
            int encod = usedChar;
            String name = encoding.getNameForChar((char) encod);
            // Characters without a glyph name are written in uni notation
            if (name.equals(".notdef")) {
                name = unicodeName(encod);
            }
            int glyphIdx = (int) cmapTable.getGlyphIndex(encod);

            output.println("/" + name + " " + glyphIdx + " def");

        }

        output.println("end readonly def");

    }

    /**
     * Produces "uni" plus at least four uppercase hex digits, e.g. 233 becomes uni00E9.
     */
    private String unicodeName(int chCode) {
        return StringHelper.format("uni{0:X4}", new Object[]{Integer.valueOf(ValueConverter.toInt32(Integer.valueOf(chCode)))});
    }

    /**
     * Prefers the Unicode subtable. The fallback subtable is used only for symbolic fonts, and any
     * other font without a Unicode subtable raises RuntimeException.
     */
    private CharacterMap selectCmapSubtable(CmapTable cmap) {
        CharacterMap subtable = cmap.getUnicodeSubtable();
        if (subtable == null) {
            if (!fontFile2.getFontDefinition().isSymbolic()) {
                throw new RuntimeException("No appropriate CMAP subtable in font " + fontFile2.getName());
            }
            subtable = cmap.getFallbackSubtable();
        }
        return subtable;

    }

    @Override
    protected void writeHeader() throws IOException {

        loadFont();


        writeFontHeader();

        fontFile2.getFontDefinition().getGlyphWidths();

        // Font bounds
        Rectangle2D fntBounds = getMaxCharBounds2();


        double maxX = fntBounds.getX();
        // AWT bounds are y-down and PostScript is y-up, so the bottom edge is -(y + height) and
        // the top is -y. For example y = -1800 and height = 2300 give -500 and 1800. maxX holds
        // the left edge and minX the right, giving FontBBox order left, bottom, right, top.
        double maxY = -fntBounds.getY() - fntBounds.getHeight(); // turn upside down
        double minX = fntBounds.getX() + fntBounds.getWidth();
        double minY = -fntBounds.getY();


        output.println("12 dict begin");
        output.println("/FontType 42 def");
        output.println("/FontName /" + fontName3 + " def");
        output.println("/PaintType 0 def");
        output.println("/FontMatrix [1 0 0 1 0 0] def");
        // Bounds are scaled down by 2048 units
        output.println("/FontBBox [" +
                formatNumber(maxX / 2048.0) + ' ' +
                formatNumber(maxY / 2048.0) + ' ' +
                formatNumber(minX / 2048.0) + ' ' +
                formatNumber(minY / 2048.0) + " ] def");

    }


    /**
     * These resource comments are closed by writeFontTrailer at the end of finish.
     */
    private void writeFontHeader() {
        output.println("%%BeginFont: " + getFontName());
        output.println("%!PS-Adobe-3.0" + " Resource-Font: " + getFontName());
    }

    private void writeFontTrailer() {
        output.println("%%EndFont");
    }

    @Override
    protected void writeTrailer() throws IOException {

    }


    /**
     * "currentdict end definefont pop" closes the dictionary opened by "12 dict begin" in
     * writeHeader, so sfnts must be written inside it first. The CMap and composefont come next
     * because they refer to the font just defined.
     */
    @Override
    protected void finish() throws IOException {


        output.println("/sfnts [");

        writeSfnts();

        output.println("] def");

        output.println("/" + fontName3 + " currentdict end definefont pop");

        writeCMap();

        writeFontTrailer();

        output.flush();

    }

    /**
     * TrueTypeFontWriter serializes the subset font into byte chunks of at most maxLength,
     * collected in glyphs. Each chunk becomes one hex string <...> on its own line inside the
     * sfnts array. A chunk longer than the limit aborts with RuntimeException.
     */
    private void writeSfnts() throws IOException {

        List<byte[]> glyphs = new ArrayList<byte[]>();

        int maxLength = 31948;
        TrueTypeFontWriter ttwriter = new TrueTypeFontWriter(ttfFont, glyphs, maxLength);
        ttwriter.write();
        for (byte[] chunk : glyphs) {
            if (chunk.length > maxLength) {
                throw new RuntimeException("Font " + fontFile2.getName() + " cannot be splitted on chunks with size <= maxTtfFileChunkLength" + " : " + maxLength);
            }

            output.print("<");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            HexOutputStream hos = new HexOutputStream(bos);
            hos.write(chunk);
            hos.flush();
            byte[] dat = bos.toByteArray();
            bos.close();
            output.write(dat);
            output.print(">");
            output.println();
        }

    }


    /**
     * Defines a CMap named APCMap plus the font name with a two-byte codespace 0000 to FFFF. It
     * holds one bfchar entry per used character plus <FFFF>/.notdef, which is why the count
     * printed before beginbfchar adds 1.
     */
    private void writeCMap() {

        String fontName4 = fontName3;

        output.println("/CIDInit /ProcSet findresource begin");
        output.println("11 dict begin");
        output.println("begincmap");
        output.println("/CIDSystemInfo");
        output.println("<< /Registry (Adobe)");
        output.println("/Ordering (UCS)");
        output.println("/Supplement 0");
        output.println(">> def");
        output.println("/CMapName /APCMap" + fontName4 + " def");
        output.println("/CMapType 1 def");
        output.println("1 begincodespacerange");
        output.println("<0000><FFFF>");
        output.println("endcodespacerange");

        output.println(1 + fontSource2.getUsedChars().size() + " beginbfchar");

        output.println("<FFFF>/.notdef");

        // This sorts the source font's list in place, so getUsedChars must return a modifiable
        // List.
        Collections.sort(fontSource2.getUsedChars());

        for (Integer chCode
                : fontSource2.getUsedChars()) {
            // Characters above 0xFF get a named cmap entry
            if (chCode > 0xFF) {
                // For example 0x20AC is written as <20AC>/uni20AC.
                String xcode = StringHelper.format("{0:X4}", new Object[]{chCode});
                String name = unicodeName(chCode);
                output.println(StringHelper.format("<{0}>/{1}", new Object[]{xcode, name}));

            } else {
                // 160 maps to the name nbsp. Other codes map to themselves, e.g. 65 -> <0041><41>.
                if (chCode == 160) {
                    output.println("<00A0>/nbsp");
                } else {
                    output.println(StringHelper.format("<{0:X4}><{1:X2}>", new Object[]{chCode, chCode}));
                }
            }
        }

        output.println("endbfchar");
        output.println("endcmap");
        output.println("CMapName currentdict /CMap defineresource pop");
        output.println("end");
        output.println("end");

        // Builds the composite font AP<name> from the CMap and the Type 42 font as its only
        // descendant. For example, name F1 gives "/APF1 /APCMapF1 [/F1] composefont pop".
        output.println("/AP" + fontName4 + " /APCMap" + fontName4 + " [/" + fontName4 + "] composefont pop");
    }
}
