/*
 * Models a number style with decimal replacement, display factor, decimal places, minimum integer
 * digits, grouping and a list of embedded-text children. Attributes are matched by their full
 * prefixed names and children by local name, both against one key table. writeTo writes only the
 * attributes that differ from their defaults and declares a namespace first when the writer does
 * not yet resolve it. The embedded texts come last, in the order they were read.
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

public class NumberStyle5 extends XmlElementBase
{
    /**
     * Null until the attribute is read; while null it is not written.
     */
    private String decimalReplacement;
    private double displayFactor;
    private int decimalPlaces;
    private int minIntegerDigits;
    private boolean grouping;
    private ItemList<NumberPosition> embeddedTexts;
    
    /**
     * Indexes 0 to 4 are compared against full attribute names including the "number:" prefix, so
     * the same attribute under another prefix is not matched; index 5 is compared against child
     * local names only.
     */
    private static final StringIndexMap NUMBER_KEYS = 
        new StringIndexMap(new String[] { "number:decimal-replacement", 
            "number:display-factor", "number:decimal-places", "number:min-integer-digits", 
            "number:grouping", "embedded-text" });
    
    public NumberStyle5(final XmlReader reader) {
        setDefaults();
        
        parseAttributes(reader, new AttributeHandler(){
            public boolean handleAttribute(String name, String value) {
                switch (NUMBER_KEYS.indexOf(name))
                {
                    case 0:
                        decimalReplacement = value;
                        return true;
                    case 1:
                        displayFactor = parseDouble(value);
                        return true;
                    case 2:
                        decimalPlaces = ValueConverter.parseInt(value);
                        return true;
                    case 3:
                        minIntegerDigits = ValueConverter.parseInt(value);
                        return true;
                    case 4:
                        grouping = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler(){
            public boolean handleChild(XmlReader handlerReader) {
                switch (NUMBER_KEYS.indexOf(reader.getLocalName()))
                {
                    case 5:
                        NumberPosition position = new NumberPosition(reader);
                        // embeddedTexts must already exist, which is why setDefaults runs before
                        // parsing; children are appended, so their input order is kept.
                        embeddedTexts.addItem(position);
                        return true;
                }
                return false;
            }
        });
    }
    
    public NumberStyle5() {
        setDefaults();
    }
    
    /**
     * These defaults mirror the tests in writeTo: a displayFactor of 1.0 and zero or false values
     * count as absent and are not written, so a value read equal to its default, such as
     * display-factor="1", is dropped on output.
     */
    private void setDefaults() 
    {
        this.displayFactor = 1.0d; 
        this.decimalPlaces = 0; 
        this.minIntegerDigits = 0; 
        this.grouping = false; 
        this.embeddedTexts = new ItemList<NumberPosition>();
    }
    
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.decimalReplacement != null)
        {
            // xs is declared only when resolveUri returns null for the XML Schema URI, so an
            // existing binding is reused.
            if (writer.resolveUri("http://www.w3.org/2001/XMLSchema") == null) {
                writer.writeRelationship("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
            }
            writer.setAttribute("number:decimal-replacement", this.decimalReplacement);
        }
        if (this.displayFactor != 1.0d)
        {
            // Each of the four remaining attributes repeats this lookup for the OpenDocument text
            // URI before writing, and odftext is declared only while resolveUri still returns
            // null.
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:display-factor", ValueConverter.formatDouble(this.displayFactor));
        }
        if (this.decimalPlaces != 0)
        {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:decimal-places", ValueConverter.formatInt(this.decimalPlaces));
        }
        if (this.minIntegerDigits != 0)
        {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:min-integer-digits", ValueConverter.formatInt(this.minIntegerDigits));
        }
        if (this.grouping)
        {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.setAttribute("number:grouping", (this.grouping ? "true" : "false"));
        }
        // Each embedded text is written as number:embedded-text; the finally block disposes the
        // iterator if it is Disposable, even when a write throws.
        Iterator iterator = embeddedTexts.iterator();
        try {
            while (iterator.hasNext()) {
                ((NumberPosition) iterator.next()).writeTo("number", writer, "embedded-text");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.endElement();       
    }
}
