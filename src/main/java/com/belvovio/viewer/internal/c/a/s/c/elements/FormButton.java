/*
 * Reads and writes a form button element with fourteen attributes and two optional child elements,
 * properties and event-listeners. A single key map covers both: indices 0 to 13 are used by the
 * attribute handler and 14 and 15 by the child handler, so each reacts only to its own range.
 * Defaults are set before parsing, so attributes present in the input overwrite them. writeTo
 * omits most attributes that are null or still hold their default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormButton extends XmlElementBase {
    private String formName;
    private String controlImplementation;
    private String formId;
    private String bind;
    /**
     * Holds a code from ActionTypeCodec, not the attribute text.
     */
    private int buttonType;
    private boolean disabled;
    private String imageData;
    private boolean printable;
    /**
     * Kept in a long, parsed as unsigned, and masked to 32 bits on output.
     */
    private long tabIndex;
    private boolean tabStop;
    private String targetFrame;
    private String href;
    private String title;
    private String value;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;
    /**
     * The code that ActionTypeCodec assigns to "push"; writeTo leaves form:button-type out when
     * the value equals it.
     */
    public static final int DEFAULT_BUTTON_TYPE = ActionTypeCodec.parseActionType("push");
    /**
     * Indexes 0 to 13 are attribute names including their namespace prefix; 14 and 15 are child
     * local names without one.
     */
    private static final StringIndexMap keys = new StringIndexMap("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:button-type", "form:disabled", "form:image-data", "form:printable", "form:tab-index", "form:tab-stop", "office:target-frame", "xlink:href", "form:title", "form:value", "properties", "event-listeners");

    public FormButton(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Names outside 0 to 13 return false, including the two child names.
                switch (keys.indexOf(name)) {
                    case 0:
                        formName = value;
                        break;
                    case 1:
                        controlImplementation = value;
                        break;
                    case 2:
                        formId = value;
                        break;
                    case 3:
                        bind = value;
                        break;
                    case 4:
                        buttonType = ActionTypeCodec.parseActionType(value);
                        break;
                    case 5:
                        disabled = ValueConverter.parseBoolean(value);
                        break;
                    case 6:
                        imageData = value;
                        break;
                    case 7:
                        printable = ValueConverter.parseBoolean(value);
                        break;
                    case 8:
                        tabIndex = XmlElementBase.parseUnsignedLong(value);
                        break;
                    case 9:
                        tabStop = ValueConverter.parseBoolean(value);
                        break;
                    case 10:
                        targetFrame = value;
                        break;
                    case 11:
                        href = value;
                        break;
                    case 12:
                        title = value;
                        break;
                    case 13:
                        // Qualified with FormButton.this because the parameter named value hides
                        // the field.
                        FormButton.this.value = value;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only local names at index 14 or 15 are taken; a repeated child replaces the
                // earlier object.
                switch (keys.indexOf(reader.getLocalName())) {
                    case 14:
                        properties = new DocumentFormProperties(reader);
                        break;
                    case 15:
                        eventListeners = new EventListeners(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormButton() {
        initDefaults();
    }

    /**
     * Defaults are a push button, enabled, printable, tab index 0, in the tab order, with target
     * frame "_blank"; the remaining fields are left as they are.
     */
    private void initDefaults() {
        buttonType = DEFAULT_BUTTON_TYPE;
        disabled = false;
        printable = true;
        tabIndex = 0;
        tabStop = true;
        targetFrame = "_blank";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (formName != null) {
            writer.setAttribute("form:name", formName);
        }
        if (controlImplementation != null) {
            writer.setAttribute("form:control-implementation", controlImplementation);
        }
        // Written with no null check, unlike the optional attributes around it.
        writer.setAttribute("form:id", formId);
        if (bind != null) {
            writer.setAttribute("xforms:bind", bind);
        }
        // Only a non-default type is written, formatted back to text by ActionTypeCodec.
        if (buttonType != DEFAULT_BUTTON_TYPE) {
            writer.setAttribute("form:button-type", ActionTypeCodec.formatActionType(buttonType));
        }
        if (disabled) {
            // Inside this branch disabled is true, so the text written is always "true".
            writer.setAttribute("form:disabled", disabled ? "true" : "false");
        }
        if (imageData != null) {
            writer.setAttribute("form:image-data", imageData);
        }
        if (!printable) {
            writer.setAttribute("form:printable", printable ? "true" : "false");
        }
        // the tab index is an unsigned 32-bit value
        if ((tabIndex & 0xFFFFFFFFL) != 0) {
            // For example a tabIndex of 0x100000000L has zero low 32 bits, so like 0 it writes
            // nothing.
            writer.setAttribute("form:tab-index", ValueConverter.formatUnsigned(tabIndex));
        }
        if (!tabStop) {
            writer.setAttribute("form:tab-stop", tabStop ? "true" : "false");
        }
        // Calling equals on the literal keeps this check from throwing when targetFrame is null.
        if (!"_blank".equals(targetFrame)) {
            writer.setAttribute("office:target-frame", targetFrame);
        }
        if (href != null) {
            writer.setAttribute("xlink:href", href);
        }
        if (title != null) {
            writer.setAttribute("form:title", title);
        }
        // Also written unconditionally, like form:id.
        writer.setAttribute("form:value", value);
        // Children follow all attributes, properties first, and each is written only when it has
        // been read.
        if (properties != null) {
            properties.writeTo("form", writer, "properties");
        }
        if (eventListeners != null) {
            eventListeners.writeTo("office", writer, "event-listeners");
        }
        writer.endElement();
    }
}
