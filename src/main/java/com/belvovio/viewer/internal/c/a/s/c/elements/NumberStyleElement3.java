/*
 * Models a number style element: nine attributes are parsed into fields, then children are sorted
 * into one text-properties slot, an ordered list of number parts and a list of conditional maps.
 * The number, scientific-number, fraction and text children share numberParts, each wrapped in an
 * ElementHolder tagged with its element name, so their original interleaving survives. writeTo
 * emits an attribute only when it differs from the default set by initDefaults, declaring a
 * namespace prefix on the writer first where one is needed. It then writes the text properties,
 * the parts in list order and finally the maps.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class NumberStyleElement3 extends XmlElementBase {
    /**
     * Computed once from the preset name "short"; both the default and the write-time comparison
     * use it, so a style equal to it is never written.
     */
    public static final int defaultTransliterationStyle = SizePreset.parseSize("short");
    /**
     * One table serves both parsing passes and writeTo: indexes 0 to 8 are attribute names and 9
     * to 14 are child element names, so inserting a name shifts every case label after it.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("style:name", "number:language", "number:country", "number:title", "style:volatile", "number:transliteration-format", "number:transliteration-language", "number:transliteration-country", "number:transliteration-style", "text-properties", "number", "scientific-number", "fraction", "text", "map");
    private String styleName;
    private String language;
    private String country;
    private String title;
    private byte volatileFlag;
    private String transliterationFormat;
    private String transliterationLanguage;
    private String transliterationCountry;
    private int transliterationStyle;
    private TextProperties2 textProperties;
    /**
     * Keeps parts in document order; the holder's name picks the cast in writeTo, so a holder with
     * any name other than number, scientific-number, fraction or text is skipped.
     */
    private ItemList<ElementHolder> numberParts;
    private ItemList<ConditionalFormat> maps;

    public NumberStyleElement3(XmlReader reader) {
        // Must run before parsing: it creates the two lists the child handler appends to and sets
        // the defaults that absent attributes keep.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NumberStyleElement3.attributeNames.indexOf(name)) {
                    case 0:
                        NumberStyleElement3.this.styleName = value;
                        return true;
                    case 1:
                        NumberStyleElement3.this.language = value;
                        return true;
                    case 2:
                        NumberStyleElement3.this.country = value;
                        return true;
                    case 3:
                        NumberStyleElement3.this.title = value;
                        return true;
                    case 4:
                        NumberStyleElement3.this.volatileFlag = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 5:
                        NumberStyleElement3.this.transliterationFormat = value;
                        return true;
                    case 6:
                        NumberStyleElement3.this.transliterationLanguage = value;
                        return true;
                    case 7:
                        NumberStyleElement3.this.transliterationCountry = value;
                        return true;
                    case 8:
                        NumberStyleElement3.this.transliterationStyle = SizePreset.parseSize(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Looks up the child's local name in the shared table; an attribute name reaching
                // here, at index 0 to 8, falls to default and is reported as unhandled.
                switch (NumberStyleElement3.attributeNames.indexOf(reader.getLocalName())) {
                    case 9:
                        // A repeated text-properties child replaces the earlier one, while
                        // repeated parts and maps accumulate.
                        NumberStyleElement3.this.textProperties = new TextProperties2(reader);
                        break;
                    case 10:
                        NumberStyle5 number = new NumberStyle5(reader);
                        NumberStyleElement3.this.numberParts.addItem(new ElementHolder("number", number));
                        break;
                    case 11:
                        NumberFormatting2 scientificNumber = new NumberFormatting2(reader);
                        NumberStyleElement3.this.numberParts.addItem(new ElementHolder("scientific-number", scientificNumber));
                        break;
                    case 12:
                        NumberFormatProperties fraction = new NumberFormatProperties(reader);
                        NumberStyleElement3.this.numberParts.addItem(new ElementHolder("fraction", fraction));
                        break;
                    case 13:
                        // Steps the reader into the element content so readString returns the
                        // text, which is stored as a plain String rather than a parsed element.
                        reader.read();
                        String text = reader.readString();
                        NumberStyleElement3.this.numberParts.addItem(new ElementHolder("text", text));
                        break;
                    case 14:
                        ConditionalFormat map = new ConditionalFormat(reader);
                        NumberStyleElement3.this.maps.addItem(map);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NumberStyleElement3() {
        initDefaults();
    }

    private void initDefaults() {
        this.volatileFlag = (byte) -1;
        // The "1" default is also the skip value in writeTo, so a format of "1" is written back as
        // an absent attribute.
        this.transliterationFormat = "1";
        this.transliterationStyle = defaultTransliterationStyle;
        this.numberParts = new ItemList<>();
        this.maps = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        writer.setAttribute("style:name", this.styleName);
        if (this.language != null) {
            // Declares the prefix only when the writer cannot resolve the namespace yet; the same
            // check guards each of the namespace-dependent attributes below.
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:language", this.language);
        }
        if (this.country != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:country", this.country);
        }
        if (this.title != null) {
            // The title checks the XML Schema namespace under prefix xs, not the text namespace
            // used by language and country.
            if (writer.resolveUri("http://www.w3.org/2001/XMLSchema") == null) {
                writer.writeRelationship("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            }
            writer.setAttribute("number:title", this.title);
        }
        // -1 means unset; 1 writes "true" and any other value writes "false".
        if (this.volatileFlag != (byte) -1) {
            writer.setAttribute("style:volatile", this.volatileFlag == (byte) 1 ? "true" : "false");
        }
        // Example: a parsed value of "A" is written, while the default "1" is omitted.
        if (!"1".equals(this.transliterationFormat)) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:transliteration-format", this.transliterationFormat);
        }
        if (this.transliterationLanguage != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:transliteration-language", this.transliterationLanguage);
        }
        if (this.transliterationCountry != null) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:transliteration-country", this.transliterationCountry);
        }
        // Comparing against the same static default that initDefaults uses keeps an unchanged
        // style out of the output.
        if (this.transliterationStyle != defaultTransliterationStyle) {
            writer.setAttribute("number:transliteration-style", SizePreset.formatSize(this.transliterationStyle));
        }
        // Children are written in a fixed order (text properties, parts, then maps), regardless of
        // where the maps appeared in the input.
        if (this.textProperties != null) {
            this.textProperties.writeTo("style", writer, "text-properties");
        }
        // The switch reuses the parse-time indexes 10 to 13 on the holder's name to choose the
        // cast and the writer, and passes that name back as the tag, so each part is written under
        // the name it was read with.
        Iterator partIterator = this.numberParts.createIterator();
        try {
            while (partIterator.hasNext()) {
                ElementHolder numberPart = (ElementHolder) partIterator.next();
                switch (attributeNames.indexOf(numberPart.getName())) {
                    case 10:
                        ((NumberStyle5) numberPart.getTarget()).writeTo("number", writer, numberPart.getName());
                        break;
                    case 11:
                        ((NumberFormatting2) numberPart.getTarget()).writeTo("number", writer, numberPart.getName());
                        break;
                    case 12:
                        ((NumberFormatProperties) numberPart.getTarget()).writeTo("number", writer, numberPart.getName());
                        break;
                    case 13:
                        // Text parts hold a raw String, so they go through writeText instead of an
                        // element writer.
                        writeText("number", writer, "text", (String) numberPart.getTarget(), false);
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // The finally block disposes the iterator when it implements Disposable, even if a
            // part's writeTo throws.
            if (TypeUtil.isAssignable(partIterator, Disposable.class)) {
                ((Disposable) partIterator).dispose();
            }
        }
        Iterator mapIterator = this.maps.createIterator();
        try {
            while (mapIterator.hasNext()) {
                ((ConditionalFormat) mapIterator.next()).writeTo("style", writer, "map");
            }
        } finally {
            if (TypeUtil.isAssignable(mapIterator, Disposable.class)) {
                ((Disposable) mapIterator).dispose();
            }
        }
        writer.endElement();
    }
}
