/*
 * Holds the attributes and two optional child elements of a form control, which are either read
 * from an XmlReader or built empty, and writes them back out. Both constructors call resetDefaults
 * first, and the reading constructor then fills fields from matching attributes and children.
 * writeTo emits an attribute only when its field is non-null or differs from its reset default.
 * The exceptions are id and value, which are passed to the writer unconditionally.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class FormControlProperties4 extends XmlElementBase {
    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private boolean disabled;
    private String label;
    private boolean printable;
    /**
     * Parsed as an unsigned long, but writeTo tests only its low 32 bits when deciding whether to
     * write it.
     */
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private String dataField;
    /**
     * These hold codes from SceneTypeCodec, AlignmentEnum, AlignmentMapper and CheckedState.
     * writeTo treats 0 as unset for all of them except imageAlign and state, which it compares
     * with their DEFAULT constants.
     */
    private int visualEffect;
    private int imagePosition;
    private int imageAlign;
    private int currentState;
    private boolean isTristate;
    private int state;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;

    /**
     * Computed once at class load by parsing "center". resetDefaults and writeTo both use it, so a
     * control left at this alignment writes no image-align attribute.
     */
    public static final int DEFAULT_IMAGE_ALIGN = com.belvovio.viewer.internal.c.a.s.c.elements.AlignmentMapper.parse("center");
    /**
     * Computed once at class load by parsing "unchecked". It serves as both the reset value and
     * the skip test for the state attribute in writeTo.
     */
    public static final int DEFAULT_STATE = CheckedState.parse("unchecked");

    /**
     * One lookup serves attributes and children. Indices 0 to 17 are attributes and 18 and 19 are
     * child elements. Every switch below relies on these positions, so inserting a name shifts
     * every later case.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES
            = new StringIndexMap(
            "form:name",
            "form:control-implementation",
            "form:id",
            "xforms:bind",
            "form:disabled",
            "form:label",
            "form:printable",
            "form:tab-index",
            "form:tab-stop",
            "form:title",
            "form:value",
            "form:data-field",
            "form:visual-effect",
            "form:image-position",
            "form:image-align",
            "form:current-state",
            "form:is-tristate",
            "form:state",
            "properties",
            "event-listeners");

    public FormControlProperties4(XmlReader reader) {
        // Defaults must be set before parsing so that any attribute missing from the input keeps
        // its default instead of the Java zero value; for example, printable and tabStop stay
        // true.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Any name outside cases 0 to 17 returns false and is reported as not handled,
                // including the child names at 18 and 19.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Qualified because the handler parameter shadows the field; the value
                        // field below is assigned the same way.
                        FormControlProperties4.this.name = value;
                        break;
                    case 1:
                        controlImplementation = value;
                        break;
                    case 2:
                        id = value;
                        break;
                    case 3:
                        bind = value;
                        break;
                    case 4:
                        disabled = ValueConverter.parseBoolean(value);
                        break;
                    case 5:
                        label = value;
                        break;
                    case 6:
                        printable = ValueConverter.parseBoolean(value);
                        break;
                    case 7:
                        tabIndex = XmlElementBase.parseUnsignedLong(value);
                        break;
                    case 8:
                        tabStop = ValueConverter.parseBoolean(value);
                        break;
                    case 9:
                        title = value;
                        break;
                    case 10:
                        FormControlProperties4.this.value = value;
                        break;
                    case 11:
                        dataField = value;
                        break;
                    case 12:
                        visualEffect = SceneTypeCodec.parse(value);
                        break;
                    case 13:
                        imagePosition = AlignmentEnum.parseAlignment(value);
                        break;
                    case 14:
                        imageAlign = AlignmentMapper.parse(value);
                        break;
                    case 15:
                        currentState = CheckedState.parse(value);
                        break;
                    case 16:
                        isTristate = ValueConverter.parseBoolean(value);
                        break;
                    case 17:
                        state = CheckedState.parse(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only positions 18 and 19 are matched here, so a child carrying any attribute
                // name falls to the default and returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
                    case 18:
                        properties = new DocumentFormProperties(reader);
                        break;
                    case 19:
                        eventListeners = new EventListeners(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormControlProperties4() {
        resetDefaults();
    }

    private void resetDefaults() {
        disabled = false;
        printable = true;
        tabIndex = 0;
        tabStop = true;
        visualEffect = 0;
        imagePosition = 0;
        imageAlign = DEFAULT_IMAGE_ALIGN;
        currentState = 0;
        isTristate = false;
        state = DEFAULT_STATE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Opens the output element, which endElement closes at the end. Attributes are set here
        // before any child element is written.
        writer.addRelationship(prefix, name, null);

        if (this.name != null) {
            writer.setAttribute("form:name", this.name);
        }
        if (controlImplementation != null) {
            writer.setAttribute("form:control-implementation", controlImplementation);
        }

        // id is passed even when null, and so is value further down, unlike the optional strings
        // around them.
        writer.setAttribute("form:id", id);

        if (bind != null) {
            writer.setAttribute("xforms:bind", bind);
        }
        // Booleans are written only when they differ from resetDefaults: disabled and isTristate
        // only when true, printable and tabStop only when false. Each ternary can therefore yield
        // just one string.
        if (disabled) {
            writer.setAttribute("form:disabled", (disabled ? "true" : "false"));
        }
        if (label != null) {
            writer.setAttribute("form:label", label);
        }
        if (!printable) {
            writer.setAttribute("form:printable", (printable ? "true" : "false"));
        }
        // The mask keeps the low 32 bits, so a tabIndex of 7 is written as "7" while 0, the reset
        // default, is left out.
        if ((tabIndex & 4294967295L) != 0) {
            writer.setAttribute("form:tab-index", ValueConverter.formatUnsignedLong(tabIndex));
        }
        if (!tabStop) {
            writer.setAttribute("form:tab-stop", (tabStop ? "true" : "false"));
        }
        if (title != null) {
            writer.setAttribute("form:title", title);
        }

        writer.setAttribute("form:value", value);

        if (dataField != null) {
            writer.setAttribute("form:data-field", dataField);
        }
        // 0 is the reset default for visualEffect, imagePosition and currentState, so only a
        // non-zero code that was parsed or set is formatted back to text.
        if (visualEffect != 0) {
            writer.setAttribute("form:visual-effect", SceneTypeCodec.format(visualEffect));
        }
        if (imagePosition != 0) {
            writer.setAttribute("form:image-position", AlignmentEnum.formatAlignment(imagePosition));
        }
        if (imageAlign != DEFAULT_IMAGE_ALIGN) {
            writer.setAttribute("form:image-align", AlignmentMapper.format(imageAlign));
        }
        if (currentState != 0) {
            writer.setAttribute("form:current-state", CheckedState.format(currentState));
        }
        if (isTristate) {
            writer.setAttribute("form:is-tristate", (isTristate ? "true" : "false"));
        }
        if (state != DEFAULT_STATE) {
            writer.setAttribute("form:state", CheckedState.format(state));
        }
        // Children follow the attributes: properties under the form prefix and event listeners
        // under office. Each is written only if it was read.
        if (properties != null) {
            properties.writeTo("form", writer, "properties");
        }
        if (eventListeners != null) {
            eventListeners.writeTo("office", writer, "event-listeners");
        }

        writer.endElement();
    }
}
