/*
 * Reads a number style element: nine attributes, an optional text-properties child, an ordered mix
 * of "text-content" and "text" children, and any number of "map" children. writeTo writes them
 * back in the same order. One ATTRIBUTES map serves both parsers: indices 0–8 name attributes and
 * indices 9–12 name children. initDefaults must run before either parser, because the child
 * handler appends to textContent and styleMaps. Defaulted attributes are written only when they
 * differ from their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class NumberStyle3 extends XmlElementBase {
    private String styleName;
    private String numberLanguage;
    private String numberCountry;
    private String numberTitle;
    private byte volatileFlag;
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;
    private int transliterationStyle;
    private TextProperties2 textProperties;
    private ItemList<ElementHolder> textContent;
    private ItemList<ConditionalFormat> styleMaps;

    /**
     * The default style is computed once from SizePreset. writeTo omits the attribute when the
     * style still equals this value.
     */
    public static final int DEFAULT_TRANSLITERATION_STYLE = SizePreset.parseSize("short");

    /**
     * The order of these names fixes the case numbers in both handlers and in writeTo, so
     * inserting a name shifts every later index.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(new String[] { "style:name", "number:language", "number:country", "number:title", "style:volatile", "number:transliteration-format", "number:transliteration-language", "number:transliteration-country", "number:transliteration-style", "text-properties", "text-content", "text", "map" });

    public NumberStyle3(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String prefix, String localName) {
                // Only indices 0–8 are matched here. A child name used as an attribute falls to
                // the default and returns false.
                switch (ATTRIBUTES.indexOf(prefix)) {
                    case 0:
                        styleName = localName;
                        return true;
                    case 1:
                        numberLanguage = localName;
                        return true;
                    case 2:
                        numberCountry = localName;
                        return true;
                    case 3:
                        numberTitle = localName;
                        return true;
                    case 4:
                        // parseBooleanByte converts the text to a byte. writeTo treats 1 as true
                        // and any other value except -1 as false.
                        volatileFlag = XmlElementBase.parseBooleanByte(localName);
                        return true;
                    case 5:
                        transliterationFormat = localName;
                        return true;
                    case 6:
                        transliterationLanguage = localName;
                        return true;
                    case 7:
                        transliterationCountry = localName;
                        return true;
                    case 8:
                        transliterationStyle = SizePreset.parseSize(localName);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                PlaceholderElement placeholderElement;
                ConditionalFormat conditionalFormat;
                String str = null;
                // Only indices 9–12 are matched here. An attribute name reused as a child name
                // returns false.
                switch ( ATTRIBUTES.indexOf(reader.getLocalName()) ) {
                    case 9:
                        textProperties = new TextProperties2(reader);
                        break;
                    case 10:
                        placeholderElement = new PlaceholderElement(reader);
                        // text-content and text items share one list and are tagged with their
                        // element name, so writeTo can restore their original interleaving.
                        textContent.addItem(new ElementHolder("text-content", placeholderElement));
                        break;
                    case 11:
                        // The handler moves to the next node and stores its value as the literal
                        // text.
                        reader.read();
                        str = reader.getValue();
                        textContent.addItem(new ElementHolder("text", str));
                        break;
                    case 12:
                        conditionalFormat = new ConditionalFormat(reader);
                        styleMaps.addItem(conditionalFormat);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NumberStyle3()
    {
        initDefaults();
    }

    private void initDefaults() {
        // -1 means the volatile flag is not set
        volatileFlag = -1;
        transliterationFormat = "1";
        transliterationStyle = DEFAULT_TRANSLITERATION_STYLE;
        // Both lists are created here, so every constructor leaves them non-null for the child
        // handler and for writeTo.
        textContent = new ItemList<>();
        styleMaps = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, CaseConverter.TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        writer.setAttribute("style:name", styleName);
        if (numberLanguage != null) {
            // Before writing a number-namespace attribute, an "odftext" prefix is declared when
            // the text namespace has no binding yet. This check repeats before each such
            // attribute.
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.setAttribute("number:language", numberLanguage);
        }
        if (numberCountry != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.setAttribute("number:country", numberCountry);
        }
        // number:title declares an "xs" prefix for the XML Schema namespace when none is bound.
        if (numberTitle != null) {
            if (writer.resolveUri("http://www.w3.org/2001/XMLSchema") == null)
                writer.writeRelationship("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            writer.setAttribute("number:title", numberTitle);
        }
        // -1 leaves the attribute out; otherwise 1 is written as "true" and anything else as
        // "false".
        if (volatileFlag != -1)
            writer.setAttribute("style:volatile", (volatileFlag == 1) ? "true" : "false");
        // "1" is the default format and is left out.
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
        if (transliterationStyle != DEFAULT_TRANSLITERATION_STYLE)
            writer.setAttribute("number:transliteration-style", SizePreset.formatSize(transliterationStyle));
        if (textProperties != null)
            textProperties.writeTo("style", writer, "text-properties");
        // Items are written in the order they were added. The name tag decides how each one is
        // written.
        Iterator itemIterator = textContent.itemIterator();
        try {
            while (itemIterator.hasNext()) {
                ElementHolder item = (ElementHolder) itemIterator.next();
                // Names other than "text-content" and "text" match no case and are skipped without
                // output.
                switch (ATTRIBUTES.indexOf(item.getName())) {
                    case 10:
                        ((PlaceholderElement) item.getTarget()).writeTo("number", writer, item.getName());
                        continue;
                    case 11:
                        writeText("number", writer, "text", (String) item.getTarget(), false);
                        continue;
                }
            }
        } finally {
            // The iterator is disposed in finally, so a Disposable iterator is released even if a
            // write throws.
            if (TypeUtil.isAssignable(itemIterator, Disposable.class))
                ((Disposable) itemIterator).dispose();
        }
        // Map children are written after all text content, whatever their original position among
        // the children.
        Iterator mapIterator = styleMaps.itemIterator();
        try {
            while (mapIterator.hasNext()) {
                ConditionalFormat item = (ConditionalFormat) mapIterator.next();
                item.writeTo("style", writer, "map");
            }
        } finally {
            if (TypeUtil.isAssignable(mapIterator, Disposable.class))
                ((Disposable) mapIterator).dispose();
        }
        writer.writeEndElement();
    }

}
