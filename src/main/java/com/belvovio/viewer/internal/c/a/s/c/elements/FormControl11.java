/*
 * Models a form control element with twenty-one attributes and two optional children, properties
 * and event-listeners. The reading constructor sets defaults through initFields, overwrites them
 * from the attributes, then builds the children. writeTo emits the attributes in a fixed order,
 * followed by whichever children are present. Most attributes are written only when they are
 * non-null or differ from their defaults, so default values read from input are dropped on output.
 * form:id and form:value are always passed to the writer.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControl11 extends XmlElementBase {
    public FormControl11(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Each case stores one field; an unmatched name returns false, reporting the
                // attribute as not handled.
                switch (attributeKeys.indexOf(name)) {
                    case 0:
                        formName = value;
                        return true;
                    case 1:
                        controlImplementation = value;
                        return true;
                    case 2:
                        formId = value;
                        return true;
                    case 3:
                        xformsBind = value;
                        return true;
                    case 4:
                        buttonType = ActionTypeCodec.parseActionType(value);
                        return true;
                    case 5:
                        disabled = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        label = value;
                        return true;
                    case 7:
                        imageData = value;
                        return true;
                    case 8:
                        printable = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        // tabIndex is a long holding an unsigned value; writeTo checks only its
                        // low 32 bits.
                        tabIndex = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 10:
                        tabStop = ValueConverter.parseBoolean(value);
                        return true;
                    case 11:
                        targetFrame = value;
                        return true;
                    case 12:
                        href = value;
                        return true;
                    case 13:
                        title = value;
                        return true;
                    case 14:
                        // The qualified field name is needed because the handler's value parameter
                        // shadows the field.
                        FormControl11.this.value = value;
                        return true;
                    case 15:
                        // imagePosition uses 0 as its unset default, and writeTo tests for 0
                        // directly rather than against a named constant.
                        imagePosition = AlignmentEnum.parseAlignment(value);
                        return true;
                    case 16:
                        imageAlign = AlignmentMapper.parse(value);
                        return true;
                    case 17:
                        defaultButton = ValueConverter.parseBoolean(value);
                        return true;
                    case 18:
                        // toggle and focusOnClick are bytes so that, besides the parsed value,
                        // they can hold -1 for unset.
                        toggle = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 19:
                        focusOnClick = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 20:
                        xformsSubmission = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Child names share the attributeKeys map, so only its entries 21 and 22 are
                // handled here; any other name returns false.
                switch (attributeKeys.indexOf(reader.readName())) {
                    case 21:
                        formProperties = new DocumentFormProperties(reader);
                        break;
                    case 22:
                        eventListeners = new EventListeners(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormControl11() {
        initFields();
    }

    /**
     * These defaults must match the checks in writeTo. printable and tabStop start true and are
     * written only when false; targetFrame starts as "_blank" and is written only when it differs.
     */
    private void initFields() {
        buttonType = defaultButtonType;
        disabled = false;
        printable = true;
        tabIndex = 0L;
        tabStop = true;
        targetFrame = "_blank";
        imagePosition = 0;
        imageAlign = defaultImageAlign;
        defaultButton = false;
        // -1 means the attribute is not set
        toggle = -1;
        focusOnClick = -1;
    }

    private String formName;
    private String controlImplementation;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (formName != null)
            writer.setAttribute("form:name", formName);

        if (controlImplementation != null)
            writer.setAttribute("form:control-implementation", controlImplementation);

        // form:id is passed to the writer with no null check, as is form:value below.
        writer.setAttribute("form:id", formId);
        if (xformsBind != null)
            writer.setAttribute("xforms:bind", xformsBind);

        if (buttonType != defaultButtonType)
            writer.setAttribute("form:button-type", ActionTypeCodec.formatActionType(buttonType));

        if (disabled)
            writer.setAttribute("form:disabled", disabled ? "true" : "false");

        if (label != null)
            writer.setAttribute("form:label", label);

        if (imageData != null)
            writer.setAttribute("form:image-data", imageData);

        if (!printable)
            writer.setAttribute("form:printable", printable ? "true" : "false");

        // The mask keeps the low 32 bits. For example, a tabIndex of 4294967296 (2 to the 32) has
        // low bits 0 and is not written, while 5 is written.
        if ((tabIndex & 4294967295L) != 0)
            writer.setAttribute("form:tab-index", ValueConverter.formatUnsigned(tabIndex));

        if (!tabStop)
            writer.setAttribute("form:tab-stop", tabStop ? "true" : "false");

        // Because the literal is compared first, a null targetFrame counts as different and is
        // passed to the writer.
        if (!"_blank".equals(targetFrame))
            writer.setAttribute("office:target-frame", targetFrame);

        if (href != null)
            writer.setAttribute("xlink:href", href);

        if (title != null)
            writer.setAttribute("form:title", title);

        writer.setAttribute("form:value", value);
        if (imagePosition != 0)
            writer.setAttribute("form:image-position", AlignmentEnum.formatAlignment(imagePosition));

        if (imageAlign != defaultImageAlign)
            writer.setAttribute("form:image-align", AlignmentMapper.format(imageAlign));

        if (defaultButton)
            writer.setAttribute("form:default-button", defaultButton ? "true" : "false");

        // Only -1 means unset; 1 is written as "true" and any other value as "false".
        if (toggle != -1)
            writer.setAttribute("form:toggle", toggle == 1 ? "true" : "false");

        if (focusOnClick != -1)
            writer.setAttribute("form:focus-on-click", focusOnClick == 1 ? "true" : "false");

        if (xformsSubmission != null)
            writer.setAttribute("form:xforms-submission", xformsSubmission);

        // Children are written after all attributes: properties first with the form prefix, then
        // event-listeners with the office prefix.
        if (formProperties != null)
            formProperties.writeTo("form", writer, "properties");

        if (eventListeners != null)
            eventListeners.writeTo("office", writer, "event-listeners");

        writer.endElement();
    }

    private String formId;
    private String xformsBind;
    private int buttonType;
    /**
     * defaultButtonType and defaultImageAlign are filled in the static block from the "push" and
     * "center" codes. They serve both as initial values in initFields and as the values writeTo
     * omits.
     */
    public static final int defaultButtonType;
    private boolean disabled;
    private String label;
    private String imageData;
    private boolean printable;
    private long tabIndex;
    private boolean tabStop;
    private String targetFrame;
    private String href;
    private String title;
    private String value;
    private int imagePosition;
    private int imageAlign;
    public static final int defaultImageAlign;
    private boolean defaultButton;
    private byte toggle;
    private byte focusOnClick;
    private String xformsSubmission;
    private DocumentFormProperties formProperties;
    private EventListeners eventListeners;

    static {
        defaultButtonType = ActionTypeCodec.parseActionType("push");
        defaultImageAlign = AlignmentMapper.parse("center");
    }

    /**
     * The position of each name here fixes its case number in both handlers. Indices 0 to 20 are
     * attributes and 21 and 22 are child names, so inserting or reordering a name means
     * renumbering the switch cases too.
     */
    private static final StringIndexMap attributeKeys = new StringIndexMap(
            "form:name", "form:control-implementation", "form:id", "xforms:bind", "form:button-type", "form:disabled",
            "form:label", "form:image-data", "form:printable", "form:tab-index", "form:tab-stop", "office:target-frame",
            "xlink:href", "form:title", "form:value", "form:image-position", "form:image-align", "form:default-button",
            "form:toggle", "form:focus-on-click", "form:xforms-submission", "properties", "event-listeners");
}
