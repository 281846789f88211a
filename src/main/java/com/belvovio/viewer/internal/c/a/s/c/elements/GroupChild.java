/*
 * Models a form control element that carries form attributes plus optional properties and
 * event-listeners children, read from XML or built empty and written back. Both constructors call
 * initDefaults first, so attributes missing from the XML keep those defaults rather than Java's
 * zero values. Booleans are parsed with ValueConverter.parseBoolean and the two numeric attributes
 * with parseUnsignedLong. writeTo emits a boolean or number only when it differs from its default,
 * so a read-then-write cycle drops attributes that merely restate a default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GroupChild extends XmlElementBase {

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
    private boolean convertEmptyToNull;
    private String dataField;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;

    /**
     * One table serves both passes. Indices 0 to 14 are prefixed attribute names and 15 and 16 are
     * child names, so the attribute switch treats 15 and 16 as unknown.
     */
    private static final StringIndexMap NAMES = new StringIndexMap(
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
            "form:convert-empty-to-null",
            "form:data-field",
            "properties",
            "event-listeners"
        );

    public GroupChild(final XmlReader reader) {
        // Defaults must be set before parsing so that parsed values overwrite them and not the
        // other way round.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NAMES.indexOf(name)) {
                case 0: // form:name
                    GroupChild.this.name = value;
                    return true;
                case 1: // form:control-implementation
                    GroupChild.this.controlImplementation = value;
                    return true;
                case 2: // form:id
                    GroupChild.this.id = value;
                    return true;
                case 3: // xforms:bind
                    GroupChild.this.bind = value;
                    return true;
                case 4: // form:current-value
                    GroupChild.this.currentValue = value;
                    return true;
                case 5: // form:disabled
                    GroupChild.this.disabled = ValueConverter.parseBoolean(value);
                    return true;
                case 6: // form:max-length
                    GroupChild.this.maxLength = parseUnsignedLong(value);
                    return true;
                case 7: // form:printable
                    GroupChild.this.printable = ValueConverter.parseBoolean(value);
                    return true;
                case 8: // form:readonly
                    GroupChild.this.readonly = ValueConverter.parseBoolean(value);
                    return true;
                case 9: // form:tab-index
                    GroupChild.this.tabIndex = parseUnsignedLong(value);
                    return true;
                case 10: // form:tab-stop
                    GroupChild.this.tabStop = ValueConverter.parseBoolean(value);
                    return true;
                case 11: // form:title
                    GroupChild.this.title = value;
                    return true;
                case 12: // form:value
                    GroupChild.this.value = value;
                    return true;
                case 13: // form:convert-empty-to-null
                    GroupChild.this.convertEmptyToNull = ValueConverter.parseBoolean(value);
                    return true;
                case 14: // form:data-field
                    GroupChild.this.dataField = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        // Children are looked up by local name, so the prefix on properties or event-listeners
        // does not affect matching.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                case 15: // properties
                    GroupChild.this.properties = new DocumentFormProperties(reader);
                    break;
                case 16: // event-listeners
                    GroupChild.this.eventListeners = new EventListeners(reader);
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public GroupChild() {
        initDefaults();
    }

    private void initDefaults() {
        disabled = false;
        // 0xFFFFFFFF marks an unset max length
        maxLength = 0xFFFFFFFFL;
        printable = true;
        readonly = false;
        tabIndex = 0L;
        tabStop = true;
        convertEmptyToNull = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        if (name != null) {
            writer.setAttribute("form:name", name);
        }
        if (controlImplementation != null) {
            writer.setAttribute("form:control-implementation", controlImplementation);
        }
        // form:id, form:current-value and form:value are handed to setAttribute with no null
        // check, unlike the other string attributes.
        writer.setAttribute("form:id", id);
        if (bind != null) {
            writer.setAttribute("xforms:bind", bind);
        }
        writer.setAttribute("form:current-value", currentValue);
        // Each boolean is written only when it differs from initDefaults, so this ternary always
        // yields "true"; printable and tab-stop are only ever written as "false".
        if (disabled) {
            writer.setAttribute("form:disabled", disabled ? "true" : "false");
        }
        // Only the low 32 bits are compared with the default. A parsed "50" gives 50, which
        // differs from the default, so form:max-length="50" is written through toUnsignedString.
        if ((maxLength & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("form:max-length", ValueConverter.toUnsignedString(maxLength));
        }
        if (!printable) {
            writer.setAttribute("form:printable", printable ? "true" : "false");
        }
        if (readonly) {
            writer.setAttribute("form:readonly", readonly ? "true" : "false");
        }
        // tab-index is compared the same way against its default of 0, so 0 is left out and 3 is
        // written as "3".
        if ((tabIndex & 0xFFFFFFFFL) != 0L) {
            writer.setAttribute("form:tab-index", ValueConverter.toUnsignedString(tabIndex));
        }
        if (!tabStop) {
            writer.setAttribute("form:tab-stop", tabStop ? "true" : "false");
        }
        if (title != null) {
            writer.setAttribute("form:title", title);
        }
        writer.setAttribute("form:value", value);
        if (convertEmptyToNull) {
            writer.setAttribute("form:convert-empty-to-null", convertEmptyToNull ? "true" : "false");
        }
        if (dataField != null) {
            writer.setAttribute("form:data-field", dataField);
        }
        // Properties are always written with prefix "form" and event listeners with "office",
        // whatever prefix they were read with.
        if (properties != null) {
            properties.writeTo("form", writer, "properties");
        }
        if (eventListeners != null) {
            eventListeners.writeTo("office", writer, "event-listeners");
        }
        writer.endElement();
    }
}
