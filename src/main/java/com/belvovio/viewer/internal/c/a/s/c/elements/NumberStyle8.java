/*
 * Models a number style element whose attributes become typed fields. Its children become an
 * optional text-properties object, an ordered list of number and text parts, and a list of
 * conditional maps. One StringIndexMap serves both passes: indexes 0 to 8 are attributes and 9 to
 * 12 are child names. resetDefaults must run before parsing because the child handler adds to
 * lists that it creates. writeTo emits the attributes, skipping those equal to their defaults,
 * then text properties, parts and maps. Before certain attributes it declares a namespace if the
 * writer cannot yet resolve it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.office.shared.markup.lang.TypeChecks;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/// Represents a number style with its text properties, number and text parts and maps.
public class NumberStyle8 extends XmlElementBase {
    private String styleName;
    private String languageCode;
    private String countryCode;
    private String titleValue;
    /**
     * Tri-state: -1 means the attribute was absent, 1 means true, and any other value is written
     * as false.
     */
    private byte volatileFlag;
    /**
     * Defaults to "1", and writeTo omits the attribute while it still holds that value.
     */
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;
    /**
     * Holds a SizePreset code; writeTo omits it while it equals shortStyle.
     */
    private int transliterationStyle;
    private TextProperties2 textProperties;
    /**
     * Keeps number and text children in document order; each holder is named "number" with a
     * NumberStyle5 target or "text" with a String target.
     */
    private ItemList<ElementHolder> numberParts;
    private ItemList<ConditionalFormat> mappings;

    /// The short style of number.
    public static final int shortStyle = SizePreset.parseSize("short");

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "style:name",
            "number:language",
            "number:country",
            "number:title",
            "style:volatile",
            "number:transliteration-format",
            "number:transliteration-language",
            "number:transliteration-country",
            "number:transliteration-style",
            "text-properties",
            "number",
            "text",
            "map");

    /// Creates an empty instance of the class.
    public NumberStyle8() {
        // Gives an empty instance the same starting values as a parsed one, so both write
        // identically until changed.
        resetDefaults();
    }

    /// Creates an instance of the class from an xml element.
    public NumberStyle8(XmlReader reader) {
        // Must come before parsing, because without it the part and map lists are null when the
        // child handler adds to them.
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only indexes 0 to 8 are handled here; names such as "map" also sit in the shared
                // map but fall through and return false as attributes.
                switch (attributeNames.indexOf(name)) {
                    case 0: // style:name
                        styleName = value;
                        return true;
                    case 1: // number:language
                        languageCode = value;
                        return true;
                    case 2: // number:country
                        countryCode = value;
                        return true;
                    case 3: // number:title
                        titleValue = value;
                        return true;
                    case 4: // style:volatile
                        volatileFlag = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 5: // number:transliteration-format
                        transliterationFormat = value;
                        return true;
                    case 6: // number:transliteration-language
                        transliterationLanguage = value;
                        return true;
                    case 7: // number:transliteration-country
                        transliterationCountry = value;
                        return true;
                    case 8: // number:transliteration-style
                        transliterationStyle = SizePreset.parseSize(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ElementHandler() {
            @Override
            public boolean handleElement(XmlReader element) {
                // Child names resolve to indexes 9 to 12; an unknown child, or one whose name
                // matches an attribute entry, hits default and returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 9: // text-properties
                        textProperties = new TextProperties2(reader);
                        break;
                    case 10: // number
                        NumberStyle5 numberStyle = new NumberStyle5(reader);
                        numberParts.addItem(new ElementHolder("number", numberStyle));
                        break;
                    case 11: // text
                        // Text parts store only the string content, not an element object, so
                        // writeTo rebuilds them with writeText.
                        reader.advance();
                        String text = reader.readText();
                        numberParts.addItem(new ElementHolder("text", text));
                        break;
                    case 12: // map
                        ConditionalFormat format = new ConditionalFormat(reader);
                        mappings.addItem(format);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private void resetDefaults() {
        // -1 marks volatile as unset, so writeTo can tell an absent attribute from an explicit
        // false.
        volatileFlag = -1;
        transliterationFormat = "1";
        transliterationStyle = shortStyle;
        numberParts = new ItemList<ElementHolder>();
        mappings = new ItemList<ConditionalFormat>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        writer.setAttribute("style:name", styleName);
        if (languageCode != null) {
            // This check is repeated before each language, country and transliteration attribute,
            // so the text namespace is declared with prefix odftext only when the writer cannot
            // already resolve it.
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:language", languageCode);
        }
        if (countryCode != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:country", countryCode);
        }
        if (titleValue != null) {
            // number:title depends on the XML Schema namespace instead, which is declared with
            // prefix xs under the same condition.
            if (writer.resolveUri("http://www.w3.org/2001/XMLSchema") == null) {
                writer.writeRelationship("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            }
            writer.setAttribute("number:title", titleValue);
        }
        if (volatileFlag != -1) {
            // A stored 1 writes "true", any value other than 1 and -1 writes "false", and the
            // default -1 writes nothing.
            writer.setAttribute("style:volatile", volatileFlag == 1 ? "true" : "false");
        }
        if (!"1".equals(transliterationFormat)) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:transliteration-format", transliterationFormat);
        }
        if (transliterationLanguage != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:transliteration-language", transliterationLanguage);
        }
        if (transliterationCountry != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:transliteration-country", transliterationCountry);
        }
        if (transliterationStyle != shortStyle) {
            writer.setAttribute("number:transliteration-style", SizePreset.formatSize(transliterationStyle));
        }
        if (textProperties != null) {
            textProperties.writeTo("style", writer, "text-properties");
        }
        // Parts are written in the order they were added; for example, a number child followed by
        // text "%" is written as a number element and then a text element holding %.
        Iterator iterator = numberParts.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // The holder name decides the target's type; a holder with any other name is
                // skipped without output.
                switch (attributeNames.indexOf(holder.getName())) {
                    case 10: // number
                        ((NumberStyle5)holder.getTarget()).writeTo("number", writer, holder.getName());
                        break;
                    case 11: // text
                        writeText("number", writer, "text", (String)holder.getTarget(), false);
                        break;
                }
            }
        } finally {
            // The enumerator is disposed only if it implements Disposable, and the finally block
            // does this even when writing a part throws.
            if (TypeChecks.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Maps are written after all parts, each with prefix style and element name map.
        Iterator mappingIterator = mappings.getEnumerator();
        try {
            while (mappingIterator.hasNext()) {
                ((ConditionalFormat) mappingIterator.next()).writeTo("style", writer, "map");
            }
        } finally {
            if (TypeChecks.isInstance(mappingIterator, Disposable.class)) {
                ((Disposable) mappingIterator).dispose();
            }
        }
        writer.endElement();
    }
}
