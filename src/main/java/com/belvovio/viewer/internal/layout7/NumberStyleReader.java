/*
 * Converts ODF number-style elements into format-code strings and registers the resulting style
 * objects in the handler's table state. Each of the three entry points follows the same order: it
 * reads the current element's attributes, walks its child elements appending one format token per
 * child, and calls addEntry with the handler's skipping flag and the caller's automatic flag.
 * writeNumberStyle builds date and time codes, and writeDateStyle builds codes from number and
 * scientific-number children plus conditional map properties. writeTimeStyle handles only color,
 * literal text and map children. Names known to be unsupported are reported with 256, and unknown
 * names with 16777216.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NameValidator;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class NumberStyleReader {
    /**
     * Positions in this list are the case labels of every switch below, e.g. "map" is 13 and
     * "text-content" is 40, so inserting or reordering a name shifts those cases.
     */
    private static final NameIndex propertyNames = new NameIndex("text-properties", "text", "day", "month", "year", "era", "day-of-week", "hours", "am-pm", "minutes", "seconds", "week-of-year", "quarter", "map", "language", "country", "automatic-order", "format-source", "rfc-language-tag", "script", "title", "transliteration-country", "transliteration-format", "transliteration-language", "transliteration-style", "truncate-on-overflow", "volatile", "number", "scientific-number", "fraction", "apply-style-name", "condition", "base-cell-address", "decimal-places", "grouping", "min-integer-digits", "decimal-replacement", "display-factor", "embedded-text", "min-exponent-digits", "text-content");

    final static void writeNumberStyle(OdtContentHandler handler, boolean isAutomatic) {
        XmlReader reader = handler.getReader();
        String localName = reader.getLocalName();
        TextStyleBuilder2 style = new TextStyleBuilder2();
        // Attributes must be read first because the child loop that follows consumes the element's
        // content; the language and country found here are stored on the style.
        readStyleAttributes(handler, style, localName);
        readDateElements(handler, reader, localName, style);
        // The entry is added only after the format code has been set on the style.
        handler.getTableState().addEntry(style, handler.isSkipping(), isAutomatic);
    }

    final static void writeDateStyle(OdtContentHandler handler, boolean isAutomatic) {
        XmlReader reader = handler.getReader();
        String localName = reader.getLocalName();
        StringFormatter formatter = new StringFormatter();
        // Same order as writeNumberStyle: attributes, then children, then registration.
        readTextStyleAttributes(handler, formatter, localName);
        readTextContent(handler, reader, localName, formatter);
        handler.getTableState().addEntry(formatter, handler.isSkipping(), isAutomatic);
    }

    final static void writeTimeStyle(OdtContentHandler handler, boolean isAutomatic) {
        XmlReader reader = handler.getReader();
        String localName = reader.getLocalName();
        PropertyFormatter formatter = new PropertyFormatter();
        readNumericAttributes(handler, formatter, localName);
        readNumericContent(handler, reader, localName, formatter);
        handler.getTableState().addEntry(formatter, handler.isSkipping(), isAutomatic);
    }

    /**
     * Appends one token per child of elementName and, after each child, checks that child's
     * calendar-related attributes. With a long day, a text "/", a short month, a text "/" and a
     * long year, the code becomes dd'/'M'/'yyyy. Unknown children are skipped and add nothing.
     */
    private static void readDateElements(OdtContentHandler handler, XmlReader reader, String elementName, TextStyleBuilder2 style) {
        boolean hasAmPm = false;
        StringBuilder format = new StringBuilder();
        while (reader.seekElement(elementName)) {
            switch (propertyNames.indexOf(reader.getLocalName())) {
                case 0:
                    ArchiveUtil.append(format, formatColorName(handler, style));
                    break;
                case 1:
                    ArchiveUtil.append(format, quoteLiteral(reader.getText()));
                    break;
                case 2:
                    ArchiveUtil.append(format, applyLongStyle(reader, "d"));
                    break;
                case 3:
                    ArchiveUtil.append(format, applyLongStyle(reader, "M"));
                    // A textual month adds MM after the month token, so a short textual month
                    // gives MMM and a long one gives MMMM.
                    if (isTextual(reader)) {
                        ArchiveUtil.append(format, "MM");
                    }

                    break;
                case 4:
                    // The year token doubles like the others: short gives yy, long gives yyyy.
                    ArchiveUtil.append(format, applyLongStyle(reader, "yy"));
                    break;
                case 5:
                    // Era is always written as a single g; its style attribute is not consulted.
                    format.append('g');
                    break;
                case 6:
                    // Day of week appends dd to the day token, so short gives ddd and long gives
                    // dddd.
                    ArchiveUtil.append(format, applyLongStyle(reader, "d") + "dd");
                    break;
                case 7:
                    ArchiveUtil.append(format, applyLongStyle(reader, "H"));
                    break;
                case 8:
                    ArchiveUtil.append(format, "am/pm");
                    hasAmPm = true;
                    break;
                case 9:
                    ArchiveUtil.append(format, applyLongStyle(reader, "m"));
                    break;
                case 10:
                    ArchiveUtil.append(format, applyLongStyle(reader, "s"));
                    break;
                case 11:
                case 12:
                case 13:
                    // Week of year, quarter and map are reported with the first flag true and add
                    // nothing to the code.
                    handler.reportUnsupported(256, true, elementName);
                    break;
                default:
                    reader.skipElement();
            }

            // Runs after every child, including unknown ones that were skipped.
            skipCalendarAttributes(handler, reader);
        }

        String formatCode = format.toString();
        // An am/pm marker switches the hours to the 12-hour clock
        if (hasAmPm) {
            // For example, hours, a text ":", minutes and am-pm build H':'mam/pm, which becomes
            // h':'mam/pm here.
            formatCode = formatCode.replace("H", "h");
        }

        style.setFormatCode(formatCode);
    }

    /**
     * The element name is captured before the loop because getLocalName returns attribute names
     * once the attribute loop starts. Only calendar, possessive-form and decimal-places are
     * reported; other attributes are consumed silently.
     */
    private static void skipCalendarAttributes(OdtContentHandler handler, XmlReader reader) {
        String elementName = reader.getLocalName();
        while (reader.hasNextAttribute()) {
            String attributeName = reader.getLocalName();
            if ("calendar".equals(attributeName) || "possessive-form".equals(attributeName) || "decimal-places".equals(attributeName)) {
                handler.reportUnsupported(256, false, elementName);
            }
        }

    }

    private static void readStyleAttributes(OdtContentHandler handler, TextStyleBuilder2 style, String elementName) {
        XmlReader reader = handler.getReader();
        reader.advance();
        String language = "";
        String country = "";
        while (reader.hasNextAttribute()) {
            // Attributes that the shared readAttribute accepts are handled there; only the
            // remaining names reach the switch.
            if (!OdtContentHandler.readAttribute(reader, style)) {
                switch (propertyNames.indexOf(reader.getLocalName())) {
                    case 14:
                        language = reader.getValue();
                        break;
                    case 15:
                        country = reader.getValue();
                        break;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        // Names 16 to 26 are known but unsupported; anything else falls to the
                        // unknown branch below.
                        handler.reportUnsupported(256, false, elementName);
                        break;
                    default:
                        handler.reportUnsupported(16777216, false, elementName);
                }
            }
        }

        // Runs after the loop because both language and country must have been seen first.
        setTextStyleRange(style, language, country);
    }

    /**
     * Stores the locale only when both parts are non-empty: "en" and "US" put "en-US" under
     * property 380, creating the paragraph map if needed. A language without a country is dropped.
     */
    private static void setTextStyleRange(TextStyleBuilder2 style, String language, String country) {
        if (!StringUtils.isNullOrEmpty(language) && !StringUtils.isNullOrEmpty(country)) {
            if (style.getParagraph() == null) {
                style.setParagraph(new AttributeMap());
            }

            style.getParagraph().put(380, StyleFormatter.wrap(StringUtil.format("{0}-{1}", language, country)));
        }
    }

    private static boolean isLongStyle(XmlReader reader) {
        // An absent style attribute counts as "short", and the match ignores case, so "LONG" also
        // counts as long.
        return StringUtil.equalsIgnoreCase(reader.getAttributeValue("style", "short"), "long", MatchOptions.ORDINAL_IGNORE_CASE);
    }

    private static boolean isTextual(XmlReader reader) {
        // An absent textual attribute counts as "false"; only a case-insensitive "true" makes the
        // element textual.
        return StringUtil.equalsIgnoreCase(reader.getAttributeValue("textual", "false"), "true", MatchOptions.ORDINAL_IGNORE_CASE);
    }

    private static String applyLongStyle(XmlReader reader, String token) {
        // "{0}{0}" repeats the token, so for long styles "d" becomes "dd" and "yy" becomes "yyyy".
        return isLongStyle(reader) ? StringUtil.format("{0}{0}", token) : token;
    }

    /**
     * Unlike readStyleAttributes, this method only reports language and country and does not store
     * them; names 16, 17 and 25 fall to the unknown branch.
     */
    private static void readTextStyleAttributes(OdtContentHandler handler, StringFormatter formatter, String elementName) {
        XmlReader reader = handler.getReader();
        reader.advance();
        while (reader.hasNextAttribute()) {
            if (!OdtContentHandler.readAttribute(reader, formatter)) {
                switch (propertyNames.indexOf(reader.getLocalName())) {
                    case 14:
                    case 15:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 26:
                        handler.reportUnsupported(256, false, elementName);
                        break;
                    default:
                        handler.reportUnsupported(16777216, false, elementName);
                }
            }
        }

    }

    /**
     * Builds the code from color, quoted text, number and scientific-number children. A map child
     * adds a conditional property to the formatter without adding to the code, and a fraction
     * child is reported and skipped.
     */
    private static void readTextContent(OdtContentHandler handler, XmlReader reader, String elementName, StringFormatter formatter) {
        StringBuilder format = new StringBuilder();
        while (reader.seekElement(elementName)) {
            switch (propertyNames.indexOf(reader.getLocalName())) {
                case 0:
                    ArchiveUtil.append(format, formatColorName(handler, formatter));
                    break;
                case 1:
                    ArchiveUtil.append(format, quoteLiteral(reader.getText()));
                    break;
                case 13:
                    readMappingElement(handler, formatter);
                    break;
                case 27:
                    // The number child is read by readFractionStyle, which returns its token.
                    ArchiveUtil.append(format, readFractionStyle(handler));
                    break;
                case 28:
                    ArchiveUtil.append(format, readScientificStyle(handler));
                    break;
                case 29:
                    handler.reportUnsupported(256, true, elementName);
                    reader.skipElement();
                    break;
                default:
                    handler.reportUnsupported(16777216, false, elementName);
                    reader.skipElement();
            }
        }

        formatter.setFormatCode(format.toString());
    }

    /**
     * Applies the current text properties to format, then turns its color property 160 into a
     * bracketed name such as "[Red]". Returns "" when there is no paragraph map or no color; it
     * also returns "" when the color has no name, and reports that case.
     */
    private static String formatColorName(OdtContentHandler handler, ParagraphFormat format) {
        TextPropertiesParser.applyStyle(handler, format);
        if (format.getParagraph() == null) {
            return "";
        } else {
            Object color = format.getParagraph().get(160);
            if (color == null) {
                return "";
            } else {
                String name;
                // The stored value is cast to DrColor2, so property 160 must hold that type.
                if ((name = colorName((DrColor2) color)) == null) {
                    handler.reportUnsupported(256, true, handler.getReader().getLocalName());
                    name = "";
                } else {
                    name = new StringBuilder("[").append(name).append("]").toString();
                }

                return name;
            }
        }
    }

    /**
     * A color must match one of eight constants in every ARGB component; any other color,
     * including one that differs only in alpha, gives null.
     */
    private static String colorName(DrColor2 color) {
        if (DrColor2.sameArgb(color, DrColor2.BLACK)) {
            return "Black";
        } else if (DrColor2.sameArgb(color, DrColor2.GREEN)) {
            return "Green";
        } else if (DrColor2.sameArgb(color, DrColor2.WHITE)) {
            return "White";
        } else if (DrColor2.sameArgb(color, DrColor2.BLUE)) {
            return "Blue";
        } else if (DrColor2.sameArgb(color, DrColor2.MAGENTA)) {
            return "Magenta";
        } else if (DrColor2.sameArgb(color, DrColor2.YELLOW)) {
            return "Yellow";
        } else if (DrColor2.sameArgb(color, DrColor2.CYAN)) {
            return "Cyan";
        } else if (DrColor2.sameArgb(color, DrColor2.RED)) {
            return "Red";
        } else {
            return null;
        }
    }

    /**
     * Reads the apply-style-name and condition attributes of a map element and skips its children.
     * It then adds the pair to holder only when both are non-empty; otherwise the element is
     * reported.
     */
    private static void readMappingElement(OdtContentHandler handler, PropertyHolder2 holder) {
        XmlReader reader = handler.getReader();
        reader.advance();
        String elementName = reader.getLocalName();
        String styleName = "";
        String condition = "";
        while (reader.hasNextAttribute()) {
            switch (propertyNames.indexOf(reader.getLocalName())) {
                case 30:
                    styleName = reader.getValue();
                    break;
                case 31:
                    condition = reader.getValue();
                    // A condition that fails validation is reported but still kept and added
                    // below.
                    if (!NameValidator.validate(FormatUtil.SUPPORTED_TYPES, condition)) {
                        handler.reportUnsupported(256, false, elementName);
                    }
                    break;
                case 32:
                    handler.reportUnsupported(256, false, elementName);
                    break;
                default:
                    handler.reportUnsupported(16777216, false, elementName);
            }
        }

        // Children of the map element are reported and skipped before the property is added.
        skipRemainingElements(handler, elementName);
        if (!StringUtil.isNullOrEmpty(styleName) && !StringUtil.isNullOrEmpty(condition)) {
            holder.addProperty(styleName, condition);
        } else {
            handler.reportUnsupported(16777216, false, elementName);
        }
    }

    /**
     * Every child of elementName is reported as unknown and skipped; the switch has only a default
     * branch.
     */
    private static void skipRemainingElements(OdtContentHandler handler, String elementName) {
        XmlReader reader = handler.getReader();

        while (reader.seekElement(elementName)) {
            switch (propertyNames.indexOf(reader.getLocalName())) {
                default:
                    handler.reportUnsupported(16777216, false, elementName);
                    reader.skipElement();
            }
        }

    }

    /**
     * Missing attributes default to 0 decimal places, 0 minimum integer digits and no grouping;
     * decimal-replacement and display-factor are reported as unsupported.
     */
    private static String readFractionStyle(OdtContentHandler handler) {
        XmlReader reader = handler.getReader();
        reader.advance();
        String elementName = reader.getLocalName();
        int decimalPlaces = 0;
        int minIntegerDigits = 0;
        boolean grouping = false;
        while (reader.hasNextAttribute()) {
            switch (propertyNames.indexOf(reader.getLocalName())) {
                case 33:
                    decimalPlaces = reader.getValueAsInt();
                    break;
                case 34:
                    grouping = reader.getValueAsBoolean();
                    break;
                case 35:
                    minIntegerDigits = reader.getValueAsInt();
                    break;
                case 36:
                case 37:
                    handler.reportUnsupported(256, false, elementName);
                    break;
                default:
                    handler.reportUnsupported(16777216, false, elementName);
            }
        }

        // Embedded-text children are reported and skipped, so their text never reaches the
        // returned code.
        while (reader.seekElement(elementName)) {
            switch (propertyNames.indexOf(reader.getLocalName())) {
                case 38:
                    handler.reportUnsupported(256, true, elementName);
                    reader.skipElement();
                    break;
                default:
                    handler.reportUnsupported(16777216, false, elementName);
                    reader.skipElement();
            }
        }

        return FormatUtil.formatFraction(minIntegerDigits, decimalPlaces, grouping);
    }

    private static String readScientificStyle(OdtContentHandler handler) {
        XmlReader reader = handler.getReader();
        reader.advance();
        String elementName = reader.getLocalName();
        int minExponentDigits = 0;
        int minIntegerDigits = 0;
        // Starts at -1 rather than 0 as in readFractionStyle, so an absent decimal-places
        // attribute reaches formatScientific as -1.
        int decimalPlaces = -1;
        boolean grouping = false;
        while (reader.hasNextAttribute()) {
            switch (propertyNames.indexOf(reader.getLocalName())) {
                case 33:
                    decimalPlaces = reader.getValueAsInt();
                    break;
                case 34:
                    grouping = reader.getValueAsBoolean();
                    break;
                case 35:
                    minIntegerDigits = reader.getValueAsInt();
                    break;
                case 39:
                    minExponentDigits = reader.getValueAsInt();
                    break;
                default:
                    // Attributes not listed, including decimal-replacement and display-factor, are
                    // reported as unknown here.
                    handler.reportUnsupported(16777216, false, elementName);
            }
        }

        skipRemainingElements(handler, elementName);
        return FormatUtil.formatScientific(minIntegerDigits, minExponentDigits, decimalPlaces, grouping);
    }

    /**
     * Routes attributes the same way as readTextStyleAttributes.
     */
    private static void readNumericAttributes(OdtContentHandler handler, PropertyFormatter formatter, String elementName) {
        XmlReader reader = handler.getReader();
        reader.advance();
        while (reader.hasNextAttribute()) {
            if (!OdtContentHandler.readAttribute(reader, formatter)) {
                switch (propertyNames.indexOf(reader.getLocalName())) {
                    case 14:
                    case 15:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 26:
                        handler.reportUnsupported(256, false, elementName);
                        break;
                    default:
                        handler.reportUnsupported(16777216, false, elementName);
                }
            }
        }

    }

    /**
     * Only color, quoted text and map children contribute; text-content is reported and skipped,
     * as is any other child.
     */
    private static void readNumericContent(OdtContentHandler handler, XmlReader reader, String elementName, PropertyFormatter formatter) {
        StringBuilder format = new StringBuilder();
        while (reader.seekElement(elementName)) {
            switch (propertyNames.indexOf(reader.getLocalName())) {
                case 0:
                    ArchiveUtil.append(format, formatColorName(handler, formatter));
                    break;
                case 1:
                    ArchiveUtil.append(format, quoteLiteral(reader.getText()));
                    break;
                case 13:
                    readMappingElement(handler, formatter);
                    break;
                case 40:
                    handler.reportUnsupported(256, true, elementName);
                    reader.skipElement();
                    break;
                default:
                    handler.reportUnsupported(16777216, false, elementName);
                    reader.skipElement();
            }
        }

        formatter.setFormatCode(format.toString());
    }

    /**
     * Wraps text in single quotes and doubles any quote inside, so it's becomes 'it''s' and an
     * empty string becomes ''.
     */
    private static String quoteLiteral(String text) {
        return "'" + text.replace("'", "''") + "'";
    }
}
