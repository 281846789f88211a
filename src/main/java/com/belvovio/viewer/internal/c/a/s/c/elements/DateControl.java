/*
 * Models a date form control element: reads its qualified attributes and two known child elements
 * from an XmlReader into fields, and writes them back through a TransitionalUriWriter. The reader
 * constructor first runs the no-argument constructor so every field starts at its documented
 * default, then lets parsed attributes overwrite those defaults. One name table serves both
 * attribute and child dispatch, so its order fixes every case number in both switches. On writing,
 * the four dates and the id are always emitted, while other values appear only when set or
 * different from their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DateControl extends XmlElementBase {
    /**
     * Each date field keeps one DateTimeValue instance for the object's lifetime; parsing and
     * defaulting write into it through copyTo rather than reassigning the reference. minValue
     * carries the form:value attribute, while form:min-value goes into minValueLimit.
     */
    private DateTimeValue minValue = new DateTimeValue();
    private DateTimeValue currentValue = new DateTimeValue();
    private DateTimeValue minValueLimit = new DateTimeValue();
    private DateTimeValue maxValue = new DateTimeValue();
    private String name;
    /**
     * @ODFAttribute(ns="form", name="control-implementation")
     */
    private String controlImplementation;
    /**
     * @ODFAttribute(ns="form", name="id")
     */
    private String id;
    /**
     * @ODFAttribute(ns="xforms", name="bind")
     */
    private String bind;
    /**
     * @ODFAttribute(ns="form", name="disabled", defaultValue=false)
     */
    private boolean disabled;
    /**
     * @ODFAttribute(ns="form", name="max-length", defaultValue="4294967295")
     */
    private long maxLength;
    /**
     * @ODFAttribute(ns="form", name="printable", defaultValue=true)
     */
    private boolean printable;
    /**
     * @ODFAttribute(ns="form", name="readonly", defaultValue=false)
     */
    private boolean readonly;
    /**
     * @ODFAttribute(ns="form", name="tab-index", defaultValue="0")
     */
    private long tabIndex;
    /**
     * @ODFAttribute(ns="form", name="tab-stop", defaultValue=true)
     */
    private boolean tabStop;
    /**
     * @ODFAttribute(ns="form", name="title")
     */
    private String title;
    /**
     * @ODFAttribute(ns="form", name="convert-empty-to-null", defaultValue=false)
     */
    private boolean convertEmptyToNull;
    /**
     * @ODFAttribute(ns="form", name="data-field")
     */
    private String dataField;
    /**
     * @ODFElement(name = "properties")
     */
    private DocumentFormProperties formProperties;
    /**
     * @ODFElement(name = "event-listeners", ns = "office")
     */
    private EventListeners eventListeners;
    /**
     * Entries 0 to 16 are qualified attribute names matched against the name given to
     * handleAttribute; entries 17 and 18 are unprefixed and matched against the reader's local
     * name for child elements. Inserting or reordering an entry shifts every case number below.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("form:value", "form:current-value", "form:min-value", "form:max-value", "form:name", "form:control-implementation", "form:id", "xforms:bind", "form:disabled", "form:max-length", "form:printable", "form:readonly", "form:tab-index", "form:tab-stop", "form:title", "form:convert-empty-to-null", "form:data-field", "properties", "event-listeners");

    public DateControl(XmlReader reader) {
        // Defaults come first so attributes absent from the document keep them, for example
        // maxLength stays 4294967295 and tabStop stays true.
        this();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Returning true marks the attribute as consumed; any index without a case reaches
                // the default branch and returns false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // All four date attributes use the same parse call with the invariant
                        // culture and the same numeric argument, so a change to how dates are read
                        // must be made in each case.
                        DateTimeValue.parse(value, CultureInfo2.invariant(), 16).copyTo(DateControl.this.minValue);
                        return true;
                    case 1:
                        DateTimeValue.parse(value, CultureInfo2.invariant(), 16).copyTo(DateControl.this.currentValue);
                        return true;
                    case 2:
                        // form:min-value lands in minValueLimit, because minValue already holds
                        // form:value.
                        DateTimeValue.parse(value, CultureInfo2.invariant(), 16).copyTo(DateControl.this.minValueLimit);
                        return true;
                    case 3:
                        DateTimeValue.parse(value, CultureInfo2.invariant(), 16).copyTo(DateControl.this.maxValue);
                        return true;
                    case 4:
                        DateControl.this.name = value;
                        return true;
                    case 5:
                        DateControl.this.controlImplementation = value;
                        return true;
                    case 6:
                        DateControl.this.id = value;
                        return true;
                    case 7:
                        DateControl.this.bind = value;
                        return true;
                    case 8:
                        DateControl.this.disabled = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        // max-length and tab-index go through the inherited parseUnsignedLong into
                        // long fields, which can hold the default 4294967295 that an int could
                        // not.
                        DateControl.this.maxLength = parseUnsignedLong(value);
                        return true;
                    case 10:
                        DateControl.this.printable = ValueConverter.parseBoolean(value);
                        return true;
                    case 11:
                        DateControl.this.readonly = ValueConverter.parseBoolean(value);
                        return true;
                    case 12:
                        DateControl.this.tabIndex = parseUnsignedLong(value);
                        return true;
                    case 13:
                        DateControl.this.tabStop = ValueConverter.parseBoolean(value);
                        return true;
                    case 14:
                        DateControl.this.title = value;
                        return true;
                    case 15:
                        DateControl.this.convertEmptyToNull = ValueConverter.parseBoolean(value);
                        return true;
                    case 16:
                        DateControl.this.dataField = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The switch reads the local name from the outer reader, not the child argument,
                // and matches only entries 17 and 18; a repeated properties or event-listeners
                // child replaces the object built earlier.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 17:
                        DateControl.this.formProperties = new DocumentFormProperties(reader);
                        break;
                    case 18:
                        DateControl.this.eventListeners = new EventListeners(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public DateControl() {
        // Copying DateTimeValue.EMPTY gives an object built without a document four date values
        // for writeTo to format.
        DateTimeValue.EMPTY.copyTo(this.minValue);
        DateTimeValue.EMPTY.copyTo(this.currentValue);
        DateTimeValue.EMPTY.copyTo(this.minValueLimit);
        DateTimeValue.EMPTY.copyTo(this.maxValue);
        this.disabled = false;
        // These defaults equal the values writeTo treats as omissible, so changing one here needs
        // the matching check in writeTo changed too.
        this.maxLength = 4294967295L;
        this.printable = true;
        this.readonly = false;
        this.tabIndex = 0L;
        this.tabStop = true;
        this.convertEmptyToNull = false;
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String tagName) {
        // The order is: addRelationship, every attribute, then child elements, then endElement.
        writer.addRelationship(elementName, tagName, null);
        // The four dates are written unconditionally, even when still equal to EMPTY, all with the
        // same pattern string.
        writer.setAttribute("form:value", ValueConverter.formatDate(this.minValue.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        writer.setAttribute("form:current-value", ValueConverter.formatDate(this.currentValue.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        writer.setAttribute("form:min-value", ValueConverter.formatDate(this.minValueLimit.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        writer.setAttribute("form:max-value", ValueConverter.formatDate(this.maxValue.toDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        if (this.name != null) {
            writer.setAttribute("form:name", this.name);
        }

        if (this.controlImplementation != null) {
            writer.setAttribute("form:control-implementation", this.controlImplementation);
        }

        // form:id is passed to setAttribute without the null check that name and
        // controlImplementation get.
        writer.setAttribute("form:id", this.id);
        if (this.bind != null) {
            writer.setAttribute("xforms:bind", this.bind);
        }

        // Flags are written only when they differ from their defaults: disabled, readonly and
        // convertEmptyToNull when true, printable and tabStop when false.
        if (this.disabled) {
            writer.setAttribute("form:disabled", this.disabled ? "true" : "false");
        }

        // Only the low 32 bits are compared with 4294967295; a maxLength of 100 is written as
        // "100", while the default is omitted.
        if ((this.maxLength & 4294967295L) != 4294967295L) {
            writer.setAttribute("form:max-length", ValueConverter.formatUnsigned(this.maxLength));
        }

        if (!this.printable) {
            writer.setAttribute("form:printable", this.printable ? "true" : "false");
        }

        if (this.readonly) {
            writer.setAttribute("form:readonly", this.readonly ? "true" : "false");
        }

        // A tabIndex of 3 is written as "3"; the default 0 writes nothing.
        if ((this.tabIndex & 4294967295L) != 0L) {
            writer.setAttribute("form:tab-index", ValueConverter.formatUnsigned(this.tabIndex));
        }

        if (!this.tabStop) {
            writer.setAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        }

        if (this.title != null) {
            writer.setAttribute("form:title", this.title);
        }

        if (this.convertEmptyToNull) {
            writer.setAttribute("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");
        }

        if (this.dataField != null) {
            writer.setAttribute("form:data-field", this.dataField);
        }

        // Children use the form and office prefixes, with the same local names the constructor
        // dispatches on.
        if (this.formProperties != null) {
            this.formProperties.writeTo("form", writer, "properties");
        }

        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }

        // Pairs with the addRelationship call at the start and runs whether or not any child was
        // written.
        writer.endElement();
    }
}
