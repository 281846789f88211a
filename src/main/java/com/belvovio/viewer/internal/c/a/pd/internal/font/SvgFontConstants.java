/*
 * Holds the fixed values used to read and write SVG fonts: FontError entries that pair a numeric
 * code with a message template, and also element names, attribute names, namespace URIs, DOCTYPE
 * identifiers and default values. The {0} and {1} placeholders in the templates are filled by
 * SvgFontHelper.create and fail through StringHelper.format. INCORRECT_BBOX is the error raised by
 * SvgFontHelper.parseBBox.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class SvgFontConstants {
    public static final FontError Conversion_Not_Supported = new FontError(0L, "Conversion is not supported for this font format. Only TTF font format is supported for converting to SVG format");

    /**
     * {0} receives the font family passed to SvgFontHelper.parseBBox, or an empty string when that
     * family is null.
     */
    public static final FontError INCORRECT_BBOX = new FontError(1L, "Incorrect BBox values in {0} data");

    public static final FontError LOAD_ERROR = new FontError(2L, "Error loading SVG font");

    public static final FontError StreamSourceIsNull = new FontError(3L, "Font stream source is null");

    /**
     * Shares code 3 with StreamSourceIsNull, so the code alone does not tell these two errors
     * apart; only the object or the message does.
     */
    public static final FontError StreamEmpty = new FontError(3L, "Font stream is empty");

    public static final FontError IncorrectRootElement = new FontError(4L, "Incorrect root element in SVG font xml document: '{0}'. Element with name \"svg\" is expected");

    public static final FontError ELEMENT_ABSENT = new FontError(5L, "Element \"{0}\" is absent in SVG font xml document.");

    /**
     * {0} is the attribute name and {1} the element name; INCORRECT_ATTRIBUTE_FORMAT below uses
     * the same argument order and the same code 6.
     */
    public static FontError ATTRIBUTE_ABSENT = new FontError(6L, "Attribute \"{0}\" of element \"{1}\" is absent in SVG font xml document.");

    public static final FontError INCORRECT_ATTRIBUTE_FORMAT = new FontError(6L, "Incorrect format of attribute \"{0}\" in element \"{1}\".");

    public static final String INCORRECT_DOCTYPE = "Incorrect DOCTYPE declaration of SVG font";

    /**
     * UNITS_PER_EM below holds the same 1000, and the two are separate constants, so changing one
     * leaves the other as it was.
     */
    public static final long UNITS_PER_EM_DEFAULT = 1000;

    public static final String FONT_STYLE_NORMAL = "normal";

    public static final String FONT_STYLE_OBLIQUE = "oblique";

    public static final String FONT_STYLE_ITALIC = "italic";

    /**
     * Together with DOCTYPE_SYSTEM_ID, this forms the public and system identifiers of the SVG 1.1
     * document type declaration.
     */
    public static final String DOCTYPE_PUBLIC_ID = "-//W3C//DTD SVG 1.1//EN";

    public static final String DOCTYPE_SYSTEM_ID = "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd";

    public static final String SVG_NAME = "svg";

    /**
     * These are the standard XLink and SVG namespace URIs; XMLNS_ATTR and XLINK_PREFIX are the
     * matching declaration attribute name and prefix.
     */
    public static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

    public static final String SVG_NAMESPACE = "http://www.w3.org/2000/svg";

    public static final String XMLNS_ATTR = "xmlns";

    public static final String XLINK_PREFIX = "xlink";

    public static final String VERSION_ATTR = "version";

    public static final String SVG_VERSION = "1.1";

    public static final String SVG_ELEMENT = "svg";

    public static final String METADATA_ELEMENT = "metadata";

    public static final String CREATED_BY_TEXT = "Created by Aspose.Font at {0}";

    public static final String DEFS_ELEMENT = "defs";

    public static final String FONT_ELEMENT = "font";

    public static final String ID_ATTR = "id";

    public static final String FONT_FACE_ELEMENT = "font-face";

    public static final String MISSING_GLYPH_ELEMENT = "missing-glyph";

    public static final String GLYPH_ELEMENT = "glyph";

    public static final String HKERN_ELEMENT = "hkern";

    public static final String FONT_FAMILY_ATTR = "font-family";

    public static final String FONT_WEIGHT_ATTR = "font-weight";

    public static final String HORIZ_ADV_X_ATTR = "horiz-adv-x";

    public static final String UNITS_PER_EM_ATTR = "units-per-em";

    public static final long UNITS_PER_EM = 1000;

    public static final String FONT_STYLE_ATTR = "font-style";

    public static final String ASCENT_ATTR = "ascent";

    public static final String DESCENT_ATTR = "descent";

    public static final String FONT_STRETCH_ATTR = "font-stretch";

    public static final String PANOSE_ATTR = "panose-1";

    public static final String CAP_HEIGHT_ATTR = "cap-height";

    public static final String X_HEIGHT_ATTR = "x-height";

    public static final String BBOX_ATTR = "bbox";

    public static final String UNDERLINE_THICKNESS_ATTR = "underline-thickness";

    public static final String UNDERLINE_POSITION_ATTR = "underline-position";

    public static final String UNICODE_RANGE_ATTR = "unicode-range";

    public static final String UNICODE_PREFIX = "U+";

    public static final String UNICODE_ATTR = "unicode";

    public static final String GLYPH_NAME_ATTR = "glyph-name";

    public static final String PATH_DATA_ATTR = "d";

    /**
     * Under the SVG 1.1 kerning attributes, u1 and u2 name the first and second Unicode sets of an
     * hkern pair, and g1 and g2 name the matching glyph-name lists.
     */
    public static final String RANGE_START_ATTR = "u1";

    public static final String RANGE_END_ATTR = "u2";

    public static final String GLYPH_RANGE_START_ATTR = "g1";

    public static final String GLYPH_RANGE_END_ATTR = "g2";

    /**
     * ALL_STYLE and ALL_WEIGHT hold the SVG font-face value "all", meaning the face matches every
     * style or every weight.
     */
    public static final String ALL_STYLE = "all";

    public static final String NORMAL_VALUE = "normal";

    public static final String BOLD_VALUE = "bold";

    public static final String ALL_WEIGHT = "all";

    public static final String SVG_FORMAT = "SVG";

}
