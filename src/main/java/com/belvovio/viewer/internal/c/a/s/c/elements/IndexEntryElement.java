/*
 * Reads an index entry's text, two keys, their phonetic forms and a main-entry flag from the
 * attributes of an element, then passes the element to parseEmpty, and writes all of these back as
 * attributes. The reading constructor calls initState before parsing, so mainEntry starts false.
 * writeTo writes the string value on every call and writes each other attribute only when it holds
 * a value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IndexEntryElement extends XmlElementBase {
    private String text;
    private String key1;
    private String key2;
    private String phonetic;
    private String key1Phonetic;
    private String key2Phonetic;
    private boolean mainEntry;

    /**
     * Positions 0 to 6 in this table are the case labels of the attribute switch.
     */
    private static final StringIndexMap KEYS = new StringIndexMap(
            "text:string-value",
            "text:key1",
            "text:key2",
            "text:string-value-phonetic",
            "text:key1-phonetic",
            "text:key2-phonetic",
            "text:main-entry");

    public IndexEntryElement(XmlReader reader) {
        initState();
         parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Names outside KEYS match no case and make the handler return false.
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        IndexEntryElement.this.text = value;
                        return true;
                    }
                    case 1: {
                        IndexEntryElement.this.key1 = value;
                        return true;
                    }
                    case 2: {
                        IndexEntryElement.this.key2 = value;
                        return true;
                    }
                    case 3: {
                        IndexEntryElement.this.phonetic = value;
                        return true;
                    }
                    case 4: {
                        IndexEntryElement.this.key1Phonetic = value;
                        return true;
                    }
                    case 5: {
                        IndexEntryElement.this.key2Phonetic = value;
                        return true;
                    }
                    case 6: {
                        IndexEntryElement.this.mainEntry = ValueConverter.parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });

        parseEmpty(reader);
    }

    /**
     * Creates an entry with every string null and mainEntry false.
     */
    public IndexEntryElement() {
        initState();
    }

    /**
     * Gives the flag its default; the no-argument constructor relies on this call alone.
     */
    private void initState() {
        this.mainEntry = false;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // Written on every call, unlike the attributes below, which are skipped while null.
        writer.setAttribute("text:string-value", this.text);
        if (this.key1 != null) {
            writer.setAttribute("text:key1", this.key1);
        }
        if (this.key2 != null) {
            writer.setAttribute("text:key2", this.key2);
        }
        if (this.phonetic != null) {
            writer.setAttribute("text:string-value-phonetic", this.phonetic);
        }
        if (this.key1Phonetic != null) {
            writer.setAttribute("text:key1-phonetic", this.key1Phonetic);
        }
        if (this.key2Phonetic != null) {
            writer.setAttribute("text:key2-phonetic", this.key2Phonetic);
        }
        // A false flag is left out entirely, so text:main-entry is only ever emitted as "true".
        if (this.mainEntry) {
            writer.setAttribute("text:main-entry", this.mainEntry ? "true" : "false");
        }
        writer.writeEndElement();
    }
}
