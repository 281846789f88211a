/*
 * Converts the attributes of one style:text-properties element into an AttributeMap of numbered
 * slots, and for a few attributes updates the ParagraphFormat or document options directly.
 * parseStyle walks the reader's attributes once: each name is first offered to
 * applyExtendedAttribute, which covers font names, sizes, weights, styles and relief, and is
 * otherwise dispatched by its position in knownAttributes. Values that must be combined, namely
 * language with country and the four underline parts, are buffered in locals and written after the
 * walk, as is a lazily created FrameState. applyStyle is the entry point that attaches a non-empty
 * result to the format.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class TextPropertiesParser {
    /**
     * Maps each attribute local name to its array position, which is the case number used by both
     * switches: 0 to 69 in parseStyle, 70 to 83 in applyExtendedAttribute. Reordering or inserting
     * names shifts every later case.
     */
    private static final NameIndex knownAttributes;
    static {
        knownAttributes = new NameIndex(new String[] { "hyphenate",
                "text-transform", "color", "text-outline",
                "text-line-through-type", "text-line-through-style",
                "text-position", "language", "country", "language-asian",
                "country-asian", "language-complex", "country-complex",
                "background-color", "letter-spacing", "display", "text-blinking",
                "text-scale", "text-shadow", "text-underline-width",
                "text-underline-style", "text-underline-type",
                "text-underline-mode", "text-underline-color",
                "text-rotation-scale", "text-rotation-angle",
                "use-window-font-color", "letter-kerning", "font-size-asian",
                "hyphenation-push-char-count", "hyphenation-remain-char-count",
                "script", "font-charset", "font-charset-asian",
                "font-charset-complex", "font-family-asian",
                "font-family-complex", "font-family-generic",
                "font-family-generic-asian", "font-family-generic-complex",
                "font-pitch", "font-pitch-asian", "font-pitch-complex",
                "font-size-rel", "font-size-rel-asian", "font-size-rel-complex",
                "font-style-name", "font-style-name-asian",
                "font-style-name-complex", "rfc-language-tag",
                "rfc-language-tag-asian", "rfc-language-tag-complex",
                "script-asian", "script-complex", "script-type", "text-combine",
                "text-combine-end-char", "text-combine-start-char",
                "text-emphasize", "text-line-through-color",
                "text-line-through-mode", "text-line-through-text",
                "text-line-through-text-style", "text-line-through-width",
                "text-overline-color", "text-overline-mode",
                "text-overline-style", "text-overline-type",
                "text-overline-width", "condition", "font-variant",
                "font-name", "font-name-complex", "font-name-asian",
                "font-family", "font-size", "font-size-complex", "font-weight",
                "font-weight-asian", "font-weight-complex", "font-style",
                "font-style-asian", "font-style-complex", "font-relief" });
    }

    /**
     * An empty result leaves the format unchanged; otherwise any existing paragraph map is merged
     * with the new attributes and the new map is then set on the format.
     */
    static void applyStyle(OdtContentHandler handler, ParagraphFormat format) {
        AttributeMap attrs;
        if ((attrs = TextPropertiesParser.parseStyle(handler, format)).getCount() > 0) {
            if (format.getParagraph() != null) {
                format.getParagraph().merge(attrs);
            }

            format.setParagraph(attrs);
        }
    }

    /**
     * Reads the attributes of a style:text-properties element into an attribute map.
     */
    static AttributeMap parseStyle(OdtContentHandler handler,
            ParagraphFormat format) {
        // All attributes are read from the handler's shared reader, so this must run while that
        // reader sits on the text-properties element.
        XmlReader reader = handler.getReader();
        AttributeMap attrs = new AttributeMap();
        String size;
        // A percentage font size, like a missing one, is replaced by 10pt before conversion.
        if ((StringUtil.endsWith(
                (size = reader.getAttribute("font-size", "10pt")), "%", MatchOptions.ORDINAL))) {
            size = "10pt";
        }

        // Read before the attribute walk so text-position can scale against it wherever it appears
        // in the element.
        int twips = LengthUnits.parseLengthToTwipsRounded(size);
        String value;

        // Language and country parts arrive as separate attributes in any order, so they are
        // buffered and combined after the walk.
        String language = "";
        String country = "";
        String languageAsian = "";
        String countryAsian = "";
        String languageComplex = "";
        String countryComplex = "";

        String underlineWidth = "";
        String underlineStyle = "";
        String underlineMode = "";
        String underlineType = "";

        // Created only by text-rotation-scale or text-rotation-angle, and at most once per
        // element; stored in slot 780 after the walk.
        FrameState frame = null;
        reader.resetAttributes();
        while (reader.moveToNextAttribute()) {
            value = reader.getValue();
            // Each attribute is first offered to applyExtendedAttribute; only names it does not
            // handle reach the switch below, so cases 70 to 83 never appear there.
            if (!TextPropertiesParser.applyExtendedAttribute(handler, format,
                    attrs, value)) {
                switch (TextPropertiesParser.knownAttributes.indexOf(
                        reader.getLocalName())) {
                    case 0:
                        TextPropertiesParser.applyParagraphFlag(handler.getContext()
                                .getOptions(), format, value);
                        break;
                    case 1:
                        TextPropertiesParser.applyTextTransform(handler, value,
                                attrs);
                        break;
                    case 2:
                        // Colors are parsed by ConversionUtils.parseColor; text-underline-color
                        // uses the same parser for slot 450.
                        attrs.set(160,
                                ConversionUtils.parseColor(value));
                        break;
                    case 3:
                        if ("true".equals(value)) {
                            attrs.set(90, IndirectValue.ON);
                        }
                        break;
                    case 4:
                        // text-line-through-type is routed to applyUnderlineStyle, which writes
                        // slot 300 or 80.
                        TextPropertiesParser.applyUnderlineStyle(value, attrs);
                        break;
                    case 5:
                        TextPropertiesParser.applyLineThrough(handler, value,
                                attrs);
                        break;
                    case 6:
                        TextPropertiesParser.applyTextPosition(value, attrs,
                                twips);
                        break;
                    case 7:// LANGUAGE
                        language = value;
                        break;
                    case 8:// COUNTRY
                        country = value;
                        break;
                    case 9:// LANGUAGE-ASIAN
                        languageAsian = value;
                        break;
                    case 10:// COUNTRY-ASIAN
                        countryAsian = value;
                        break;
                    case 11:// LANGUAGE-COMPLEX
                        languageComplex = value;
                        break;
                    case 12:
                        countryComplex = value;
                        break;
                    case 13:// BACKGROUND-COLOR
                        // The current slot 370 value, null on first use, is passed to
                        // applyTransparentOrColor along with the new value.
                        attrs.set(370,
                                ConversionUtils.applyTransparentOrColor(
                                        value,
                                        (LayoutStyle) attrs.get(370)));
                        break;
                    case 14:
                        // "normal" maps to 0; any other value is parsed as a length in twips.
                        attrs.set(150,
                                ("normal".equals(value)) ? 0 : LengthUnits
                                        .parseLengthToTwips(value));
                        break;
                    case 15:
                        // "none" sets slot 130 ON and "true" sets it OFF; other values leave it
                        // unset.
                        if ("none".equals(value)) {
                            attrs.set(130, IndirectValue.ON);
                        }

                        if ("true".equals(value)) {
                            attrs.set(130, IndirectValue.OFF);
                        }
                        break;
                    case 16:
                        if ("true".equals(value)) {
                            // Only "true" writes slot 310; any other value leaves it unset, as
                            // does "false" for letter-kerning below.
                            attrs.set(310, 2);
                        }
                        break;
                    case 17:
                        // The percent sign is stripped before parsing, so "80%" stores 80.
                        attrs.set(290,
                                IntFormatter.parseNumber(value
                                        .replace("%", "")));
                        break;
                    case 18:
                        // Any value other than "none" turns the shadow slot on.
                        if (!"none".equals(value)) {
                            attrs.set(100, IndirectValue.ON);
                        }
                        break;
                    case 19: {
                        // Widths other than bold and thick are reported but still kept for the
                        // underline step.
                        underlineWidth = TextPropertiesParser.checkUnderlineWidth(handler,
                                value);
                        break;
                    }
                    case 20: {
                        underlineStyle = value;
                        break;
                    }
                    case 21: {
                        underlineType = value;
                        break;
                    }
                    case 22: {
                        underlineMode = value;
                        break;
                    }
                    case 23: {
                        // The value "font-color" leaves slot 450 unset.
                        if (!"font-color".equals(value)) {
                            attrs.set(450,
                                    ConversionUtils.parseColor(value));
                        }
                        break;
                    }
                    case 24: {
                        // Only the value "line-height" has an effect; see applyLineHeight.
                        frame = TextPropertiesParser.applyLineHeight(handler, frame);
                        break;
                    }
                    case 25: {
                        frame = TextPropertiesParser.applyRotation(handler, format,
                                value, frame);
                        break;
                    }
                    case 26: {
                        // use-window-font-color sets the format's locked flag from whether the
                        // value is "true".
                        format.setLocked("true".equals(value));
                        break;
                    }
                    case 27: {
                        if ("true".equals(value)) {
                            attrs.set(220, 3);
                        }
                        break;
                    }
                    // Attributes reported as unsupported.
                    case 28: // font-size-asian
                    case 29: // hyphenation-push-char-count
                    case 30: // hyphenation-remain-char-count
                    case 31: // script
                    case 32: // font-charset
                    case 33: // font-charset-asian
                    case 34: // font-charset-complex
                    case 35: // font-family-asian
                    case 36: // font-family-complex
                    case 37: // font-family-generic
                    case 38: // font-family-generic-asian
                    case 39: // font-family-generic-complex
                    case 40: // font-pitch
                    case 41: // font-pitch-asian
                    case 42: // font-pitch-complex
                    case 43: // font-size-rel
                    case 44: // font-size-rel-asian
                    case 45: // font-size-rel-complex
                    case 46: // font-style-name
                    case 47: // font-style-name-asian
                    case 48: // font-style-name-complex
                    case 49: // rfc-language-tag
                    case 50: // rfc-language-tag-asian
                    case 51: // rfc-language-tag-complex
                    case 52: // script-asian
                    case 53: // script-complex
                    case 54: // script-type
                    case 55: // text-combine
                    case 56: // text-combine-end-char
                    case 57: // text-combine-start-char
                    case 58: // text-emphasize
                    case 59: // text-line-through-color
                    case 60: // text-line-through-mode
                    case 61: // text-line-through-text
                    case 62: // text-line-through-text-style
                    case 63: // text-line-through-width
                    case 64: // text-overline-color
                    case 65: // text-overline-mode
                    case 66: // text-overline-style
                    case 67: // text-overline-type
                    case 68: // text-overline-width
                    case 69: // condition
                        // Each of these names is reported as unsupported under
                        // style:text-properties and otherwise ignored.
                        handler.reportUnsupported(256, false,
                                "style:text-properties");
                        break;
                    default: {
                        // Any name not in knownAttributes lands here and is reported as
                        // unexpected.
                        handler.reportUnexpectedName("style:text-properties",
                                reader.getLocalName());
                        break;
                    }
                }
            }
        }

        if (frame != null) {
            attrs.set(780, frame);
        }
        // Example: language "en" with country "US" stores the tag parsed from "en-US" in slot 380;
        // a country without a language stores nothing.
        TextPropertiesParser.applyPairValue(attrs, 380,
                language, country);
        TextPropertiesParser.applyPairValue(attrs, 390,
                languageAsian, countryAsian);
        TextPropertiesParser.applyPairValue(attrs, 340,
                languageComplex, countryComplex);

        // Underline parts are combined only now, since style, width, mode and type may arrive in
        // any order.
        TextPropertiesParser.applyUnderlineValues(attrs, underlineStyle,
                underlineWidth, underlineMode, underlineType);
        return attrs;
    }

    private static String checkUnderlineWidth(OdtContentHandler handler,
            String underlineWidth) {
        if (!"bold".equals(underlineWidth)
                && !"thick".equals(underlineWidth)) {
            handler.reportAttributeValue(256, "style:text-properties",
                    "text-underline-width", underlineWidth);
        }

        return underlineWidth;
    }

    /**
     * An empty major tag writes nothing; an empty minor tag parses the major tag alone.
     */
    private static void applyPairValue(AttributeMap attrs, int beforeSlot,
            String majorTag, String minorTag) {
        if (StringUtils.isNotEmpty(majorTag)) {
            if (StringUtils.isNotEmpty(minorTag)) {
                attrs.set(beforeSlot, StyleFormatter.parseLanguageTag(
                        StringUtil.format("{0}-{1}", majorTag, minorTag)));
            } else {
                attrs.set(beforeSlot, StyleFormatter.parseLanguageTag(majorTag));
            }
        }
    }

    private static void applyUnderlineValues(AttributeMap attrs,
            String style,
            String width, String mode, String type) {
        // Slot 140 is written when a style is present, the mode is skip-white-space or the width
        // is thick; a lone bold width writes nothing.
        if (StringUtils.isNotEmpty(style)
                || "skip-white-space".equals(mode) || "thick".equals(width)) {
            attrs.set(140, StyleFormatter.createUnderline(style, width, mode,
                    type));
        }
    }

    private static FrameState applyRotation(OdtContentHandler handler,
            ParagraphFormat format, String value,
            FrameState frame) {
        int angle;
        // Java's remainder keeps the sign, so -270 stays -270 and 450 becomes 90, and both count
        // as vertical.
        if (TextPropertiesParser.isRotatedVertically((angle = (
                IntFormatter.parseInt(value) % 360)))) {
            if (frame == null) {
                frame = TextPropertiesParser.createStyle(handler);
            }

            frame.setEnabled(true);
        }

        // When no frame exists, the raw attribute value becomes the format's level; once any frame
        // exists, even one made by text-rotation-scale, this is skipped.
        if (frame == null) {
            format.setLevel(StyleFormatter.parseRotationAngle(
                    handler.getReader().getValue()));
        }

        return frame;
    }

    private static boolean isRotatedVertically(int angle) {
        // True for 45 to 179 and for -315 to -181 degrees: 90 is vertical, while 0 and 270 are
        // not.
        if (((angle >= 45) && (angle < 180))
                || ((angle >= -315) && (angle < -180))) {
            return true;
        }

        return false;
    }

    private static FrameState applyLineHeight(OdtContentHandler handler,
            FrameState frame) {
        // Any other value leaves the frame as it was, possibly still null.
        if ("line-height".equals(handler.getReader().getValue())) {
            if (frame == null) {
                frame = TextPropertiesParser.createStyle(handler);
            }

            frame.setHidden(true);
        }

        return frame;
    }

    private static boolean applyExtendedAttribute(OdtContentHandler handler,
            ParagraphFormat format, AttributeMap attrs, String value) {
        XmlReader reader = handler.getReader();
        // Returns true when the name is one of indexes 70 to 83, even if the value had no effect,
        // so parseStyle does not report it again.
        switch (TextPropertiesParser.knownAttributes.indexOf(
                reader.getLocalName())) {
            case 70:
                if ("small-caps".equals(value)) {
                    attrs.set(110, IndirectValue.ON);
                }
                break;
            case 71: {
                String resolved;
                // Font names are resolved through the handler's attribute map; an empty result
                // leaves the font unchanged. font-name also copies the name to the secondary font.
                if (StringUtils.isNotEmpty(resolved = ArchiveUtil.resolveFontName(
                        handler.getAttrMap(), value))) {
                    attrs.setFontName(resolved);
                    attrs.setSecondaryFontName(
                            attrs.getFontName());
                }

                break;
            }
            case 72: {
                String resolved;
                if (StringUtils.isNotEmpty(resolved = ArchiveUtil.resolveFontName(
                        handler.getAttrMap(), value))) {
                    attrs.setComplexFontName(resolved);
                }

                break;
            }
            case 73: {
                String resolved;
                if (StringUtils.isNotEmpty(resolved = ArchiveUtil.resolveFontName(
                        handler.getAttrMap(), value))) {
                    attrs.setAsianFontName(resolved);
                }
                break;
            }
            case 74: {
                String resolved;
                // Surrounding single quotes are trimmed, so "'Body Font'" sets Body Font as both
                // primary and secondary font name; an empty result changes nothing.
                if (StringUtils.isNotEmpty(
                        (resolved = StringUtil.trim(value, '\'')))) {
                    attrs.setFontName(resolved);
                    attrs.setSecondaryFontName(
                            attrs.getFontName());
                }

                break;
            }
            case 75: {
                // Normal and complex font sizes go to slots 190 and 350 through
                // LengthUnits.applyLength, which also receives the format.
                LengthUnits.applyLength(value, format, attrs, 190);
                break;
            }
            case 76: {
                LengthUnits.applyLength(value, format, attrs, 350);
                break;
            }
            case 77: {
                // font-weight goes to slot 60 and font-weight-complex to slot 250; the Asian
                // variant is only reported.
                attrs.set(60, ConversionUtils.parseFontWeight(
                        handler, value));
                break;
            }
            case 78: { // font-weight-asian
                handler.reportUnsupported(256, false,
                        "style:text-properties");
                break;
            }
            case 79: { // font-weight-complex
                attrs.set(250, ConversionUtils.parseFontWeight(
                        handler, value));
                break;
            }
            case 80: { // font-style
                // An oblique style is reported but still parsed and stored.
                if ("oblique".equals(value)) {
                    handler.reportAttributeValue(256, "style:text-properties",
                            "fo:font-style", value);
                }

                attrs.set(70, ConversionUtils.parseFontStyle(value));
                break;
            }
            case 81: { // font-style-asian
                handler.reportUnsupported(256, false,
                        "style:text-properties");
                break;
            }
            case 82: { // font-style-complex
                attrs.set(260, ConversionUtils.parseFontStyle(value));
                break;
            }
            case 83: // font-relief
                // Only engraved and embossed set a slot; other relief values are accepted without
                // effect.
                if ("engraved".equals(value)) {
                    attrs.set(180, IndirectValue.ON);
                } else if ("embossed".equals(value)) {
                    attrs.set(170, IndirectValue.ON);
                }

                break;
            default:
                return false;
        }

        return true;
    }

    private static void applyTextPosition(String value, AttributeMap attrs,
            int sizeTwips) {
        // Slot 210 is set only when getVerticalAlign yields a non-empty string, while slot 200 is
        // always set from the value scaled against the font size in twips.
        if (StringUtils.isNotEmpty(
                ConversionUtils.getVerticalAlign(value))) {
            attrs.set(210, StyleFormatter.parseTextPosition(value));
        }

        attrs.set(200, ConversionUtils.percentOfValue(value,
                sizeTwips));
    }

    private static void applyLineThrough(OdtContentHandler handler,
            String value, AttributeMap attrs) {
        // Only solid and none are understood; anything else is reported and writes nothing. This
        // and applyUnderlineStyle both write slot 80, so the later attribute wins.
        if ("solid".equals(value)) {
            attrs.set(80, IndirectValue.ON);
        } else if ("none".equals(value)) {
            attrs.set(80, IndirectValue.OFF);
        } else {
            handler.reportAttributeValue(256, "style:text-properties",
                    "style:text-line-through-style", handler.getReader()
                            .getValue());
        }
    }

    private static void applyUnderlineStyle(String value, AttributeMap attrs) {
        if ("double".equals(value)) {
            attrs.set(300, IndirectValue.ON);
        }

        if ("single".equals(value)) {
            attrs.set(80, IndirectValue.ON);
        }
    }

    private static void applyTextTransform(OdtContentHandler handler,
            String value, AttributeMap attrs) {
        // Only uppercase sets a slot; none and capitalize are reported and any other value is
        // ignored silently.
        if ("uppercase".equals(value)) {
            attrs.set(120, IndirectValue.ON);
        } else if ("none".equals(value)
                || "capitalize".equals(value)) {
            handler.reportAttributeValue(256, "style:text-properties",
                    "fo:text-transform", handler.getReader().getValue());
        }
    }

    private static void applyParagraphFlag(DocumentOptions options,
            ParagraphFormat format, String value) {
        boolean equals = "true".equals(value);
        // Auto-hyphenation in the document metadata follows this flag only for a paragraph style
        // without a parent.
        if ("paragraph".equals(format.getFamily()) && (format
                .getParentStyle() == null)) {
            options.metadata.setAutoHyphenation(equals);
        }

        // Slot 1410 in the tabs map gets the inverse of the flag unless it already has a direct
        // value, so an explicit setting wins.
        if (format.getTabs().getDirectValue(1410) == null) {
            format.getTabs().set(1410, !equals);
        }
    }

    private static FrameState createStyle(OdtContentHandler handler) {
        FrameState frame;
        (frame = new FrameState()).setCount(handler.getCounter());
        // Each new frame takes the handler's current counter and advances it, so frames get
        // distinct consecutive numbers across elements.
        handler.setCounter(handler.getCounter() + 1);
        return frame;
    }
}
