/*
 * Holds a date number style read from XML and writes it back out. The reader constructor first
 * sets defaults through initFields, then maps each recognized attribute to a field and each
 * recognized child element to a typed object. Date parts and literal text go into children, each
 * tagged with its element name, while map entries go into mappings. writeTo emits the attributes,
 * skipping those still at their defaults, then text properties, then children in their stored
 * order, then mappings, and closes the element. The shared ATTRIBUTE_NAMES table drives both
 * parsing and writing, so its index positions must stay in step with every switch.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class NumberDateStyle extends XmlElementBase {
    private String styleName;
    private String language;
    private String country;
    private String title;
    /**
     * Three-state flag: -1 means the attribute was never read, 1 is written as "true", and any
     * other value is written as "false".
     */
    private byte volatileFlag;
    /**
     * Defaults to "1"; writeTo leaves the attribute out while it still equals "1".
     */
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;
    /**
     * Index produced by SizePreset.parseSize; writeTo compares it with
     * DEFAULT_TRANSLITERATION_STYLE to decide whether to write it.
     */
    private int transliterationStyle;
    private boolean automaticOrder;
    /**
     * Index from OptionTable.toIndex, turned back into text with OptionTable.toName only when it
     * differs from DEFAULT_FORMAT_SOURCE.
     */
    private int formatSource;
    private TextProperties2 textProperties;
    /**
     * Date parts and literal text in document order; each ElementHolder pairs the element name
     * with its parsed object, or with a String for text.
     */
    private ItemList<ElementHolder> children;
    /**
     * Map entries are kept apart from children and are written after all of them.
     */
    private ItemList<ConditionalFormat> mappings;

    /**
     * Computed once at class load with the same parser used for input, so an input of "short"
     * yields this value and is not written back.
     */
    public static final int DEFAULT_TRANSLITERATION_STYLE = SizePreset.parseSize("short");
    /**
     * Derived from "fixed" by the same conversion used when parsing, so a parsed "fixed" compares
     * equal and is omitted on write.
     */
    public static final int DEFAULT_FORMAT_SOURCE = OptionTable.toIndex("fixed");

    /**
     * One lookup table for both attribute names (indices 0 to 10) and child local names (11 to
     * 24); indexOf feeds every switch in this class, so inserting or reordering an entry shifts
     * all later case numbers.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("style:name", "number:language", "number:country", "number:title", "style:volatile", "number:transliteration-format", "number:transliteration-language", "number:transliteration-country", "number:transliteration-style", "number:automatic-order", "number:format-source", "text-properties", "day", "month", "year", "era", "day-of-week", "week-of-year", "quarter", "hours", "am-pm", "minutes", "seconds", "text", "map");

    public NumberDateStyle() {
        initFields();
    }

    /**
     * Defaults are set before parsing so that any attribute missing from the input keeps its
     * default; all attributes are read before any child.
     */
    public NumberDateStyle(XmlReader reader) {
        initFields();

        // The handler returns true for each attribute it stores and false for every other name.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Indices 0 to 10 select a field; any name outside that range, including a child
                // name at 11 or above, falls to default.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        styleName = value;
                        return true;
                    }
                    case 1: {
                        language = value;
                        return true;
                    }
                    case 2: {
                        country = value;
                        return true;
                    }
                    case 3: {
                        title = value;
                        return true;
                    }
                    case 4: {
                        // The byte from parseBooleanByte is later compared against -1 and 1 in
                        // writeTo.
                        volatileFlag = parseBooleanByte(value);
                        return true;
                    }
                    case 5: {
                        transliterationFormat = value;
                        return true;
                    }
                    case 6: {
                        transliterationLanguage = value;
                        return true;
                    }
                    case 7: {
                        transliterationCountry = value;
                        return true;
                    }
                    case 8: {
                        // Stored as an index; a value equal to the "short" default is dropped on
                        // write.
                        transliterationStyle = SizePreset.parseSize(value);
                        return true;
                    }
                    case 9: {
                        automaticOrder = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 10: {
                        // Stored as an index; a value equal to the "fixed" default is dropped on
                        // write.
                        formatSource = OptionTable.toIndex(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        // Children are parsed only after the attribute pass has finished.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Dispatches on the current element's local name; indices 0 to 10 are attribute
                // names and return false here.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 11: {
                        // A repeated text-properties child replaces the earlier one, so only the
                        // last is kept.
                        textProperties = new TextProperties2(reader);
                        return true;
                    }
                    case 12: {
                        // Each date part has its own class and is appended with its literal
                        // element name, so writeTo can pick the cast by that name and rewrite the
                        // parts in the order they were read.
                        NumberStyle7 numberStyle7 = new NumberStyle7(reader);
                        children.addItem(new ElementHolder("day", numberStyle7));
                        return true;
                    }
                    case 13: {
                        NumberStyleElement5 numberStyleElement5 = new NumberStyleElement5(reader);
                        children.addItem(new ElementHolder("month", numberStyleElement5));
                        return true;
                    }
                    case 14: {
                        NumberFormat2 numberFormat2 = new NumberFormat2(reader);
                        children.addItem(new ElementHolder("year", numberFormat2));
                        return true;
                    }
                    case 15: {
                        EraElement era = new EraElement(reader);
                        children.addItem(new ElementHolder("era", era));
                        return true;
                    }
                    case 16: {
                        NumberStyle9 numberStyle9 = new NumberStyle9(reader);
                        children.addItem(new ElementHolder("day-of-week", numberStyle9));
                        return true;
                    }
                    case 17: {
                        NumberCalendarStyle numberCalendarStyle = new NumberCalendarStyle(reader);
                        children.addItem(new ElementHolder("week-of-year", numberCalendarStyle));
                        return true;
                    }
                    case 18: {
                        NumberStyle numberStyle = new NumberStyle(reader);
                        children.addItem(new ElementHolder("quarter", numberStyle));
                        return true;
                    }
                    case 19: {
                        NumberStyleElement numberStyleElement = new NumberStyleElement(reader);
                        children.addItem(new ElementHolder("hours", numberStyleElement));
                        return true;
                    }
                    case 20: {
                        PlainElement4 plainElement4 = new PlainElement4(reader);
                        children.addItem(new ElementHolder("am-pm", plainElement4));
                        return true;
                    }
                    case 21: {
                        NumberStyleElement4 numberStyleElement4 = new NumberStyleElement4(reader);
                        children.addItem(new ElementHolder("minutes", numberStyleElement4));
                        return true;
                    }
                    case 22: {
                        NumberStyleElement2 numberStyleElement2 = new NumberStyleElement2(reader);
                        children.addItem(new ElementHolder("seconds", numberStyleElement2));
                        return true;
                    }
                    case 23: {
                        // plain text content is kept as a string child
                        reader.readStartElement();
                        // The text is stored as the holder's target instead of an element object,
                        // which is why writeTo casts it to String.
                        String s = reader.readString();
                        children.addItem(new ElementHolder("text", s));
                        return true;
                    }
                    case 24: {
                        // Map children go into mappings, not children, so on write they follow
                        // every date part wherever they appeared in the input.
                        ConditionalFormat conditionalFormat = new ConditionalFormat(reader);
                        mappings.addItem(conditionalFormat);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Shared by both constructors; sets the defaults that writeTo compares against. styleName,
     * language, country, title, transliterationLanguage, transliterationCountry and textProperties
     * are left null.
     */
    private void initFields() {
        volatileFlag = -1;
        transliterationFormat = "1";
        transliterationStyle = DEFAULT_TRANSLITERATION_STYLE;
        automaticOrder = false;
        formatSource = DEFAULT_FORMAT_SOURCE;
        children = new ItemList<ElementHolder>();
        mappings = new ItemList<ConditionalFormat>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Opens the element named by prefix and name; the endElement call at the end closes it.
        writer.addRelationship(prefix, name, null);

        // Written with no null check, unlike the optional attributes that follow.
        writer.setAttribute("style:name", styleName);
        // namespace declarations are added only when not already in scope
        if (language != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

            writer.setAttribute("number:language", language);
        }
        if (country != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

            writer.setAttribute("number:country", country);
        }
        if (title != null) {
            if (writer.resolveUri("http://www.w3.org/2001/XMLSchema") == null)
                writer.writeRelationship("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");

            writer.setAttribute("number:title", title);
        }
        // With -1 nothing is written; with 1 the value is "true", and with 0 it is "false".
        if (volatileFlag != -1) {
            writer.setAttribute("style:volatile", volatileFlag == 1 ? "true" : "false");
        }
        // The "1" set by initFields is the default, so only a different format is written.
        if (!"1".equals(transliterationFormat)) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

            writer.setAttribute("number:transliteration-format", transliterationFormat);
        }
        if (transliterationLanguage != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

            writer.setAttribute("number:transliteration-language", transliterationLanguage);
        }
        if (transliterationCountry != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

            writer.setAttribute("number:transliteration-country", transliterationCountry);
        }
        // Only a value different from the "short" default is written, converted back with
        // SizePreset.formatSize; a parsed "short" leaves the attribute out.
        if (transliterationStyle != DEFAULT_TRANSLITERATION_STYLE) {
            writer.setAttribute("number:transliteration-style", SizePreset.formatSize(transliterationStyle));
        }
        // Written only when true, since false is the default and is omitted.
        if (automaticOrder) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

            writer.setAttribute("number:automatic-order", automaticOrder ? "true" : "false");
        }
        // Written only when it differs from the "fixed" default.
        if (formatSource != DEFAULT_FORMAT_SOURCE) {
            writer.setAttribute("number:format-source", OptionTable.toName(formatSource));
        }
        // Text properties go out under the style prefix, before any date part.
        if (textProperties != null) {
            textProperties.writeTo("style", writer, "text-properties");
        }

        // Children are written in stored order; each holder's name selects the cast and is reused
        // as the element name under the number prefix.
        Iterator iterator = children.itemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // Indices 12 to 23 are the only names stored in children; a holder with any other
                // name produces no output.
                switch (ATTRIBUTE_NAMES.indexOf(holder.getName())) {
                    case 12: {
                        NumberStyle7 numberStyle7 = (NumberStyle7) holder.getTarget();
                        numberStyle7.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 13: {
                        NumberStyleElement5 numberStyleElement5 = (NumberStyleElement5) holder.getTarget();
                        numberStyleElement5.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 14: {
                        NumberFormat2 numberFormat2 = (NumberFormat2) holder.getTarget();
                        numberFormat2.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 15: {
                        EraElement era = (EraElement) holder.getTarget();
                        era.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 16: {
                        NumberStyle9 numberStyle9 = (NumberStyle9) holder.getTarget();
                        numberStyle9.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 17: {
                        NumberCalendarStyle numberCalendarStyle = (NumberCalendarStyle) holder.getTarget();
                        numberCalendarStyle.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 18: {
                        NumberStyle numberStyle = (NumberStyle) holder.getTarget();
                        numberStyle.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 19: {
                        NumberStyleElement numberStyleElement = (NumberStyleElement) holder.getTarget();
                        numberStyleElement.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 20: {
                        PlainElement4 plainElement4 = (PlainElement4) holder.getTarget();
                        plainElement4.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 21: {
                        NumberStyleElement4 numberStyleElement4 = (NumberStyleElement4) holder.getTarget();
                        numberStyleElement4.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 22: {
                        NumberStyleElement2 numberStyleElement2 = (NumberStyleElement2) holder.getTarget();
                        numberStyleElement2.writeTo("number", writer, holder.getName());
                        break;
                    }
                    case 23: {
                        // Text holders carry a String and are written with writeText instead of a
                        // writeTo call.
                        writeText("number", writer, "text", (String) holder.getTarget(), false);
                        break;
                    }
                }
            }
        } finally {
            // Disposal runs in finally even if a child's writeTo throws, and only when the
            // iterator implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Mappings are written after every child, so their position in the output does not depend
        // on the input order.
        Iterator iterator2 = mappings.itemIterator();
        try {
            while (iterator2.hasNext()) {
                ConditionalFormat conditionalFormat = (ConditionalFormat) iterator2.next();
                // Every mapping uses the style prefix and the fixed name "map".
                conditionalFormat.writeTo("style", writer, "map");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class))
                ((Disposable) iterator2).dispose();
        }

        // Closes the element after the attributes, text properties, children and mappings.
        writer.endElement();
    }
}
