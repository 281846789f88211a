/*
 * Holds the attributes of a form control, such as names, ids, flags, limits and an echo character,
 * plus optional properties and event-listeners children. Both constructors call resetDefaults, and
 * the reading one then overwrites fields from attributes and builds the two children. One
 * ATTRIBUTES map serves both steps: indexes 0 to 12 are attribute names and 13 and 14 are child
 * element names. writeTo omits each optional attribute whose value equals its default and nests
 * the children with the "form" and "office" prefixes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlConvert;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ReaderContext extends XmlElementBase {

    /**
     * form:name
     */
    private String name;
    /**
     * form:control-implementation
     */
    private String controlImplementation;
    /**
     * form:id
     */
    private String id;
    /**
     * xforms:bind
     */
    private String bind;
    /**
     * form:disabled
     */
    private boolean disabled;
    /**
     * form:max-length
     */
    private long maxLength;
    /**
     * form:printable
     */
    private boolean printable;
    /**
     * form:tab-index
     */
    private long tabIndex;
    /**
     * form:tab-stop
     */
    private boolean tabStop;
    /**
     * form:title
     */
    private String title;
    /**
     * form:value
     */
    private String value;
    /**
     * form:convert-empty-to-null
     */
    private boolean convertEmptyToNull;
    /**
     * form:echo-char
     */
    private char echoChar;

    private DocumentFormProperties properties;
    private EventListeners eventListeners;
    /**
     * The attribute handler has no cases 13 or 14, so an attribute named properties or
     * event-listeners is not taken, and the child handler uses only 13 and 14.
     */
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap(
                    "form:name", "form:control-implementation", "form:id", "xforms:bind", "form:disabled",
                    "form:max-length", "form:printable", "form:tab-index", "form:tab-stop", "form:title", "form:value",
                    "form:convert-empty-to-null", "form:echo-char", "properties", "event-listeners"
            );

    /**
     * Initializes a new instance of the ReaderContext class.
     *
     * @param context Instance of xml reader
     */
    public ReaderContext(XmlReader context) {
        // Defaults come first, so the attribute values read next replace them.
        resetDefaults();
        parseAttributes(context, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // The handler's parameters name and value hide the fields of the same
                        // names, hence the qualified ReaderContext.this.
                        ReaderContext.this.name = value;
                        return true;
                    case 1:
                        controlImplementation = value;
                        return true;
                    case 2:
                        id = value;
                        return true;
                    case 3:
                        bind = value;
                        return true;
                    case 4:
                        disabled = XmlConvert.parseBoolean(value);
                        return true;
                    case 5:
                        maxLength = parseUnsignedLong(value);
                        return true;
                    case 6:
                        printable = XmlConvert.parseBoolean(value);
                        return true;
                    case 7:
                        tabIndex = parseUnsignedLong(value);
                        return true;
                    case 8:
                        tabStop = XmlConvert.parseBoolean(value);
                        return true;
                    case 9:
                        title = value;
                        return true;
                    case 10:
                        ReaderContext.this.value = value;
                        return true;
                    case 11:
                        convertEmptyToNull = XmlConvert.parseBoolean(value);
                        return true;
                    case 12:
                        echoChar = XmlConvert.parseChar(value);
                        return true;
                }

                return false;
            }
        });
        // parseChildren runs after parseAttributes, and each recognized child replaces any earlier
        // child of the same name.
        parseChildren(context, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Returns true only for the two known children; any other child name yields false.
                switch (ATTRIBUTES.indexOf(context.getName())) {
                    case 13:
                        properties = new DocumentFormProperties(context);
                        break;
                    case 14:
                        eventListeners = new EventListeners(context);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the ReaderContext class.
     */
    public ReaderContext() {
        resetDefaults();
    }

    private void resetDefaults() {
        disabled = false;
        // The largest 32-bit unsigned value serves as the default, and writeTo suppresses exactly
        // this value in the low 32 bits.
        maxLength = 4294967295L;
        printable = true;
        tabIndex = 0L;
        tabStop = true;
        convertEmptyToNull = false;
        echoChar = '*';
    }

    /**
     * Writes the content of the object to an XmlWriter
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        //Current element
        writer.addRelationship(prefix, name, null);
        //Attributes
        if (this.name != null) {
            // The writeTo parameter name hides the field, so this.name is needed here.
            writer.setAttribute("form:name", this.name); //$NON-NLS-1$
        }
        if (controlImplementation != null) {
            writer.setAttribute("form:control-implementation", controlImplementation); //$NON-NLS-1$
        }
        // form:id and form:value are written unconditionally, unlike the other string attributes.
        writer.setAttribute("form:id", id); //$NON-NLS-1$
        if (bind != null) {
            writer.setAttribute("xforms:bind", bind); //$NON-NLS-1$
        }
        // Boolean flags are written only when they differ from their resetDefaults value, so each
        // ternary below always yields the non-default text; here that is "true".
        if (disabled) {
            writer.setAttribute("form:disabled", disabled ? ("true") : ("false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // Only the low 32 bits are compared with the default: 10 writes form:max-length="10",
        // while 4294967295 and 8589934591 both have low bits 0xFFFFFFFF and are omitted.
        if ((maxLength & 4294967295L) != 4294967295L) {
            writer.setAttribute("form:max-length", XmlConvert.formatLong(maxLength)); //$NON-NLS-1$
        }
        if (!printable) {
            writer.setAttribute("form:printable", printable ? ("true") : ("false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // Likewise tab-index is written when its low 32 bits are non-zero: 3 is written, while 0
        // and 4294967296 are not.
        if ((tabIndex & 4294967295L) != 0) {
            writer.setAttribute("form:tab-index", XmlConvert.formatLong(tabIndex)); //$NON-NLS-1$
        }
        if (!tabStop) {
            writer.setAttribute("form:tab-stop", tabStop ? ("true") : ("false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (title != null) {
            writer.setAttribute("form:title", title); //$NON-NLS-1$
        }
        writer.setAttribute("form:value", value); //$NON-NLS-1$
        if (convertEmptyToNull) {
            writer.setAttribute("form:convert-empty-to-null", convertEmptyToNull ? ("true") : ("false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (echoChar != '*') {
            writer.setAttribute("form:echo-char", XmlConvert.formatChar(echoChar)); //$NON-NLS-1$
        }
        //Nested elements
        if (properties != null) {
            // Children are written after all attributes, properties before event-listeners,
            // whatever order they had in the input.
            properties.writeTo("form", writer, "properties");
        }
        if (eventListeners != null) {
            eventListeners.writeTo("office", writer, "event-listeners");
        }
        // Close current tag
        writer.endElement();
    }

}
