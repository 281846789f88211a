/*
 * Reads an SVG font document into a TrueTpeFont. The constructor loads the stream as XML, clears
 * the target font's glyph table and registers the SVG namespace. parse then walks the svg, defs,
 * font, font-face and glyph elements in that order. Attributes of font and font-face fill the
 * naming, head, hhea, OS/2 and post tables, while each glyph's path data becomes a DrawingObject
 * that is added to the font and mapped in the cmap. A name-to-index map collected while reading
 * glyphs is handed to the post table at the end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.RegexMatchCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDoctype;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlException2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SvgFontParser implements FontReader {
    private FontLogger2 logger;
    private XmlDocument2 document;
    /**
     * Length of the source stream, read before the XML load and returned by getLength.
     */
    private long streamLength;
    /**
     * Maps the prefix svgns to the SVG namespace; every child lookup is qualified with it, so
     * elements outside that namespace are not found.
     */
    private PropertyMap namespaces;
    /**
     * Holds the defs element found by readDefsElement, and readFontElement searches its children.
     */
    private XmlNode2 fontElement;
    private TrueTpeFont font;
    /**
     * Glyph name to glyph index, later stored as the post table's glyph names. The .notdef entry
     * is written first, and a later duplicate name keeps the index seen first.
     */
    private Dictionary3<String, Long> glyphIndexes = new Dictionary3<String, Long>();
    private boolean hasGlyphs = false;

    private static final String SVG_NAMESPACE_PREFIX = "svgns";
    private static final String NUMBER_PATTERN = "[\\d\\s]+";
    /**
     * Group 2 holds the start hex digits and group 4 the end digits after a dash; '?' is accepted
     * as a wildcard digit and leading zeros are absorbed before up to six digits.
     */
    private static final String UNICODE_RANGE_PATTERN = "([\\s]*[uU]\\+([0]*[0-9aAbBcCdDeEfF\\?]{1,6})([\\s]*[-][\\s]*([0]*[0-9aAbBcCdDeEfF\\?]{1,6}))*)";

    // Full unicode code point range
    private static UnicodeRange FULL_RANGE = new UnicodeRange(0, 0x10FFFF);

    /**
     * indexOf positions drive readFontWeight: 0 and 1 give weight class 400, 2 gives 700.
     */
    private static final NameIndex WEIGHT_STYLES = new NameIndex("all", "normal", "bold");
    /**
     * indexOf positions pick the suffix that applyStyleToName appends.
     */
    private static final NameIndex STYLE_NAMES = new NameIndex("normal", "italic", "oblique");

    /**
     * Any XmlException2 or other Exception thrown inside the try, including from the checks below,
     * is passed to fail with FONT_LOAD_ERROR and the cause.
     */
    public SvgFontParser(FontStream fontStream, TrueTpeFont font) {
        try {
            if (fontStream == null) {
                SvgFontHelper.fail(SvgFontConstants.NULL_FONT_STREAM);
            }

            Stream stream = fontStream.getStream();
            // A null stream and a zero-length stream are both rejected before any XML parsing.
            if (stream == null || stream.getLength() == 0) {
                SvgFontHelper.fail(SvgFontConstants.EMPTY_STREAM);
            }

            this.logger = FontServiceLocator.getInstance().getFontProvider().getLogger();
            this.streamLength = stream.getLength();
            XmlDocument2 xmlDocument = new XmlDocument2();
            xmlDocument.load(stream);
            this.document = xmlDocument;
            // bindFont runs only after the XML has loaded, so the target font is cleared only once
            // loading has succeeded; initNamespaces needs the loaded document's name table.
            this.bindFont(font);
            this.initNamespaces();
        } catch (XmlException2 ex) {
            SvgFontHelper.fail(SvgFontConstants.FONT_LOAD_ERROR, ex);
        } catch (Exception e) {
            SvgFontHelper.fail(SvgFontConstants.FONT_LOAD_ERROR, e);
        }
    }

    private void bindFont(TrueTpeFont font) {
        this.font = font;
        // Clears any glyphs the font already had before parse adds those read from the SVG.
        this.font.getTables().getGlyphTable().clear();
        // Caps cmap character codes at 0xFFFF, the end of the Basic Multilingual Plane.
        this.font.getTables().getCmap().setMaxCharCode(0x0000FFFF);
    }

    @Override
    public long getLength() {
        return this.streamLength;
    }

    @Override
    public FontProgram getFont() {
        return this.font;
    }

    @Override
    public void parse() {
        // Steps run in this order because each reads the node found by the previous one; font-face
        // also overrides the family name set from the font id.
        this.fontElement = this.readDefsElement();
        XmlNode2 fontNode = this.readFontElement();
        this.readFontFace(fontNode);
        this.readGlyphs(fontNode);
    }

    private void initNamespaces() {
        this.namespaces = new PropertyMap(this.document.getNameTable());
        this.namespaces.addNamespace(SVG_NAMESPACE_PREFIX, "http://www.w3.org/2000/svg");
    }

    private XmlNode2 readDefsElement() {
        XmlDoctype doctype = this.document.getDoctype();
        // A missing or different DOCTYPE only logs a warning, and parsing continues.
        if (doctype == null || !StringHelper.equals(doctype.getPublicId(), "-//W3C//DTD SVG 1.1//EN") ||
                !StringHelper.equals(doctype.getSystemId(), "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd")) {
            this.logger.Warn("Incorrect DOCTYPE declaration of SVG font");
        }

        XmlElement2 root = this.document.getDocumentElement();
        // The root must be named svg; otherwise fail is called with the actual name.
        if (!StringHelper.equals(root.getName(), "svg")) {
            SvgFontHelper.fail(SvgFontConstants.INVALID_ROOT_ELEMENT, root.getName());
        }

        // defs must be a direct child of the root in the SVG namespace.
        return this.getRequiredChild(this.document.getDocumentElement(), "defs");
    }

    private XmlNode2 readFontElement() {
        XmlNode2 fontNode = getRequiredChild(this.fontElement, "font");

        // The id attribute is required and becomes the family name until font-face supplies
        // font-family.
        String id = getRequiredAttribute(fontNode, "id");

        this.font.setFamilyName(id);

        final double[] advance = new double[]{0};
        // horiz-adv-x must exist; if it does not parse as a number the default width is left
        // unchanged. The value is truncated to short, so 512.7 becomes 512.
        if (DoubleHelper.tryParse(getRequiredAttribute(fontNode, "horiz-adv-x"), advance)) {
            this.font.getTables().getOs2().setDefaultWidth((short) advance[0]);
        }

        return fontNode;
    }

    private void readFontFace(XmlNode2 fontNode) {
        XmlNode2 fontFace = this.getRequiredChild(fontNode, "font-face");

        String family = this.getAttribute(fontFace, "font-family");
        if (!StringHelper.isNullOrEmpty(family)) {
            this.font.setFamilyName(family);
        }

        String style = this.getAttribute(fontFace, "font-style");
        boolean hasStyle = !StringHelper.isNullOrEmpty(style);
        if (hasStyle) {
            this.font.setSubfamilyName(style);
        }

        // Runs even without a style, in which case the font name is written back unchanged.
        this.applyStyleToName(style);
        // hasStyle is passed so that the weight may replace the subfamily name only when a style
        // was given.
        this.readFontWeight(fontFace, hasStyle);

        String stretch = this.getAttribute(fontFace, "font-stretch");
        if (!StringHelper.isNullOrEmpty(stretch)) {
            this.font.getTables().getOs2().setWidthClass(FontHinter.parseStretch(stretch));
        }

        // units-per-em defaults to 1000 when absent or not an integer, since readLongAttribute
        // leaves the array untouched on failure.
        final long[] unitsPerEm = new long[]{1000};
        readLongAttribute(fontFace, "units-per-em", unitsPerEm);
        this.font.getTables().getHead().setUnitsPerEm(unitsPerEm[0]);

        // One array is shared by the four metrics; a failed read returns false, so a stale value
        // from an earlier metric is never applied.
        final short[] shortValue = new short[]{0};
        if (this.readShortAttribute(fontFace, "ascent", shortValue)) {
            this.font.getTables().getHhea().setAscender(shortValue[0]);
        }

        if (this.readShortAttribute(fontFace, "descent", shortValue)) {
            this.font.getTables().getHhea().setDescender(shortValue[0]);
        }

        if (this.readShortAttribute(fontFace, "x-height", shortValue)) {
            this.font.getTables().getOs2().setXHeight(shortValue[0]);
        }

        if (this.readShortAttribute(fontFace, "cap-height", shortValue)) {
            this.font.getTables().getOs2().setCapHeight(shortValue[0]);
        }

        this.readBoundingBox(fontFace);

        // Underline values are read as doubles and truncated to short, for example -75.6 becomes
        // -75; the shared array is reused for the same reason as shortValue.
        final double[] thickness = new double[]{0.0};
        if (this.readDoubleAttribute(fontFace, "underline-thickness", thickness)) {
            this.font.getTables().getPost().setUnderlineThickness((short) thickness[0]);
        }

        if (this.readDoubleAttribute(fontFace, "underline-position", thickness)) {
            this.font.getTables().getPost().setUnderlinePosition((short) thickness[0]);
        }

        byte[] panose = this.readPanose(fontFace, "panose-1");
        if (panose != null) {
            this.font.getTables().getOs2().setPanose(panose);
        }

        this.readUnicodeRange(fontFace, "unicode-range");
    }

    private void readFontWeight(XmlNode2 node, boolean hasStyle) {
        String weight = getAttribute(node, "font-weight");
        if (StringHelper.isNullOrEmpty(weight)) {
            return;
        }

        final int[] weightValue = new int[]{0};
        // Numeric weights set the weight class as given. With a style, 400 and 500 rename the
        // subfamily to Regular and 600 to 800 to Bold, while other numbers such as 300 or 900 keep
        // the style name.
        if (Int32Formatter.tryParse(weight, weightValue)) {
            this.font.getTables().getOs2().setWeightClass(weightValue[0]);

            if (hasStyle) {
                switch (weightValue[0]) {
                    case 400:
                    case 500:
                        this.font.setSubfamilyName("Regular");
                        break;

                    case 600:
                    case 700:
                    case 800:
                        this.font.setSubfamilyName("Bold");
                        break;
                }
            }
        } else {
            // Keywords outside the index fall through every case and leave both the weight class
            // and the subfamily unchanged.
            switch (WEIGHT_STYLES.indexOf(weight)) {
                case (0):
                case (1):
                    this.font.getTables().getOs2().setWeightClass(400);

                    if (hasStyle) {
                        this.font.setSubfamilyName("Regular");
                    }
                    break;

                case (2):
                    this.font.getTables().getOs2().setWeightClass(700);

                    if (hasStyle) {
                        this.font.setSubfamilyName("Bold");
                    }
                    break;
            }
        }
    }

    private void readBoundingBox(XmlNode2 node) {
        String bbox = this.getAttribute(node, "bbox");
        if (StringHelper.isNullOrEmpty(bbox)) {
            return;
        }

        // A bbox that cannot be parsed raises FontLoadException, which is swallowed so reading of
        // the font-face goes on.
        try {
            FontHinter.applyBoundingBox(this.font.getTables().getHead(), SvgFontHelper.parseBBox(bbox, "SVG"));
        } catch (FontLoadException e) {
            // Ignored
        }
    }

    private void readUnicodeRange(XmlNode2 node, String name) {
        String value = this.getAttribute(node, name);
        if (StringHelper.isNullOrEmpty(value)) {
            return;
        }

        // Example: "U+20-7E, U+4??" gives the ranges 32 to 126 and 0x400 to 0x4FF.
        UnicodeRange[] ranges = parseUnicodeRanges(value);

        this.font.getTables().getOs2().setUnicodeRanges(FontHinter.buildUnicodeRanges(ranges));
    }

    private UnicodeRange[] parseUnicodeRanges(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            // An empty value stands for every code point, 0 to 0x10FFFF.
            return new UnicodeRange[]{FULL_RANGE};
        }

        // Each comma-separated piece may match the pattern several times; only matches with a
        // non-empty start group become ranges.
        String[] parts = StringHelper.split(value, ',');

        List<UnicodeRange> list = new ArrayList<UnicodeRange>();
        for (String part : parts) {
            RegexMatchCollection matches =
                    Regex2.matches(part, UNICODE_RANGE_PATTERN);

            for (int i = 0; i < matches.getCount(); ++i) {
                Match2 match = matches.get(i);
                if (match.getGroups2().get(0).isSuccess()) {
                    String start = match.getGroups2().get(2).getValue();
                    String end = match.getGroups2().get(4).getValue();
                    if (!StringHelper.isNullOrEmpty(start)) {
                        list.add(parseUnicodeRange(start, end));
                    }
                }
            }
        }

        // If nothing matched, the full range is returned rather than an empty array.
        if (list.size() == 0) {
            return new UnicodeRange[]{FULL_RANGE};
        }

        return list.toArray(new UnicodeRange[0]);
    }

    private UnicodeRange parseUnicodeRange(String start, String end) {
        // The start uses low wildcards and the end high ones. U+4?? has no end, so the start 4??
        // gives 0x400 (1024) and the end, copied from the start, gives 0x4FF (1279).
        int min = parseHexCodePoint(start, true);

        if (StringHelper.isNullOrEmpty(end)) {
            end = start;
        }

        int max = parseHexCodePoint(end, false);

        return new UnicodeRange(min, max);
    }

    // '?' wildcards become the lowest ('0') or highest ('F') hex digit
    private int parseHexCodePoint(String value, boolean low) {
        if (!value.contains(StringHelper.repeat('?', 1))) {
            return ValueConverter.parseInt(value, 16);
        } else {
            value = value.replace('?', low ? '0' : 'F');

            return ValueConverter.parseInt(value, 16);
        }
    }

    private void readGlyphs(XmlNode2 node) {
        // The missing glyph is read first, so the .notdef name is in the map before any glyph
        // element can claim a name.
        this.readMissingGlyph(node);
        this.readGlyphElements(node);

        if (this.glyphIndexes.size() != 0) {
            this.font.getTables().getPost().setGlyphNames(this.glyphIndexes);
        }
    }

    private void readMissingGlyph(XmlNode2 node) {
        XmlNode2 missing = this.getChild(node, "missing-glyph");

        if (missing == null) {
            // No common 'missing' glyph in SVG
            this.glyphIndexes.set_Item(GlyphName.getNotdef().getName(), FontHinter.createDefaultGlyph(this.font));
            return;
        }

        DrawingObject drawing = new DrawingObject();

        String d = this.getAttribute(missing, "d");
        if (!StringHelper.isNullOrEmpty(d)) {
            this.parsePathData(drawing, d);
        }

        // The advance comes from horiz-adv-x or, failing that, from the path's bounds.
        this.readHorizAdvance(missing, drawing);

        this.glyphIndexes.set_Item(GlyphName.getNotdef().getName(), FontHinter.createGlyph(this.font, drawing));
    }

    private void readGlyphElements(XmlNode2 node) {
        // Only direct glyph children of the font element in the SVG namespace are read, in
        // document order, so glyph indexes follow that order.
        Iterable list = node.selectNodes(SVG_NAMESPACE_PREFIX + ":glyph", this.namespaces);
        if (list == null) {
            return;
        }

        for (XmlNode2 glyphNode : (Iterable<XmlNode2>) list) {
            this.readGlyph(glyphNode);
        }
    }

    private void readGlyph(XmlNode2 node) {
        String glyphName = this.getAttribute(node, "glyph-name");
        // unicode may hold one character, a character string or numeric entities;
        // parseUnicodeValues turns each form into values.
        Long[] codePoints = parseUnicodeValues(this.getAttribute(node, "unicode"));
        if (codePoints.length > 0 && codePoints[0] == 44) {
            int deb = 0;
        }

        DrawingObject drawing = new DrawingObject();

        String d = this.getAttribute(node, "d");
        if (!StringHelper.isNullOrEmpty(d)) {
            this.parsePathData(drawing, d);
        }

        this.readHorizAdvance(node, drawing);

        // Every glyph element gets a glyph slot, even one without path data or a code point.
        int glyphIndex = this.font.addGlyph(drawing);

        // Only a glyph with exactly one non-zero value enters the cmap; a ligature such as "fi"
        // gives two values and is reachable by name only.
        if (codePoints.length == 1 && codePoints[0] != 0) {
            this.font.getTables().getCmap().addMapping(codePoints[0], glyphIndex);
        }

        // An empty name is not stored, and a repeated name keeps its first index.
        if (!StringHelper.isNullOrEmpty(glyphName) && !this.glyphIndexes.containsKey(glyphName)) {
            this.glyphIndexes.set_Item(glyphName, (long) glyphIndex);
        }
    }

    private void parsePathData(DrawingObject drawing, String d) {
        new PathParser(d, drawing).parse();
    }

    /**
     * "A" gives [65]. "&#x41;&#x42;" gives [0x41, 0x42]. "ab;&#65" gives [97, 98, 65]. A
     * non-entity piece is expanded character by character only when it is the first piece, and
     * later ones are dropped.
     */
    static Long[] parseUnicodeValues(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return new Long[0];
        }

        // A single character is taken as its UTF-16 code unit.
        if (value.length() == 1) {
            // Simple character
            return new Long[]{(long) value.charAt(0)};
        }

        // Possible entity
        String[] parts = StringHelper.split(value, ';');

        List<Long> list = new ArrayList<Long>();
        for (int i = 0; i < parts.length; ++i) {
            String part = StringHelper.trim(parts[i]);
            if (StringHelper.isNullOrEmpty(part)) {
                if (i != parts.length - 1) {
                    continue;
                } else {
                    break;
                }
            }

            // A piece not shaped like "&#..." is expanded character by character only when it is
            // the first piece.
            if (part.charAt(0) != '&' ||
                    part.length() < 3 ||
                    part.charAt(1) != '#') {
                if (i == 0) {
                    list.addAll(Arrays.asList(charsToCodePoints(part.toCharArray())));
                }

                continue;
            }
            // Only lowercase 'x' marks hex. "&#X41" goes to the decimal branch.
            boolean isHex = part.charAt(2) == 'x';

            if (isHex) {
                // "&#x" with no digits after it is skipped.
                if (part.length() <= 3) {
                    continue;
                }

                try {
                    // Takes the characters after "&#x", so "&#x41" gives 0x41; invalid hex is
                    // skipped silently.
                    list.add(ValueConverter.parseLong(StringHelper.substring(part, 3, part.length() - 3), 16));
                } catch (Exception e) {
                    // Ignored
                }
            } else {
                long[] code = new long[]{0};
                // Takes the digits after "&#", so "&#65" gives 65; unparsable text is skipped.
                if (Int64Formatter.tryParse(StringHelper.substring(part, 2, part.length() - 2), code)) {
                    list.add(code[0]);
                }
            }
        }

        return list.toArray(new Long[0]);
    }

    private static Long[] charsToCodePoints(char[] chars) {
        // Each UTF-16 char becomes its own value, so a surrogate pair yields two entries rather
        // than one code point.
        Long[] codePoints = new Long[chars.length];

        for (int i = 0; i < chars.length; ++i) {
            codePoints[i] = (long) chars[i];
        }

        return codePoints;
    }

    private void readHorizAdvance(XmlNode2 node, DrawingObject drawing) {
        double[] advance = new double[]{0.0};

        // Example: with no horiz-adv-x and a path spanning x from 10 to 510, the width is 500.
        // With neither the attribute nor path elements, the width is left as the DrawingObject had
        // it.
        if (DoubleHelper.tryParse(this.getAttribute(node, "horiz-adv-x"), advance)) {
            drawing.setWidth(advance[0]);
        } else if (drawing.getElements().getItems().size() != 0) {
            BoundingBox box = new BoundingBox();
            drawing.computeBounds(box);
            drawing.setWidth(Math.abs(box.getXMax() - box.getXMin()));
        }
    }

    private XmlNode2 getRequiredChild(XmlNode2 parent, String name) {
        // The prefixed name makes only SVG-namespace children match, not deeper descendants.
        XmlNode2 child = parent.selectSingleNode(SVG_NAMESPACE_PREFIX + ':' + name, this.namespaces);
        if (child == null) {
            // A missing element calls fail with the element's name.
            SvgFontHelper.fail(SvgFontConstants.MISSING_ELEMENT, name);
        }

        return child;
    }

    private XmlNode2 getChild(XmlNode2 parent, String name) {
        XmlNode2 child = parent.selectSingleNode(SVG_NAMESPACE_PREFIX + ':' + name, this.namespaces);
        return child;
    }

    private String getRequiredAttribute(XmlNode2 node, String name) {
        XmlAttribute2 attribute = node.getAttributes().getNamedItem(name);
        if (attribute == null) {
            // A missing attribute calls fail with the attribute's name and its element's name.
            SvgFontHelper.fail(SvgFontConstants.MISSING_ATTRIBUTE, name, node.getName());
        }

        return attribute.getValue();
    }

    private String getAttribute(XmlNode2 node, String name) {
        XmlAttribute2 attribute = node.getAttributes().getNamedItem(name);

        if (attribute == null) {
            return null;
        }

        return attribute.getValue();
    }

    private boolean readLongAttribute(XmlNode2 node, String name, long[] value) {
        String str = this.getAttribute(node, name);
        if (StringHelper.isNullOrEmpty(str)) {
            return false;
        }

        long[] parsed = new long[]{0};
        // On failure the caller's array is untouched, so callers can preload a default.
        if (!Int64Formatter.tryParse(str, parsed)) {
            return false;
        }

        value[0] = parsed[0];

        return true;
    }

    private boolean readShortAttribute(XmlNode2 node, String name, short[] value) {
        String str = this.getAttribute(node, name);
        if (StringHelper.isNullOrEmpty(str)) {
            return false;
        }

        try {
            // Short.parseShort accepts only integers from -32768 to 32767, so "800.5" or "40000"
            // make this return false.
            value[0] = Short.parseShort(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean readDoubleAttribute(XmlNode2 node, String name, double[] value) {
        String str = this.getAttribute(node, name);
        if (StringHelper.isNullOrEmpty(str)) {
            return false;
        }

        double[] parsed = new double[]{0.0};
        if (!DoubleHelper.tryParse(str, parsed)) {
            return false;
        }

        value[0] = parsed[0];

        return true;
    }

    private byte[] readPanose(XmlNode2 node, String name) {
        String value = this.getAttribute(node, name);
        if (StringHelper.isNullOrEmpty(value)) {
            return null;
        }

        // Only the first run of digits and whitespace is used; "2 0 5 3" gives [2, 0, 5, 3, 0, 0,
        // 0, 0, 0, 0].
        Match2 match = new Regex2(NUMBER_PATTERN).match(value);
        if (!match.isSuccess()) {
            return null;
        }

        String[] parts = StringHelper.split(StringHelper.trim(match.getGroups2().get(0).getValue()), new char[]{' '}, (short) 1);

        byte[] panose = new byte[10];
        // At most ten values are taken, and any slots left over stay 0.
        int count = (parts.length > 10) ? 10 : parts.length;
        for (int i = 0; i < count; ++i) {
            // Pieces of one or two characters go through parseByte; longer ones are parsed as int
            // and kept only below 256, so "300" leaves that slot at 0.
            if (parts[i].length() < 3) {
                panose[i] = ValueConverter.parseByte(parts[i]);
            } else {
                try {
                    int parsed = ValueConverter.parseInt(parts[i]);
                    if (parsed < 256) {
                        panose[i] = (byte) parsed;
                    }
                } catch (Exception e) {
                    // Ignored
                }
            }
        }

        return panose;
    }

    private void applyStyleToName(String style) {
        String name = this.font.getFontName();

        if (!StringHelper.isNullOrEmpty(style)) {
            // The style is lower-cased before lookup; style "Italic" on the font name Foo gives
            // Foo-Italic, and an unknown style appends nothing.
            switch (STYLE_NAMES.indexOf(style.toLowerCase())) {
                case (0):
                    name += StringHelper.format("-{0}", new Object[]{"Regular"});
                    break;

                case (1):
                    name += StringHelper.format("-{0}", new Object[]{"Italic"});
                    break;

                case (2):
                    name += StringHelper.format("-{0}", new Object[]{"Oblique"});
                    break;
            }
        }

        this.font.setFontName(name);
    }
}
