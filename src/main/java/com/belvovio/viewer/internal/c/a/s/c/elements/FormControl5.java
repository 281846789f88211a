/*
 * Models a form control with thirteen attributes and two optional child elements, read from XML
 * and written back. The reader constructor sets defaults first. parseAttributes then fills the
 * string and flag fields from prefixed names such as form:name, and parseChildren builds a
 * DocumentFormProperties and an EventListeners from the properties and event-listeners children.
 * writeTo emits optional strings only when they are non-null and flags and numbers only when they
 * differ from their defaults. It always passes form:id, form:current-value and form:value, and the
 * children come last.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControl5 extends XmlElementBase {

    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private String currentValue;
    private boolean disabled;
    private long maxLength;
    private boolean printable;
    private boolean readonly;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;

    /**
     * Indices 0 to 12 are attribute names, matched with their prefixes; 13 and 14 are child local
     * names, matched without one. The case numbers in both handlers depend on this order.
     */
    private static final StringIndexMap FORM_NAMES = new StringIndexMap(
            "form:name",
            "form:control-implementation",
            "form:id",
            "xforms:bind",
            "form:current-value",
            "form:disabled",
            "form:max-length",
            "form:printable",
            "form:readonly",
            "form:tab-index",
            "form:tab-stop",
            "form:title",
            "form:value",
            "properties",
            "event-listeners");

    public FormControl5(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // A name such as properties maps to 13 and falls through to false here, so it is
                // never taken as an attribute.
                switch (FORM_NAMES.indexOf(name)) {
                    case 0: {
                        FormControl5.this.name = value;
                        return true;
                    }
                    case 1: {
                        FormControl5.this.controlImplementation = value;
                        return true;
                    }
                    case 2: {
                        FormControl5.this.id = value;
                        return true;
                    }
                    case 3: {
                        FormControl5.this.bind = value;
                        return true;
                    }
                    case 4: {
                        FormControl5.this.currentValue = value;
                        return true;
                    }
                    case 5: {
                        FormControl5.this.disabled = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        // The value is kept in a long, and writeTo compares only its low 32 bits.
                        FormControl5.this.maxLength = parseUnsignedLong(value);
                        return true;
                    }
                    case 7: {
                        FormControl5.this.printable = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 8: {
                        FormControl5.this.readonly = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 9: {
                        FormControl5.this.tabIndex = parseUnsignedLong(value);
                        return true;
                    }
                    case 10: {
                        FormControl5.this.tabStop = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 11: {
                        FormControl5.this.title = value;
                        return true;
                    }
                    case 12: {
                        FormControl5.this.value = value;
                        return true;
                    }
                }

                return false;
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // A repeated properties or event-listeners child replaces the earlier one.
                switch (FORM_NAMES.indexOf(reader.localName())) {
                    case 13: {
                        FormControl5.this.properties = new DocumentFormProperties(reader);
                        break;
                    }
                    case 14: {
                        FormControl5.this.eventListeners = new EventListeners(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    public FormControl5() {
        initDefaults();
    }

    /**
     * These defaults are the values that writeTo leaves out: a flag or number equal to its default
     * here produces no attribute.
     */
    private void initDefaults() {
        this.disabled = false;
        // 4294967295L (0xFFFFFFFF) means no max length; it is not written out
        this.maxLength = 4294967295L;
        this.printable = true;
        this.readonly = false;
        this.tabIndex = 0;
        this.tabStop = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (this.name != null) {
            writer.setAttribute("form:name", this.name);
        }

        if (this.controlImplementation != null) {
            writer.setAttribute("form:control-implementation", this.controlImplementation);
        }

        // form:id is passed to setAttribute even when id is null, unlike form:name above; the same
        // holds for form:current-value and form:value.
        writer.setAttribute("form:id", this.id);

        if (this.bind != null) {
            writer.setAttribute("xforms:bind", this.bind);
        }

        writer.setAttribute("form:current-value", this.currentValue);

        // disabled defaults to false and is written only when true, so the written value is always
        // "true". readonly works the same way, while printable and tab-stop default to true and
        // are only ever written as "false".
        if (this.disabled) {
            writer.setAttribute("form:disabled", this.disabled ? "true" : "false");
        }

        // Uses the same low-32-bit test as the sentinel: a max-length of 100 is written as "100",
        // while 4294967295 is left out.
        if ((this.maxLength & 4294967295L) != 4294967295L) {
            writer.setAttribute("form:max-length", ValueConverter.formatUnsignedLong(this.maxLength));
        }

        if (!this.printable) {
            writer.setAttribute("form:printable", this.printable ? "true" : "false");
        }

        if (this.readonly) {
            writer.setAttribute("form:readonly", this.readonly ? "true" : "false");
        }

        // tabIndex is written only when its low 32 bits are non-zero. A value of 5 is written as
        // "5", 0 is left out, and so is 4294967296, whose low 32 bits are all zero.
        if ((this.tabIndex & 4294967295L) != 0) {
            writer.setAttribute("form:tab-index", ValueConverter.formatUnsignedLong(this.tabIndex));
        }

        if (!this.tabStop) {
            writer.setAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        }

        if (this.title != null) {
            writer.setAttribute("form:title", this.title);
        }

        writer.setAttribute("form:value", this.value);

        // Each child uses its own fixed prefix, form for properties and office for
        // event-listeners, not the prefix argument.
        if (this.properties != null) {
            this.properties.writeTo("form", writer, "properties");
        }

        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }

        writer.endElement();
    }
}
