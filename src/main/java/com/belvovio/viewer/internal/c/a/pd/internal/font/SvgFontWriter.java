/*
 * Turns a TrueTypeFont into an SVG font document held in memory. The constructor builds the
 * skeleton: a doctype, an svg root in the SVG namespace, a metadata element with a creation
 * timestamp, and an empty defs element. writeFont then adds the font element under defs and keeps
 * it in fontElement. writeFontFace, writeMissingGlyph and writeGlyphs append to that element, so
 * writeFont must run before any of them. buildSvg serializes whatever has been written so far to a
 * string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NumberHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ShortHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UShortHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StringWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class SvgFontWriter {
    private TrueTypeFont font;
    private com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2 document;
    /**
     * Parent of the font element, set once by createDocument.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 defs;
    /**
     * Null until writeFont runs, and the other write methods append to it.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 fontElement;

    public SvgFontWriter(TrueTypeFont font) {
        this.font = font;
        this.document = this.createDocument();
    }

    public String buildSvg() {
        StringWriter output = new StringWriter();
        try {
            this.document.save(output);
            return output.toString();
        } finally {
            if (output != null) {
                // Releases the writer even when saving throws.
                output.dispose();
            }
        }
    }

    private com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2 createDocument() {
        com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2 doc = new com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2();
        // The doctype is appended first so that it comes before the root element in the saved
        // output.
        doc.appendChild((com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2)doc.createDocumentType("svg",
                "-//W3C//DTD SVG 1.1//EN", "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd", null));
        com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 svg = doc.createElementNS("svg", "http://www.w3.org/2000/svg");
        svg.setAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
        svg.setAttribute("version", "1.1");
        com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 metadata = doc.createElementNS("metadata", (String)null);
        metadata.removeAttribute("xmlns");
        // The text holds the current time, so two runs on the same font give different output.
        metadata.setInnerText(StringHelper.format("Created by Aspose.Font at {0}",
                new Object[]{DateTime.getNow().toString()}));
        com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 defsElement = doc.createElementNS("defs", (String)null);
        defsElement.removeAll();
        doc.appendChild((com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2)svg);
        svg.appendChild((com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2)metadata);
        svg.appendChild((com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2)defsElement);
        // Kept so writeFont can attach the font element without searching the tree.
        this.defs = defsElement;
        return doc;
    }

    public void writeFont() {
        com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 fontElement = this.document.createElement("font");
        fontElement.setAttribute("id", FontHinter.getFontId(this.font));
        // The value comes from getUnitsPerEm, which returns an average glyph width: the OS/2
        // average, or else the mean of the non-zero advance widths. It is cast to int before being
        // written.
        fontElement.setAttribute("horiz-adv-x",
                IntParser.toString((int) getUnitsPerEm(this.font)));
        this.defs.appendChild((com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2)fontElement);
        this.fontElement = fontElement;
    }

    public void writeFontFace() {
        com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 xmlFontFace = this.document.createElement("font-face");
        this.fontElement.appendChild((com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2)xmlFontFace);
        xmlFontFace.setAttribute("font-family", FontHinter.getFontFamily(this.font));
        xmlFontFace.setAttribute("font-weight", FontHinter.getFontWeight(this.font));
        xmlFontFace.setAttribute("units-per-em", UShortHelper.toString(this.font.getHeadTable().getUnitsPerEm()));
        this.writeFontStyle(xmlFontFace);
        double ascent = 0.0D;
        double descent = 0.0D;
        // Single-element arrays carry the two results out of getAscentDescent, and the values are
        // read back from them after the call.
        double[] ascentOut = new double[]{ascent};
        double[] descentOut = new double[]{descent};
        FontHinter.getAscentDescent(this.font, ascentOut, descentOut);
        ascent = ascentOut[0];
        descent = descentOut[0];
        // A zero ascent or descent leaves its attribute out. A non-zero value is truncated toward
        // zero and then cast to short, so 812.9 writes 812.
        if (ascent != 0.0D) {
            xmlFontFace.setAttribute("ascent",
                    ShortHelper.toString((short) (int) ascent));
        }

        if (descent != 0.0D) {
            xmlFontFace.setAttribute("descent",
                    ShortHelper.toString((short) (int) descent));
        }

        Os2Table os2 = this.font.getTables().getOs2Table();
        if (os2 != null) {
            // A width class of zero leaves font-stretch out.
            if (os2.getWidthClass() != 0) {
                xmlFontFace.setAttribute("font-stretch", FontHinter.getFontStretch(os2.getWidthClass()));
            }

            // Panose is written only when at least one of its bytes is non-zero.
            if (hasNonZeroByte(os2.getPanose())) {
                xmlFontFace.setAttribute("panose-1", joinBytes(os2.getPanose()));
            }

            if (os2.getCapHeight() != 0) {
                xmlFontFace.setAttribute("cap-height", NumberHelper.toString(os2.getCapHeight()));
            }
        }

        // Without an OS/2 table, or with a zero x-height, x-height falls back to 1024.
        xmlFontFace.setAttribute("x-height",
                IntParser.toString(os2 != null && os2.getXHeight() != 0 ? (int) os2.getXHeight() : 1024));
        BoundingBox bbox = this.font.getHeadTable().getBoundingBox();
        // The bbox is written as xMin yMin xMax yMax, unless MathUtils reports it as empty.
        if (!MathUtils.isEmpty(bbox)) {
            xmlFontFace.setAttribute("bbox", StringHelper.format("{0} {1} {2} {3}",
                    new Object[]{bbox.getXMin(), bbox.getYMin(), bbox.getXMax(), bbox.getYMax()}));
        }

        PostTable post = this.font.getTables().getPostTable();
        if (post != null) {
            // Zero underline values are left out.
            if (post.getUnderlineThickness() != 0) {
                xmlFontFace.setAttribute("underline-thickness", ShortHelper.toString(post.getUnderlineThickness()));
            }

            if (post.getUnderlinePosition() != 0) {
                xmlFontFace.setAttribute("underline-position",
                        ShortHelper.toString(post.getUnderlinePosition()));
            }
        }

        this.writeUnicodeRange(xmlFontFace);
    }

    public void writeMissingGlyph() {
        // Glyph 0 goes into a missing-glyph element with its advance width and outline.
        com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 missingGlyphElement = this.createGlyphElement(true);
        this.fontElement.appendChild((com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2)missingGlyphElement);
        DrawingObject missingGlyph = this.font.getGlyph(new LongObject(0L));
        this.writeGlyph(missingGlyphElement, missingGlyph);
    }

    public void writeGlyphs() {
        CmapTable cmap = this.font.getTables().getCmapTable();
        // Glyphs are taken from the cmap. The post table's glyph names are used only when there is
        // no cmap, or when the cmap produced no glyph element.
        if (cmap == null || !this.writeCmapGlyphs(cmap)) {
            PostTable post = this.font.getTables().getPostTable();
            if (post != null) {
                this.writeNamedGlyphs(post);
            }
        }
    }

    private void writeFontStyle(com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 element) {
        String attributeName = "font-style";
        Os2Table os2 = this.font.getTables().getOs2Table();
        // With OS/2 present and non-zero selection flags, bits 0, 6 and 9 are tested in that order
        // and the first set bit decides. If none of them is set, no style is written, and the
        // fallbacks below are not tried.
        if (os2 != null && os2.getSelectionFlags() != 0) {
            if (MathUtils.isBitSet(os2.getSelectionFlags(), 0)) {
                element.setAttribute(attributeName, StringHelper.toLower("Italic"));
            } else if (MathUtils.isBitSet(os2.getSelectionFlags(), 6)) {
                element.setAttribute(attributeName, "normal");
            } else if (MathUtils.isBitSet(os2.getSelectionFlags(), 9)) {
                element.setAttribute(attributeName, "oblique");
            }
        } else if ((this.font.getFlags() & 4) != 0) {
            element.setAttribute(attributeName,
                    StringHelper.toLower("Italic"));
        } else if (!StringHelper.isNullOrEmpty(this.font.getFontName())) {
            if (this.font.getFontName().indexOf("Italic", 1) != -1) {
                element.setAttribute(attributeName, StringHelper.toLower("Italic"));
            } else if (this.font.getFontName().indexOf("oblique", 1) != -1) {
                element.setAttribute(attributeName, "oblique");
            }
        }

    }

    /**
     * Every range gets the "U+" prefix. Bounds are uppercase hex padded to four digits,
     * so ranges 32-126 and 256-383 give "U+0020-007E,U+0100-017F". Nothing is written when there are
     * no ranges.
     */
    private void writeUnicodeRange(com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 fontFaceElement) {
        UnicodeRange[] ranges = FontHinter.getUnicodeRanges(this.font);
        if (ranges.length != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("U+");

            for(int i = 0; i < ranges.length; ++i) {
                builder.append(StringHelper.format("{0}-{1}", new Object[]{IntParser.format(ranges[i].start, "X4"), IntParser.format(ranges[i].end, "X4")}));
                if (i != ranges.length - 1) {
                    builder.append(",U+");
                }
            }

            fontFaceElement.setAttribute("unicode-range", builder.toString());
        }
    }

    private void writeGlyph(com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 glyphElement, DrawingObject glyph) {
        // No unicode or glyph-name attribute is set here, and writeMissingGlyph is the only caller
        // of this form.
        glyphElement.setAttribute("horiz-adv-x",
                DoubleHelper.toString(glyph.getAdvanceWidth()));
        this.writeGlyphPath(glyphElement, glyph);
    }

    private void writeNamedGlyph(com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 glyphElement, DrawingObject glyph, String name, boolean unicode) {
        // The unicode flag picks the attribute: glyphs from the cmap carry their character in
        // unicode, and glyphs from the post table carry their name in glyph-name.
        glyphElement.setAttribute(unicode ? "unicode" : "glyph-name", name);
        glyphElement.setAttribute("horiz-adv-x",
                DoubleHelper.toString(glyph.getAdvanceWidth()));
        this.writeGlyphPath(glyphElement, glyph);
    }

    private void writeGlyphPath(com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 glyphElement, DrawingObject glyph) {
        String pathData = this.buildPathData(glyph);
        // A path with no segments leaves d out instead of writing an empty attribute.
        if (!StringHelper.isNullOrEmpty(pathData)) {
            glyphElement.setAttribute("d", pathData);
        }

    }

    private boolean writeCmapGlyphs(CmapTable cmap) {
        boolean result = false;
        boolean extendedSymbolMode = true;
        int messageSymbolStartChar = 0;
        int messageSymbolEndChar = 0;
        boolean[] extendedSymbolModeOut = new boolean[]{extendedSymbolMode};
        int[] messageSymbolStartCharOut = new int[]{messageSymbolStartChar};
        int[] messageSymbolEndCharOut = new int[]{messageSymbolEndChar};
        // A null subtable makes this method return false, so writeGlyphs falls back to post names.
        CmapSubtable cmapSubtable = FontHinter.findCmapSubtable(cmap, extendedSymbolModeOut, messageSymbolStartCharOut, messageSymbolEndCharOut);
        extendedSymbolMode = extendedSymbolModeOut[0];
        messageSymbolStartChar = messageSymbolStartCharOut[0];
        messageSymbolEndChar = messageSymbolEndCharOut[0];
        if (cmapSubtable == null) {
            return false;
        }

        for (Long codePoint : cmapSubtable.getCharCodes()) {
            long glyphIndex = cmapSubtable.getGlyphIndex(codePoint.longValue());
            // Codes mapped to glyph 0 are skipped, because glyph 0 is written separately as the
            // missing glyph.
            if (glyphIndex == LongObject.getZero().getValue()) {
                continue;
            }

            DrawingObject glyph = this.font.getGlyph(new LongObject(glyphIndex));
            // Glyph indices the font cannot load are skipped without stopping the export.
            if (glyph == null) {
                continue;
            }

            com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 glyphElement = this.createGlyphElement(false);
            this.fontElement.appendChild((com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2)glyphElement);
            // Each character code gets its own element, so a glyph reached from two codes is
            // written twice.
            this.writeNamedGlyph(glyphElement, glyph, this.encodeCodePoint(codePoint.longValue()), true);
            if (!result) {
                result = true;
            }
        }

        // True once at least one glyph element has been added.
        return result;
    }

    private void writeNamedGlyphs(PostTable post) {
        // Starts at 1 because glyph 0 is the missing glyph.
        for(long glyphIndex = 1L; glyphIndex < this.font.getGlyphCount(); ++glyphIndex) {
            String name = post.getGlyphName(glyphIndex);
            // Glyphs whose name is the notdef name are skipped.
            if (name != GlyphName.getNotdef().getName()) {
                DrawingObject glyph = this.font.getGlyph((new LongObject(glyphIndex)));
                if (glyph != null) {
                    com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 glyphElement = this.createGlyphElement(false);
                    this.fontElement.appendChild((com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2)glyphElement);
                    this.writeNamedGlyph(glyphElement, glyph, name, false);
                }
            }
        }

    }

    private static boolean hasNonZeroByte(byte[] buffer) {
        // An empty array gives false.
        byte[] bytes = buffer;
        int length = buffer.length;

        for(int index = 0; index < length; ++index) {
            byte b = bytes[index];
            if (b != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Bytes are appended as Java's signed decimal values with single spaces between them, so {2,
     * 11, 6} gives "2 11 6".
     */
    private static String joinBytes(byte[] bytes) {
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < bytes.length; ++i) {
            builder.append(bytes[i]);
            if (i != bytes.length - 1) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    // Uses the OS/2 average width when set, else the mean of all non-zero advance widths.
    private static double getUnitsPerEm(TrueTypeFont ttf) {
        Os2Table os2Table = ttf.getTables().getOs2Table();
        // A zero average width in OS/2 counts as unset.
        if (os2Table != null && os2Table.getAvgCharWidth() != 0) {
            return (double)os2Table.getAvgCharWidth();
        } else {
            HmtxTable hmtxTable = ttf.getTables().getHmtxTable();
            // Without both hhea and hmtx there is nothing to average, so 1000 is returned.
            if (ttf.getTables().getHheaTable() != null && hmtxTable != null) {
                int emSize = 0;
                int glyphCount = 0;

                for(int i = 0; i < ttf.getGlyphCount(); ++i) {
                    int advanceWidth = FontHinter.getAdvanceWidth(ttf, i);
                    // Zero-width glyphs are left out of both the sum and the count.
                    if (advanceWidth != 0) {
                        emSize += advanceWidth;
                        ++glyphCount;
                    }
                }

                // Integer division truncates, so widths 500, 600 and 0 give 1100 / 2 = 550. A font
                // with no non-zero width gives 1000.
                return glyphCount != 0 ? (double)(emSize / glyphCount) : 1000.0D;
            } else {
                return 1000.0D;
            }
        }
    }

    private String buildPathData(DrawingObject glyph) {
        StringBuilder builder = new StringBuilder();

        // Segment types map to SVG path commands: OffsetPoint starts a subpath with M, Point2
        // draws a line with L, AffineMatrix3 adds a cubic curve with C, and Point3 closes with z.
        // Any other segment type adds nothing. A move to (0,0), a line to (100,0) and a close give
        // "M0 0L100 0z".
        for (PathSegment segment : glyph.getPath().getSegments()) {
            if (segment instanceof OffsetPoint) {
                OffsetPoint point2 = TypeHelper.castAs(segment, OffsetPoint.class);
                builder.append(StringHelper.format("M{0} {1}",
                        new Object[]{point2.getX(), point2.getY()}));
            } else if (segment instanceof Point2) {
                Point2 point = TypeHelper.castAs(segment, Point2.class);
                builder.append(StringHelper.format("L{0} {1}",
                        new Object[]{point.getX(), point.getY()}));
            } else if (segment instanceof AffineMatrix3) {
                AffineMatrix3 matrix3d = TypeHelper.castAs(segment, AffineMatrix3.class);
                // Curve coordinates are truncated to short, while M and L coordinates are
                // formatted as their getters return them.
                builder.append(StringHelper.format("C{0} {1} {2} {3} {4} {5}", new Object[]{(short) (int) matrix3d.getControlPoint1X(), (short) (int) matrix3d.getControlPoint1Y(), (short) (int) matrix3d.getControlPoint2X(), (short) (int) matrix3d.getControlPoint2Y(), (short) (int) matrix3d.getX(), (short) (int) matrix3d.getY()}));
            } else if (segment instanceof Point3) {
                builder.append('z');
            }
        }

        return builder.toString();
    }

    // Plain ASCII is written as the character itself, anything else as the code point's characters.
    private String encodeCodePoint(long codePoint) {
        // For example, 65 gives "A" and 233 gives the single character U+00E9. The XML writer
        // escapes the value when the attribute is saved.
        return isPlainAscii(codePoint) ? StringHelper.repeat((char)((int)codePoint), 1) : new String(Character.toChars((int) codePoint));
    }

    private boolean isPlainAscii(long codePoint) {
        // Code points below 127 pass, including control characters, except 38, which always takes
        // the other branch.
        return codePoint < 127L && codePoint != 38L;
    }

    private com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2 createGlyphElement(boolean missing) {
        // The flag picks the element name: missing-glyph when true, glyph otherwise.
        return !missing ? this.document.createElement("glyph") : this.document.createElement("missing-glyph");
    }
}
