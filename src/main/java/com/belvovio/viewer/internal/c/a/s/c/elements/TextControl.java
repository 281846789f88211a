/*
 * Models a text form control element: reads its qualified attributes and two known child elements
 * from an XmlReader into fields and writes them back through a TransitionalUriWriter. The reader
 * constructor first applies the no-argument defaults, then lets parsed attributes overwrite them.
 * One name table drives both attribute and child dispatch, so its order fixes every case number.
 * current-value, value, max-value and min-value are kept as raw strings, while flags and counts
 * are converted on reading and formatted on writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextControl extends XmlElementBase {
    /**
     * @ODFAttribute(ns="form", name="name")
     */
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
     * @ODFAttribute(ns="form", name="current-value")
     */
    private String currentValue;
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
     * @ODFAttribute(ns="form", name="value")
     */
    private String value;
    /**
     * @ODFAttribute(ns="form", name="convert-empty-to-null", defaultValue=false)
     */
    private boolean convertEmptyToNull;
    /**
     * @ODFAttribute(ns="form", name="data-field")
     */
    private String dataField;
    /**
     * @ODFAttribute(ns="form", name="max-value")
     */
    private String maxValue;
    /**
     * @ODFAttribute(ns="form", name="min-value")
     */
    private String minValue;
    /**
     * @ODFAttribute(ns="form", name="validation", defaultValue=false)
     */
    private boolean validation;
    /**
     * @ODFElement(name = "properties")
     */
    private DocumentFormProperties formProperties;
    /**
     * @ODFElement(name = "event-listeners", ns = "office")
     */
    private EventListeners eventListeners;
    /**
     * Indices 0 to 17 are qualified attribute names; 18 and 19 are unprefixed child names matched
     * against the reader's local name. form:value sits at 12 and form:max-value and form:min-value
     * at 15 and 16, an order unlike DateControl's table, so case numbers cannot be copied between
     * the two classes.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:current-value", "form:disabled", "form:max-length", "form:printable", "form:readonly", "form:tab-index", "form:tab-stop", "form:title", "form:value", "form:convert-empty-to-null", "form:data-field", "form:max-value", "form:min-value", "form:validation", "properties", "event-listeners");

    public TextControl(XmlReader reader) {
        // Defaults come first so attributes missing from the document keep them, for example
        // validation stays false and maxLength 4294967295.
        this();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Returning true marks the attribute as consumed; any index without a case falls
                // to the default branch and returns false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        TextControl.this.name = value;
                        return true;
                    case 1:
                        TextControl.this.controlImplementation = value;
                        return true;
                    case 2:
                        TextControl.this.id = value;
                        return true;
                    case 3:
                        TextControl.this.bind = value;
                        return true;
                    case 4:
                        // current-value, value, max-value and min-value are stored verbatim; no
                        // format check happens on reading.
                        TextControl.this.currentValue = value;
                        return true;
                    case 5:
                        TextControl.this.disabled = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        // max-length and tab-index go through the inherited parseUnsignedLong into
                        // long fields, wide enough for the default 4294967295.
                        TextControl.this.maxLength = parseUnsignedLong(value);
                        return true;
                    case 7:
                        TextControl.this.printable = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        TextControl.this.readonly = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        TextControl.this.tabIndex = parseUnsignedLong(value);
                        return true;
                    case 10:
                        TextControl.this.tabStop = ValueConverter.parseBoolean(value);
                        return true;
                    case 11:
                        TextControl.this.title = value;
                        return true;
                    case 12:
                        TextControl.this.value = value;
                        return true;
                    case 13:
                        TextControl.this.convertEmptyToNull = ValueConverter.parseBoolean(value);
                        return true;
                    case 14:
                        TextControl.this.dataField = value;
                        return true;
                    case 15:
                        TextControl.this.maxValue = value;
                        return true;
                    case 16:
                        TextControl.this.minValue = value;
                        return true;
                    case 17:
                        TextControl.this.validation = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Dispatches on the outer reader's local name, not the child argument; a repeated
                // properties or event-listeners child replaces the earlier object.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 18:
                        TextControl.this.formProperties = new DocumentFormProperties(reader);
                        break;
                    case 19:
                        TextControl.this.eventListeners = new EventListeners(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * String fields stay null here, so writeTo skips name, controlImplementation, bind, title and
     * dataField until they are set; the remaining defaults equal the values writeTo treats as
     * omissible.
     */
    public TextControl() {
        this.disabled = false;
        this.maxLength = 4294967295L;
        this.printable = true;
        this.readonly = false;
        this.tabIndex = 0L;
        this.tabStop = true;
        this.convertEmptyToNull = false;
        this.validation = false;
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String tagName) {
        // The order is: addRelationship, every attribute, then child elements, then endElement.
        writer.addRelationship(elementName, tagName, null);
        if (this.name != null) {
            writer.setAttribute("form:name", this.name);
        }

        if (this.controlImplementation != null) {
            writer.setAttribute("form:control-implementation", this.controlImplementation);
        }

        // form:id, and below form:current-value, reach setAttribute even while the field is still
        // null.
        writer.setAttribute("form:id", this.id);
        if (this.bind != null) {
            writer.setAttribute("xforms:bind", this.bind);
        }

        writer.setAttribute("form:current-value", this.currentValue);
        // Flags are written only when they differ from their defaults: disabled, readonly,
        // convertEmptyToNull and validation when true, printable and tabStop when false.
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

        // form:value, like form:max-value and form:min-value below, is passed to setAttribute
        // without a null check.
        writer.setAttribute("form:value", this.value);
        if (this.convertEmptyToNull) {
            writer.setAttribute("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");
        }

        if (this.dataField != null) {
            writer.setAttribute("form:data-field", this.dataField);
        }

        writer.setAttribute("form:max-value", this.maxValue);
        writer.setAttribute("form:min-value", this.minValue);
        if (this.validation) {
            writer.setAttribute("form:validation", this.validation ? "true" : "false");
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
