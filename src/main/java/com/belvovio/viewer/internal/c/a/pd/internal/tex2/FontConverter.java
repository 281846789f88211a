/*
 * Converts a Type 1 font program, read from a stream or a file path, into a TrueType font.
 * convertStreamToTtf and convertFontFile both go through buildTtfFont, which copies the font to
 * TTF form, gives each named glyph a TTF glyph index and maps single-byte codes to those indices
 * through the Type 1 encoding. convertType1Stream does a fuller conversion: it sets name records,
 * vertical metrics and the head bounding box, and makes sure a .notdef glyph exists, building an
 * empty one when needed. It then maps each code from the glyph-name reader to its glyph, skipping
 * names already handled, and returns the saved bytes as an in-memory stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.font.ByteArrayFontStream;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CharstringState;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FallbackFace;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontConversionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFileSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontNameId;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram4;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphMapping;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphNameMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class FontConverter {
    /**
     * Lookup from a glyph sequence number to a character code, read by mapCode. It is static, so
     * every conversion in the process shares the same table.
     */
    final static Dictionary3<Integer, Integer> codeMap = new Dictionary3<Integer, Integer>();

    /**
     * Reads the whole stream into one buffer sized by its length, so the length must fit in an
     * int. The name only sets the TTF file name; the font is saved to memory and returned as a
     * fresh stream positioned at its start.
     */
    static InputStream convertStreamToTtf(Stream type1Stream, String name) {
        byte[] buf = new byte[(int) type1Stream.getLength()];
        type1Stream.read(buf, 0, buf.length);

        FontProgram2 type1Font = new FontProgram2(FontFormat.Type1, new ByteArrayFontStream(buf));

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        buildTtfFont(type1Font, name).saveTo(os);

        return new ByteArrayInputStream(os.toByteArray());
    }

    /**
     * The path is checked with Directory2.exists before loading, and a missing path throws
     * ArgumentException2 naming it. The output name is used twice: its last path part becomes the
     * TTF file name, and the whole name is the file the result is saved to.
     */
    static void convertFontFile(String fontName, String outputTtfName) {
        if (!new Directory2(fontName).exists()) {
            throw new ArgumentException2(StringHelper.format("Font file {0} not found.", new Object[]{fontName}));
        }

        FontDescriptor[] modelFont = {new FontDescriptor("pfb", new FontFileSource(fontName))};

        FontProgram2 type1Font = new FontProgram2(FontFormat.Type1, modelFont);
        buildTtfFont(type1Font, outputTtfName).saveToFile(outputTtfName);
    }

    /**
     * Builds a name-to-index table in a first pass over the glyph names, then walks codes 0 to 255
     * and adds a TTF char mapping for every code whose encoded glyph name is in that table.
     */
    private static TrueTypeFont buildTtfFont(FontProgram2 type1Font, String fontName) {
        FontProgram type1 = FontFactory.createFromSource(type1Font);
        Paint2[] glyphs = type1.getCharCodes();
        TrueTypeFont ttf = (TrueTypeFont) FontFactory.copyFont(FontFormat.TTF, type1, new FontConversionOptions(true));
        ttf.setFileName(PathUtils2.getFileName(fontName));

        ttf.getMetrics().setWidth(type1.getMetrics().getLength());

        Dictionary3<String, Integer> encoding = new Dictionary3<String, Integer>();

        // id counts only the glyphs other than .notdef, in the order getCharCodes returns them.
        int id = 0;
        for (int i = 0; i < glyphs.length; i++) {
            GlyphName name = (GlyphName) glyphs[i];
            // .notdef is recorded with index 0 without fetching its outline.
            if (".notdef".equals(name.toString())) {
                encoding.addItem(name.toString(), 0);
            } else {
                DrawingObject go = type1.getGlyph(name);

                // A glyph whose skew compares equal to zero gets its width set to 1 before it is
                // added to the TTF.
                if (DoubleHelper.areEqual(go.getSkew(), 0)) {
                    FontFactory.setGlyphWidth(go, 1);
                }
                // The index returned for the glyph in ttf is what the code loop below maps
                // characters to.
                int index = FontFactory.getGlyphIndex(ttf, go);
                mapCode(id);
                encoding.addItem(name.toString(), index);
                id++;
            }
        }

        // Codes whose encoded glyph name was not recorded above get no mapping. Each mapped code
        // is also printed to standard output with its character, index and glyph name.
        for (int code = 0; code <= 0xFF; code++) {
            Paint2 glyphName = type1.getCharMap().getGlyphForChar((char) code);
            Integer[] index = {null};
            if (encoding.tryGetValue(glyphName.toString(), index)) {
                ttf.getCharMap().addMapping(index[0], (char) code);
                System.out.println(StringHelper.concat(new String[]{ValueConverter.formatValue(code, 8), " - ", ValueConverter.formatValue(TypeHelper.toChar(Integer.valueOf(code), 9), 8), " - ", ValueConverter.formatValue(TypeHelper.getValue(index, 8), 8), " - "}) + glyphName.toString());
            }
        }


        return ttf;
    }

    /**
     * Returns the char stored in codeMap for id when an entry exists, and otherwise id itself
     * converted to a char. For example, with no entry for 5 the result is the char with value 5.
     */
    static char mapCode(int id) {
        Object[] codeRef = {0};
        boolean res = codeMap.tryGetValue(id, codeRef);
        int code = (Integer) codeRef[0];
        if (res) {
            return TypeHelper.toChar(code, 8);
        } else {
            return TypeHelper.toChar(id, 8);
        }
    }

    /**
     * Besides copying the glyphs, this sets name-table records, vertical and horizontal metrics
     * and the head bounding box. It places .notdef before the other glyphs, then maps codes to
     * glyph indices.
     */
    static InputStream convertType1Stream(Stream type1Stream) {
        byte[] buf = new byte[(int) type1Stream.getLength()];
        type1Stream.read(buf, 0, buf.length);

        // The cast requires loadFromSource to return a FontProgram4; any other type throws
        // ClassCastException.
        FontProgram4 type1Font = (FontProgram4) FontProgram.loadFromSource(new FontProgram2(FontFormat.Type1, new ByteArrayFontStream(buf)));

        TrueTypeFont ttf = (TrueTypeFont) FontFactory.copyFont(FontFormat.TTF, type1Font, new FontConversionOptions(true));

        ttf.setFileName(type1Font.getStyleName());

        // Both records start as the style name. The family record is replaced below only when
        // readFamilyAndStyle yields a non-empty family.
        FontFactory.setNameRecordText(ttf.getTables().getNameTable(), FontNameId.FontFamily, ttf.getStyleName());
        FontFactory.setNameRecordText(ttf.getTables().getNameTable(), FontNameId.UniqueFontId, ttf.getStyleName());

        String[] fullName = {null};
        String[] familyName = {null};
        FontFactory.readFamilyAndStyle(type1Font, fullName, familyName);

        // A null or empty result leaves the record that was already set.
        if (!StringHelper.isNullOrEmpty(fullName[0])) {
            FontFactory.setNameRecordText(ttf.getTables().getNameTable(), FontNameId.FullName, fullName[0]);
        }
        if (!StringHelper.isNullOrEmpty(familyName[0])) {
            FontFactory.setNameRecordText(ttf.getTables().getNameTable(), FontNameId.FontFamily, familyName[0]);
        }

        // Single-element arrays carry the two values back from computeFontBounds.
        double[] fontHeight = {0};
        double[] maxAdvance = {0};
        computeFontBounds(type1Font, fontHeight, maxAdvance);
        ttf.getMetrics().setWidth(type1Font.getMetrics().getLength());
        ttf.getMetrics().setWidth(fontHeight[0]);
        ttf.getMetrics().setY(maxAdvance[0]);
        ttf.getMetrics().setX(fontHeight[0]);
        ttf.getMetrics().setAngle(maxAdvance[0]);
        // Both values are truncated toward zero, and the second is made positive. For example,
        // height 718.6 and advance -207.2 give 718 and 207.
        FontFactory.setHeightMetrics(ttf.getTables().getHorizontalMetrics(), (int) fontHeight[0], (int) Math.abs(maxAdvance[0]));

        // Only a font that is not a FallbackFace has its bounding box copied into the head table.
        if (!(type1Font instanceof FallbackFace)) {
            BoundingBox b = type1Font.getMetrics().getPoint();
            FontFactory.writeBoundingBox(ttf.getTables().getHeadTable(), b);
        }

        GlyphNameMap glyphNames = FontFactory.createReader(TypeHelper.cast(type1Font.getCharMap(), GlyphMapping.class));

        Map<String, String> glyphs = new HashMap<String, String>();

        DrawingObject notdef = findGlyphByName(glyphNames, type1Font, ttf);
        if (notdef == null) {
            // Font does not have NOTDEF glyph, create empty one and bounds
            CharstringState t = type1Font.getMetrics();
            BoundingBox b = t.getPoint();
            // The width is xMax minus 1, capped at the metrics length, and uses the default width
            // when it comes out as zero. For example, xMax 500 with length 400 gives 499, capped
            // to 400; an xMax of 0 or less gives 0 and then the default.
            int width = b.getXMax() > 0 ? (int) (b.getXMax() - 1) : 0;
            if (width > t.getLength()) {
                width = (int) t.getLength();
            }
            if (width == 0) {
                width = FontFactory.getDefaultWidth();
            }
            // The height is yMax minus 1 when yMax is positive, otherwise the metrics length.
            int height = b.getYMax() > 0 ? (int) (b.getYMax() - 1) : ((int) t.getLength());
            notdef = FontFactory.createGlyph(width, height);
        }

        FontFactory.flushSaver(ttf.getTables().getSaver());

        int index = FontFactory.getGlyphIndex(ttf, notdef);

        // Notdef goes first
        glyphs.put(GlyphName.getNotdef().getName(), GlyphName.getNotdef().getName());

        Iterator iterator = glyphNames.getKeys().iterator();
        while (iterator.hasNext()) {
            int code = (Integer) iterator.next();
            String name = glyphNames.getName(code);

            // Check if we already have this name mapped
            if (glyphs.containsKey(name)) {
                continue;
            }

            GlyphName glyphName = new GlyphName(name);
            DrawingObject go = resolveGlyph(glyphName, type1Font, ttf);

            // A name with no glyph is not recorded, so a later code with the same name tries to
            // resolve it again.
            if (go == null) {
                continue;
            }

            index = FontFactory.getGlyphIndex(ttf, go);
            // The code is narrowed through long to a 16-bit char, so 65 maps to 'A'.
            ttf.getCharMap().addMapping(index, (char) (int) (long) code);
            glyphs.put(name, name);
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ttf.saveTo(os);

        return new ByteArrayInputStream(os.toByteArray());
    }


    /**
     * The first value is the metrics width when positive, else X when positive, else 0. The second
     * is Y when non-zero, else Angle when non-zero, else 0. For example, width 0, X 700, Y 0 and
     * Angle -12 give 700 and -12.
     */
    private static void computeFontBounds(Font2 type1Font, double[] maxWidth, double[] maxAdvance) {
        maxWidth[0] = 0;
        maxAdvance[0] = 0;
        if (type1Font.getMetrics().getWidth() > 0) {
            maxWidth[0] = type1Font.getMetrics().getWidth();
        } else if (type1Font.getMetrics().getX() > 0) {
            maxWidth[0] = type1Font.getMetrics().getX();
        }

        if (Math.abs(type1Font.getMetrics().getY()) > 0) {
            maxAdvance[0] = type1Font.getMetrics().getY();
        } else if (Math.abs(type1Font.getMetrics().getAngle()) > 0) {
            maxAdvance[0] = type1Font.getMetrics().getAngle();
        }
    }

    /**
     * Scans the reader's codes in iteration order and resolves the first name equal to .notdef. It
     * returns null when no name matches, or when the font has no glyph for that name.
     */
    private static DrawingObject findGlyphByName(final GlyphNameMap glyphNames, final FontProgram type1Font, TrueTypeFont tt) {
        Iterator iterator = glyphNames.getKeys().iterator();
        while (iterator.hasNext()) {
            int code = (Integer) iterator.next();
            String name = glyphNames.getName(code);
            Paint2 psName = new GlyphName(name);
            if (psName.equals(GlyphName.getNotdef())) {
                return resolveGlyph(psName, type1Font, tt);
            }
        }
        return null;
    }

    /**
     * Returns null when the font has no glyph for the name. A glyph whose four bounds all compare
     * equal to zero has its bounds replaced, in place, by the TTF metrics point.
     */
    private static DrawingObject resolveGlyph(Paint2 name, final FontProgram type1Font, TrueTypeFont ttf) {
        DrawingObject go = type1Font.asCharMapProvider().getGlyph(name);
        if (go == null) {
            return null;
        }

        if (DoubleHelper.areEqual(go.getBounds().getXMin(), 0) && DoubleHelper.areEqual(go.getBounds().getXMax(), 0) && DoubleHelper.areEqual(go.getBounds().getYMin(), 0) && DoubleHelper.areEqual(go.getBounds().getYMax(), 0)) {
            FontFactory.setGlyphBounds(go, ttf.getMetrics().getPoint());
        }

        return go;
    }

}
