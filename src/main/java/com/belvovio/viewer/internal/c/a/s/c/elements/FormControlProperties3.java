/*
 * Models the attributes and two child elements of a form control, reading them from XML and
 * writing them back. Both constructors call initDefaults first, so any attribute missing from the
 * input keeps its default. The reading constructor then matches each qualified attribute name
 * against FORM_KEYS and afterwards parses the properties and event-listeners children. writeTo
 * emits the attributes, leaving out most of those still equal to their defaults, and then writes
 * the children. The delay is kept in one TimeSpan2 instance that is filled by copying rather than
 * replaced.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Attribute names are matched together with their namespace prefixes, such as "form:name". Indices
 * 0 to 15 of FORM_KEYS are attributes, and 16 and 17 are child elements.
 */
public class FormControlProperties3 extends XmlElementBase {
    // form:name
    // form:control-implementation
    // form:id
    // xforms:bind
    // form:disabled (false)
    private String formName;
    private String controlImplementation;
    private String id;
    private String bind;
    private boolean disabled;
    private boolean printable;
    /**
     * Stored as a long so that unsigned 32-bit values fit; writeTo compares only the low 32 bits.
     */
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String formValue;
    private String maxValue;
    private String minValue;
    /**
     * Like pageStepSize, this defaults to 4294967295, which is 0xFFFFFFFF, the largest unsigned
     * 32-bit value; that value is not written out.
     */
    private long stepSize;
    private long pageStepSize;
    /**
     * Created once and then overwritten in place through copyTo, both by initDefaults and by the
     * parser.
     */
    private TimeSpan2 delayForRepeat = new TimeSpan2();
    private int orientation;
    private DocumentFormProperties properties;
    private EventListeners eventListeners;

    // form:printable (true)
    // form:tab-index (0)
    // form:tab-stop (true)
    // form:title
    // form:value
    // form:max-value
    // form:min-value
    // form:step-size (4294967295)
    // form:page-step-size (4294967295)
    // form:delay-for-repeat
    // form:orientation
    // properties
    // event-listeners
    public static final TimeSpan2 DEFAULT_DELAY = TimeSpan2.DEFAULT_VALUE.copy();

    private static final StringIndexMap FORM_KEYS = new StringIndexMap("form:name", "form:control-implementation",
            "form:id", "xforms:bind", "form:disabled", "form:printable", "form:tab-index", "form:tab-stop",
            "form:title", "form:value", "form:max-value", "form:min-value", "form:step-size", "form:page-step-size",
            "form:delay-for-repeat", "form:orientation", "properties", "event-listeners");

    /** Initializes a new instance of the FormControlProperties3 class.

    @param reader The reader.*/
    public FormControlProperties3(XmlReader reader) {
        // Defaults must be set before parsing; otherwise a missing form:printable would leave
        // printable false instead of true.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only indices 0 to 15 have attribute cases. A name at 16 or 17, or an unknown
                // name, falls through to return false.
                switch (FORM_KEYS.indexOf(name)) {
                    case 0: {
                        formName = value;
                        return true;
                    }
                    case 1: {
                        controlImplementation = value;
                        return true;
                    }
                    case 2: {
                        id = value;
                        return true;
                    }
                    case 3: {
                        bind = value;
                        return true;
                    }
                    case 4: {
                        disabled = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 5: {
                        printable = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        // The text is parsed as an unsigned long, and writeTo later masks it to 32
                        // bits.
                        tabIndex = parseUnsignedLong(value);
                        return true;
                    }
                    case 7: {
                        tabStop = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 8: {
                        title = value;
                        return true;
                    }
                    case 9: {
                        formValue = value;
                        return true;
                    }
                    case 10: {
                        maxValue = value;
                        return true;
                    }
                    case 11: {
                        minValue = value;
                        return true;
                    }
                    case 12: {
                        stepSize = parseUnsignedLong(value);
                        return true;
                    }
                    case 13: {
                        pageStepSize = parseUnsignedLong(value);
                        return true;
                    }
                    case 14: {
                        // The parsed duration is copied into the existing delayForRepeat object
                        // instead of replacing the reference.
                        parseDuration(value).copyTo(delayForRepeat);
                        return true;
                    }
                    case 15: {
                        orientation = DirectionValues2.parse(value);
                        return true;
                    }
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Children are matched in the same map, where the properties and event-listeners
                // cases sit at indices 16 and 17.
                switch (FORM_KEYS.indexOf(reader.getLocalName())) {
                    case 16: {
                        properties = new DocumentFormProperties(reader);
                        break;
                    }
                    case 17: {
                        eventListeners = new EventListeners(reader);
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

    /** Initializes a new instance of the FormControlProperties3 class.*/
    public FormControlProperties3() {
        initDefaults();
    }

    /**
     * Shared by both constructors. Most of these values are the ones writeTo compares against when
     * deciding what to leave out.
     */
    private void initDefaults() {
        disabled = false;
        printable = true;
        tabIndex = 0;
        tabStop = true;
        stepSize = 4294967295L;
        pageStepSize = 4294967295L;
        // Copies into the field's own instance, so later changes to delayForRepeat do not touch
        // DEFAULT_DELAY.
        DEFAULT_DELAY.copyTo(delayForRepeat);
        orientation = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // Attributes; those equal to their defaults are omitted
        if (formName != null) {
            writer.setAttribute("form:name", formName);
        }
        if (controlImplementation != null) {
            writer.setAttribute("form:control-implementation", controlImplementation);
        }
        writer.setAttribute("form:id", id);
        if (bind != null) {
            writer.setAttribute("xforms:bind", bind);
        }
        if (disabled != false) {
            writer.setAttribute("form:disabled", disabled ? "true" : "false");
        }
        if (printable != true) {
            writer.setAttribute("form:printable", printable ? "true" : "false");
        }
        // Only the low 32 bits count: a tabIndex of 0x100000000L masks to 0 and is left out, just
        // like the default.
        if ((tabIndex & 0xFFFFFFFFL) != 0L) {
            writer.setAttribute("form:tab-index", ValueConverter.formatUnsignedLong(tabIndex));
        }
        if (tabStop != true) {
            writer.setAttribute("form:tab-stop", tabStop ? "true" : "false");
        }
        if (title != null) {
            writer.setAttribute("form:title", title);
        }
        writer.setAttribute("form:value", formValue);
        writer.setAttribute("form:max-value", maxValue);
        writer.setAttribute("form:min-value", minValue);
        // For example, a stepSize of -1L masks to 0xFFFFFFFF, equals the default and is left out,
        // while 10 masks to 10 and is written.
        if ((stepSize & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("form:step-size", ValueConverter.formatUnsignedLong(stepSize));
        }
        if ((pageStepSize & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("form:page-step-size", ValueConverter.formatUnsignedLong(pageStepSize));
        }
        // Written only when it differs from DEFAULT_DELAY, and formatDuration receives a copy
        // rather than the field itself.
        if (TimeSpan2.notEquals(delayForRepeat, DEFAULT_DELAY)) {
            writer.setAttribute("form:delay-for-repeat", formatDuration(delayForRepeat.copy()));
        }
        // Orientation 0 is the default and is not written; other values are turned back into text
        // through DirectionValues2.toName.
        if (orientation != 0) {
            writer.setAttribute("form:orientation", DirectionValues2.toName(orientation));
        }
        if (properties != null) {
            // The two children use the fixed prefixes "form" and "office", whatever the prefix
            // argument is.
            properties.writeTo("form", writer, "properties");
        }
        if (eventListeners != null) {
            eventListeners.writeTo("office", writer, "event-listeners");
        }
        writer.endElement();
    }
}
