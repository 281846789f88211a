/*
 * Models a number style whose content is made of boolean and text parts. The reader constructor
 * fills naming, locale, title, volatile and transliteration fields from attributes. It then
 * gathers text-properties, boolean and text children, and conditional map entries. Boolean and
 * text children share one ordered entries list, each wrapped with its element name, so writeTo can
 * rebuild them in their original order. Maps are kept apart and written after them. writeTo emits
 * attributes that differ from the defaults, declaring the namespaces some of them need, then the
 * text properties, entries and maps.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class NumberDataStyle extends XmlElementBase {

    private String styleName;
    private String language;
    private String country;
    private String title;
    /**
     * Three states: -1 means not given, 1 means true, and any other value means false, as read
     * back in writeTo.
     */
    private byte volatileState;
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;
    private int transliterationStyle;
    private TextProperties2 textProperties;
    private ItemList<ElementHolder> entries;
    private ItemList<ConditionalFormat> maps;

    public static final int DEFAULT_TRANSLITERATION_STYLE = SizePreset.parseSize("short");
    /**
     * Indexes 0 to 8 are attribute names and 9 to 12 child element names; the child handler and
     * the entries loop in writeTo both rely on indexes 10 and 11.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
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
        "boolean",
        "text",
        "map"
    );

    public NumberDataStyle(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                case 0:
                    styleName = value;
                    return true;
                case 1:
                    language = value;
                    return true;
                case 2:
                    country = value;
                    return true;
                case 3:
                    title = value;
                    return true;
                case 4:
                    // Stored as a byte so an absent attribute stays distinct from false.
                    volatileState = parseBooleanByte(value);
                    return true;
                case 5:
                    transliterationFormat = value;
                    return true;
                case 6:
                    transliterationLanguage = value;
                    return true;
                case 7:
                    transliterationCountry = value;
                    return true;
                case 8:
                    transliterationStyle = SizePreset.parseSize(value);
                    return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 9:
                    textProperties = new TextProperties2(reader);
                    break;
                case 10:
                    final SimpleElement2 booleanElement = new SimpleElement2(reader);
                    // Boolean parts are stored under their element name so the write loop can tell
                    // them apart from text parts in the same list.
                    entries.addItem(new ElementHolder("boolean", booleanElement));
                    break;
                case 11:
                    // Steps to the next node and keeps its value as the text of this part.
                    reader.read();
                    final String textString = reader.getValue();
                    entries.addItem(new ElementHolder("text", textString));
                    break;
                case 12:
                    final ConditionalFormat map = new ConditionalFormat(reader);
                    maps.addItem(map);
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public NumberDataStyle() {
        initDefaults();
    }

    /**
     * Gives both constructors the same starting point; the lists must exist before parsing because
     * the child handler adds to them.
     */
    private void initDefaults() {
        volatileState = -1;
        transliterationFormat = "1";
        transliterationStyle = DEFAULT_TRANSLITERATION_STYLE;
        entries = new ItemList<ElementHolder>();
        maps = new ItemList<ConditionalFormat>();
    }

    /**
     Writes this element.
     @param namespacePrefix The prefix of the element.
     @param outputWriter The writer to write the element to.
     @param elementName The local name of the element.
     */
    @Override
    public void writeTo(final String namespacePrefix, final TransitionalUriWriter outputWriter, final String elementName) {
        outputWriter.addRelationship(namespacePrefix, elementName, null);
        // The style name is written without a presence check.
        outputWriter.setAttribute("style:name", styleName);
        if (language != null) {
            // Before each attribute that needs it, the text namespace is declared under the prefix
            // odftext only when the writer cannot already resolve its URI.
            final String textNamespace = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
            if (outputWriter.resolveUri(textNamespace) == null) {
                outputWriter.writeRelationship("xmlns", "odftext", null, textNamespace);
            }

            outputWriter.setAttribute("number:language", language);
        }

        if (country != null) {
            final String textNamespace = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
            if (outputWriter.resolveUri(textNamespace) == null) {
                outputWriter.writeRelationship("xmlns", "odftext", null, textNamespace);
            }

            outputWriter.setAttribute("number:country", country);
        }

        if (title != null) {
            // A title triggers the same check for the XML Schema namespace, declared with the
            // prefix xs.
            final String schemaNamespace = "http://www.w3.org/2001/XMLSchema";
            if (outputWriter.resolveUri(schemaNamespace) == null) {
                outputWriter.writeRelationship("xmlns", "xs", null, schemaNamespace);
            }

            outputWriter.setAttribute("number:title", title);
        }

        // Skipped while still -1; a parsed true (1) is written back as "true".
        if (volatileState != -1) {
            outputWriter.setAttribute("style:volatile", volatileState == 1 ? "true" : "false");
        }

        // Skipped when it equals the default "1"; equals is called on the literal, so a null value
        // still counts as different and is written.
        if (!"1".equals(transliterationFormat)) {
            final String textNamespace = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
            if (outputWriter.resolveUri(textNamespace) == null) {
                outputWriter.writeRelationship("xmlns", "odftext", null, textNamespace);
            }

            outputWriter.setAttribute("number:transliteration-format", transliterationFormat);
        }

        if (transliterationLanguage != null) {
            final String textNamespace = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
            if (outputWriter.resolveUri(textNamespace) == null) {
                outputWriter.writeRelationship("xmlns", "odftext", null, textNamespace);
            }

            outputWriter.setAttribute("number:transliteration-language", transliterationLanguage);
        }

        if (transliterationCountry != null) {
            final String textNamespace = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
            if (outputWriter.resolveUri(textNamespace) == null) {
                outputWriter.writeRelationship("xmlns", "odftext", null, textNamespace);
            }

            outputWriter.setAttribute("number:transliteration-country", transliterationCountry);
        }

        // Written only when different from the default code for "short".
        if (transliterationStyle != DEFAULT_TRANSLITERATION_STYLE) {
            outputWriter.setAttribute("number:transliteration-style", SizePreset.formatSize(transliterationStyle));
        }

        // Text properties are optional and come first among the children.
        if (textProperties != null) {
            textProperties.writeTo("style", outputWriter, "text-properties");
        }

        final Iterator entryIterator = entries.getIterator();
        try {
            while (entryIterator.hasNext()) {
                final ElementHolder entry = (ElementHolder) entryIterator.next();
                // Entries are written in the order they were read; names other than boolean and
                // text match no case and are skipped.
                switch (ATTRIBUTE_NAMES.indexOf(entry.getName())) {
                case 10:
                    ((SimpleElement2) entry.getTarget()).writeTo("number", outputWriter, entry.getName());
                    continue;
                case 11:
                    writeText("number", outputWriter, "text", (String) entry.getTarget(), false);
                    continue;
                }

            }
        } finally {
            // Iterators that are Disposable are released in finally, even when a write throws.
            if (TypeUtil.isAssignable(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }

        // Maps always follow all entries, whatever their order in the source.
        final Iterator mapIterator = maps.getIterator();
        try {
            while (mapIterator.hasNext()) {
                final ConditionalFormat map = (ConditionalFormat) mapIterator.next();
                map.writeTo("style", outputWriter, "map");
            }
        } finally {
            if (TypeUtil.isAssignable(mapIterator, Disposable.class)) {
                ((Disposable) mapIterator).dispose();
            }
        }

        outputWriter.writeEndElement();
    }

}
