/*
 * Reads the package part /meta.xml into the document properties and custom properties held by the
 * reader context. parseMeta opens that part, installs a new XmlReader on the shared ReaderContext
 * and checks the version attributes of document-meta. It then hands each meta element to
 * parseMetaElements, which dispatches every child by its index in META_ELEMENTS either to a
 * property setter or to a helper for templates, statistics or user-defined values. Every helper
 * reads through the reader stored on the context, so it must be called while that reader sits on
 * the matching element. Editing durations are reduced to whole minutes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class MetaXmlParser {

    private static char[] TIME_UNIT_CHARS = new char[] { 'H', 'M', 'S' };

    /**
     * Every case label in the switches below is an index into this list, so inserting or
     * reordering a name shifts all of them. The same list also resolves user-defined value-type
     * names and the attribute names of template and document-statistic.
     */
    private final static NameIndex META_ELEMENTS = new NameIndex(
        "generator",
        "template",
        "description",
        "subject",
        "keyword",
        "initial-creator",
        "creator",
        "title",
        "creation-date",
        "date",
        "print-date",
        "editing-cycles",
        "editing-duration",
        "document-statistic",
        "user-defined",
        "language",
        "auto-reload",
        "hyperlink-behaviour",
        "printed-by",
        "boolean",
        "time",
        "float",
        "href",
        "actuate",
        "type",
        "page-count",
        "paragraph-count",
        "row-count",
        "word-count",
        "character-count",
        "non-whitespace-character-count",
        "cell-count",
        "draw-count",
        "frame-count",
        "image-count",
        "object-count",
        "ole-object-count",
        "sentence-count",
        "syllable-count",
        "table-count");

    /// <summary>
    /// Parses meta data.
    /// </summary>
    /// <param name="g">The parser state.</param>
    static void parseMeta(ReaderContext g) throws Exception {
        // With no meta part, parsing returns without touching any property.
        PackagePart3 pack = g.getPackage().getPart("/meta.xml");
        if (pack == null) {
            return;
        }

        XmlReader reader = new XmlReader(pack.getProperties());
        // Storing the reader on the context is how the helper methods reach it through
        // g.getReader().
        g.setReader(reader);

        ReaderContext.parseVersionAttrs(g, "document-meta");

        // Children other than meta are skipped so that the reader keeps moving through
        // document-meta.
        while (reader.hasElement("document-meta")) {
            if ("meta".equals(reader.getLocalName())) {
                parseMetaElements(g);
            }
            else {
                reader.skip();
            }
        }
    }

    /// <summary>
    /// Parses document meta elements.
    /// </summary>
    /// <param name="g">The parser state.</param>
    private static void parseMetaElements(ReaderContext g) {
        XmlReader reader = g.getReader();
        DocumentProperties2 props = g.getContext().getDocumentProperties();

        // This flag tells addKeyword whether a keyword has already been added, so commas appear
        // only between keywords.
        boolean keywordsFirst = true;

        while (g.getReader().hasElement("meta")) {
            // Any index without a case below goes to the default branch and the element is
            // skipped. This includes names in the list from index 19 on, since those are only
            // meaningful as attribute or type names.
            switch (META_ELEMENTS.indexOf(g.getReader().getLocalName())) {
            case 0: //"generator"
                props.setNameOfApplication(reader.getText());
                break;
            case 1: //"template"
                parseTemplate(g);
                break;
            case 2: //"description"
                props.setComments(reader.getText());
                break;
            case 3: //"subject"
                props.setSubject(reader.getText());
                break;
            case 4: //"keyword"
                // For example, keywords "a" then "b" append "a", then ",", then "b", giving "a,b"
                // after whatever the properties held before.
                addKeyword(props, reader.getText(), keywordsFirst);
                keywordsFirst = false;
                break;
            case 5: //"initial-creator"
                props.setAuthor(reader.getText());
                break;
            case 6: //"creator"
                props.setLastSavedBy(reader.getText());
                break;
            case 7: //"title"
                props.setTitle(reader.getText());
                break;
            case 8: //"creation-date"
                props.setCreateTime(IntFormatter.parseDateTime(reader.getText()));
                break;
            case 9: //"date"
                props.setLastSavedTime(IntFormatter.parseDateTime(reader.getText()));
                break;
            case 10: //"print-date"
                props.setLastPrinted(IntFormatter.parseDateTime(reader.getText()));
                break;
            case 11: //"editing-cycles":
                props.setRevisionNumber(reader.readTextAsInt());
                break;
            case 12: //"editing-duration":
                // parseDuration gives minutes, so the time fraction below a minute is lost.
                props.setTotalEditingTimeClamped(parseDuration(reader.getText()));
                break;
            case 13: //"document-statistic":
                parseDocumentStatistic(g);
                break;
            case 14: //"user-defined":
                parseUserDefined(g);
                break;

            case 15: //"language"
            case 16: //"auto-reload"
            case 17: //"hyperlink-behaviour"
            case 18: //"printed-by"
                // These known elements are reported as unsupported rather than stored.
                g.reportUnsupported(1, true, "office:meta");
                break;
            default:
                g.getReader().skip();
                break;
            }
        }
    }

    /// <summary>
    /// Adds the keyword.
    /// </summary>
    /// <param name="props">The props.</param>
    /// <param name="keyword">The keyword.</param>
    /// <param name="isFirst">if set to <c>true</c> [is first].</param>
    private static void addKeyword(DocumentProperties2 props, String keyword, boolean isFirst) {
        // The separator is appended as its own step before the next keyword is concatenated.
        if (!isFirst) {
            props.setKeywords(StringUtil.format("{0},", props.getKeywords()));
        }

        props.setKeywords(StringUtil.format("{0}{1}", props.getKeywords(), keyword));
    }

    /// <summary>
    /// Parses the duration.
    /// </summary>
    /// <param name="duration">The duration.</param>
    /// <returns>Parsed value in minutes.</returns>
    private static int parseDuration(String duration) {
        // The format is : PnYnMnDTnHnMnS
        String upper = duration.toUpperCase();
        // Only the text after the first "PT" is read. A string without that substring, such as one
        // with a day part like "P1DT2H", yields 0.
        int IndexOfPT = StringUtil.indexOf(upper, "PT", MatchOptions.ORDINAL);
        if (IndexOfPT == -1) {
            // Not supported here
            return 0;
        }

        // List of : number value followed by unit 'H', 'M', 'S'
        // The order is fix but some can be omit.
        String time = upper.substring(IndexOfPT + 2);
        // Splitting on H, M and S leaves the numbers. Blank pieces are dropped into timeValues,
        // whose size tells how many numbers the string gave.
        String[] parts = StringUtil.split(time, TIME_UNIT_CHARS);
        ArrayList<String> timeValues = nonEmptyParts(parts);

        int hIndex = StringUtil.indexOf(time, "H", MatchOptions.ORDINAL);
        int mIndex = StringUtil.indexOf(time, "M", MatchOptions.ORDINAL);
        int sIndex = StringUtil.indexOf(time, "S", MatchOptions.ORDINAL);

        // The values are positional, taken from the raw split array: h, m and s are the first,
        // second and third numbers whatever their unit. The switch below decides which unit each
        // one has from the letters present.
        double h = partAsDouble(parts, timeValues, 0);
        double m = partAsDouble(parts, timeValues, 1);
        double s = partAsDouble(parts, timeValues, 2);

        // For example, "PT2H30M" gives two numbers with H and M present, so the third branch of
        // case 2 returns 2*60+30 = 150. "PT45S" gives one number with S present, so it returns
        // 45/60 = 0.75, which truncates to 0.
        switch (timeValues.size()) {
        case 1:
            if (sIndex != -1) {
                return (int) (h / 60);
            }
            else if (mIndex != -1) {
                return (int) (h);
            }
            else if (hIndex != -1) {
                return (int) (h * 60);
            }
            return 0;
        case 2:
            if ((sIndex != -1) && (mIndex != -1)) {
                // Here the two numbers are minutes and seconds, so "PT5M30S" gives 5+30/60 = 5.5,
                // which truncates to 5.
                return (int) (h + m / 60);
            }
            else if ((sIndex != -1) && (hIndex != -1)) {
                return (int) (h * 60 + m / 60);
            }
            else if ((mIndex != -1) && (hIndex != -1)) {
                return (int) (h * 60 + m);
            }
            return 0;
        case 3:
            // "PT1H2M30S" gives 60+2+0.5 = 62.5, which the int cast truncates to 62.
            return (int) (h * 60 + m + s / 60);
        default:
            return 0;
        }
    }

    /**
     * Keeps only the split pieces that have text, in their original order.
     */
    private static ArrayList<String> nonEmptyParts(String[] parts) {
        ArrayList<String> timeValues = new ArrayList<String>();
        for (String p : parts) {
            if (StringUtils.hasText(p)) {
                ListUtil.add(timeValues, p);
            }
        }
        return timeValues;
    }

    /**
     * Returns NaN when fewer than ix+1 numbers exist. In every branch of parseDuration's switch,
     * those NaN values are never used.
     */
    private static double partAsDouble(String[] parts, ArrayList<String> timeValues, int ix) {
        double res;
        if (timeValues.size() > ix) {
            res = IntFormatter.parseDouble(parts[ix]);
        }
        else {
            res = Double.NaN;
        }
        return res;
    }

    /// <summary>
    /// Parses user defined meta data.
    /// </summary>
    /// <param name="g">The parser state.</param>
    private static void parseUserDefined(ReaderContext g) {
        StyleHolder5 userVars = g.getContext().getCustomProperties();
        XmlReader reader = g.getReader();

        // Both start empty. An element that has no name attribute is reported by the check below
        // and not stored.
        String name = "";
        String type = "";

        reader.startAttributes();

        while (reader.hasNextAttribute()) {
            if ("name".equals(reader.getLocalName())) {
                name = reader.getValue();
                // When a property with this name already exists, the method returns at once: the
                // first value is kept and this element's text is never read.
                if (userVars.contains(name)) {
                    return;
                }
            }
            else if ("value-type".equals(reader.getLocalName())) {
                type = reader.getValue();
            }
        }

        if (!StringUtils.hasText(name)) {
            g.report(1, "Empty user-defined property name, ignored.");
            return;
        }

        String value = reader.getText();

        // The value type is looked up in the same name list, so only "date", "time", "float" and
        // "boolean" pick a parser. Any other type, such as "string", stores the raw text.
        switch (META_ELEMENTS.indexOf(type)) {
        case 9: //"date"
        case 20://"time":
            userVars.put(name, IntFormatter.parseDateTime(value));
            break;
        case 21://"float"
            userVars.put(name, IntFormatter.parseDouble(value));
            break;
        case 19://"boolean":
            userVars.put(name, IntFormatter.parseBoolean(value));
            break;
        default:
            userVars.put(name, value);
            break;
        }
    }

    /// <summary>
    /// Parses document template.
    /// </summary>
    /// <param name="g">The parser state.</param>
    private static void parseTemplate(ReaderContext g) {
        XmlReader reader = g.getReader();
        DocumentProperties2 props = g.getContext().getDocumentProperties();

        // Only href is stored, as the template. Title, date, actuate and type are reported as
        // unsupported, and any other attribute is reported as unexpected.
        while (reader.hasNextAttribute()) {
            switch (META_ELEMENTS.indexOf(reader.getLocalName())) {
            case 22: //"href"
                props.setTemplate(reader.getValue());
                break;
            case 7: //"title"
            case 9: //"date"
            case 23: //"actuate"
            case 24: //"type"
                g.reportUnsupported(1, false, "meta:template");
                break;
            default:
                g.reportUnexpectedName("template", reader.getLocalName());
                break;
            }
        }
    }

    /// <summary>
    /// Parses document statistic.
    /// </summary>
    /// <param name="g">The parser state.</param>
    private static void parseDocumentStatistic(ReaderContext g) {
        XmlReader reader = g.getReader();
        DocumentProperties2 props = g.getContext().getDocumentProperties();

        // Note the mapping: row-count sets lines, character-count sets characters with spaces, and
        // non-whitespace-character-count sets characters.
        while (reader.hasNextAttribute()) {
            switch (META_ELEMENTS.indexOf(reader.getLocalName())) {
            case 25: //"page-count"
                props.setPages(reader.readInt());
                break;
            case 26: //"paragraph-count"
                props.setParagraphs(reader.readInt());
                break;
            case 27: //"row-count"
                props.setLines(reader.readInt());
                break;
            case 28: //"word-count"
                props.setWords(reader.readInt());
                break;
            case 29: //"character-count"
                props.setCharactersWithSpaces(reader.readInt());
                break;
            case 30: //"non-whitespace-character-count"
                props.setCharacters(reader.readInt());
                break;
            case 31: //"cell-count"
            case 32: //"draw-count"
            case 33: //"frame-count"
            case 34: //"image-count"
            case 35: //"object-count"
            case 36: //"ole-object-count"
            case 37: //"sentence-count"
            case 38: //"syllable-count"
            case 39: //"table-count"
                // These counts have no matching property and are reported instead of stored.
                g.reportUnsupported(1, false, "meta:document-statistic");
                break;
            default:
                g.reportUnexpectedName("document-statistic", reader.getLocalName());
                break;
            }
        }
    }
}
