package com.belvovio.viewer.internal.c.a.pd.internal.type1;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding.GlyphEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.path.Type1Font;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * Base for font writers. initialize fills the glyph tables, then calls writeHeader, writeEncoding
 * and writeTrailer in that order.
 */
public abstract class FontWriter {
    private FontRenderContext renderContext;
    private Type1Font fontSource;
    private GlyphEncoding fontFile;
    private String[] glyphNames;
    private char[] charCodes;
    private int glyphCount; // glyphs that has a glyph name.
    private String fontName;
    private Rectangle2D maxCharBounds;

    public static final double UNITS_PER_EM = 1000;

    /**
     * Write the header content.  This is used by the subclass
     * to write out any needed start matter for the format
     * of the output.
     */
    protected abstract void writeHeader() throws IOException;

    /**
     * Writes out the font definition for the given encoding.
     */
    protected abstract void writeEncoding(GlyphEncoding encoding) throws IOException;

    /**
     * Write content that should appear after the main
     * font definition.
     */
    protected void writeTrailer() throws IOException {
    }

    /**
     * Constructs a writer using the provided renderContext
     * to determine the bounds of the glyphs.
     */
    public FontWriter(FontRenderContext renderContext) {
        this.renderContext = renderContext;
        // -1 means initialize has not run yet. It becomes the count of named glyphs once
        // initialize runs.
        glyphCount = -1;
    }

    /**
     * Return the FontRenderContext used for the writing process.
     */
    protected FontRenderContext getRenderContext() {
        return renderContext;
    }

    /**
     * Return the font name to be used in the output.
     */
    protected String getFontName() {
        return fontName;
    }

    protected Type1Font getFontSource() {
        return fontSource;
    }

    protected GlyphEncoding getFontFile() {
        return fontFile;
    }

    /**
     * @return the Rectangle2D that bounds the maximum bounds of all glyphs
     */
    protected Rectangle2D getMaxCharBounds2() {
        return maxCharBounds;
    }

    /**
     * @return the name of a glyph with a given index
     */
    protected String getGlyphName(int index) {
        return glyphNames[index];
    }

    /**
     * @return the character code of a glyph with a given index
     */
    protected char getCharCode(int index) {
        return (char) charCodes[index];
    }

    protected char[] getCharCodes() {
        return charCodes;
    }

    /**
     * The number of glyphs in the font.  Available only after initialize has been
     * called.
     */
    protected int getGlyphCount() {
        return glyphCount;
    }

    /**
     * Initializes all the necessary fields and writes the font.
     */
    public void initialize(Type1Font font, GlyphEncoding fontFile, String fontName2) throws java.io.IOException {
        charCodes = null;
        glyphNames = null;

        this.fontSource = font;
        this.fontFile = fontFile;
        this.fontName = fontName2;

        // Read before any subclass hook runs, so writeHeader can already use getMaxCharBounds2.
        maxCharBounds = font.toAwtFont().getMaxCharBounds(renderContext);

        // Reset here so repeated initialize calls never add to an earlier count.
        glyphCount = 0;

        // One slot per single-byte code, 0 to 255.
        charCodes = new char[256];
        glyphNames = new String[256];

        for (int i = 0; i < charCodes.length; i++) {
            glyphNames[i] = fontFile.getNameAt(i);
            // Empty and .notdef slots get char code 0 and are not counted. glyphCount therefore
            // only counts slots with a real name.
            if (glyphNames[i] == null || glyphNames[i].equals(".notdef")) {
                charCodes[i] = 0;
                continue;
            }

            // The char cast below keeps only the low 16 bits of the code.
            int code = fontFile.getCode(glyphNames[i]);

            charCodes[i] = (char) (code);

            glyphCount++;
        }

        // Let subclass write out any start content
        writeHeader();

        // Write out the glyphs
        writeEncoding(fontFile);

        // Allow subclasses to write out any end content.
        writeTrailer();
    }

    /**
     * Always 1000, the value of UNITS_PER_EM.
     */
    protected double getUnitsPerEm() {
        return UNITS_PER_EM;
    }


}
