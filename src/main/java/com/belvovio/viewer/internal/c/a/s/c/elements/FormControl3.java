/*
 * Models a form control element with numeric value bounds, identity and binding strings, behavior
 * flags, and optional properties and event-listener children. The reading constructor first
 * restores defaults, then lets recognized attributes overwrite them and parses the two known child
 * elements. writeTo serializes the same state back. It writes the four numeric values and the id
 * unconditionally, and the other attributes only when set or different from their defaults. One
 * ATTRIBUTES table serves both attribute names (indexes 0 to 16) and child element names (17 and
 * 18).
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormControl3 extends XmlElementBase
{

    public FormControl3(XmlReader reader)
    {
        // Called before parsing so that attribute values overwrite the defaults and not the other
        // way round.
        resetDefaults();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        // The qualified this is needed because the handler parameter named value
                        // shadows the field.
                        FormControl3.this.value = parseDouble(value);
                        return true;

                    case 1:
                        currentValue = parseDouble(value);
                        return true;

                    case 2:
                        minValue = parseDouble(value);
                        return true;

                    case 3:
                        maxValue = parseDouble(value);
                        return true;

                    case 4:
                        // Likewise the parameter name shadows the field, hence the qualified
                        // reference.
                        FormControl3.this.name = value;
                        return true;

                    case 5:
                        controlImplementation = value;
                        return true;

                    case 6:
                        id = value;
                        return true;

                    case 7:
                        bind = value;
                        return true;

                    case 8:
                        disabled = ValueConverter.parseBoolean(value);
                        return true;

                    case 9:
                        // Parsed as unsigned; the writer for maxLength and tabIndex compares only
                        // the low 32 bits.
                        maxLength = parseUnsignedLong(value);
                        return true;

                    case 10:
                        printable = ValueConverter.parseBoolean(value);
                        return true;

                    case 11:
                        FormControl3.this.readonly = ValueConverter.parseBoolean(value);
                        return true;

                    case 12:
                        tabIndex = parseUnsignedLong(value);
                        return true;

                    case 13:
                        tabStop = ValueConverter.parseBoolean(value);
                        return true;

                    case 14:
                        title = value;
                        return true;

                    case 15:
                        convertEmptyToNull = ValueConverter.parseBoolean(value);
                        return true;

                    case 16:
                        dataField = value;
                        return true;

                }
                // Names outside the table return false, leaving the attribute unhandled here.
                return false;
            }
        });

        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader current)
            {
                // Children are matched by local name against entries 17 and 18; if a child appears
                // twice, the later one replaces the earlier.
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 17:
                        properties = new DocumentFormProperties(reader);
                        return true;

                    case 18:
                        eventListeners = new EventListeners(reader);
                        return true;

                }
                return false;
            }
        });
    }

    private double value;

    private double currentValue;

    private double minValue;

    private double maxValue;

    private String name;

    private String controlImplementation;

    private String id;

    private String bind;

    private boolean disabled;

    private long maxLength;

    private boolean printable;

    private boolean readonly;

    private long tabIndex;

    private boolean tabStop;

    private String title;

    private boolean convertEmptyToNull;

    private String dataField;

    // Child elements
    private DocumentFormProperties properties;

    private EventListeners eventListeners;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
        "form:value",
        "form:current-value",
        "form:min-value",
        "form:max-value",
        "form:name",
        "form:control-implementation",
        "form:id",
        "xforms:bind",
        "form:disabled",
        "form:max-length",
        "form:printable",
        "form:readonly",
        "form:tab-index",
        "form:tab-stop",
        "form:title",
        "form:convert-empty-to-null",
        "form:data-field",
        "properties",
        "event-listeners"
    );

    // Constructors


    public FormControl3()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // Float.NaN widens to a double NaN, so all four numeric values start as NaN until an
        // attribute supplies a number.
        this.value = Float.NaN;
        currentValue = Float.NaN;
        minValue = Float.NaN;
        maxValue = Float.NaN;
        disabled = false;
        // 4294967295 is the largest unsigned 32-bit value; writeTo treats it as the default and
        // omits form:max-length.
        maxLength = 4294967295L;
        printable = true;
        this.readonly = false;
        tabIndex = 0;
        tabStop = true;
        convertEmptyToNull = false;
    }


    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespacePrefix, localName, null);

        // The four numeric values are written even while still NaN; what text that produces is up
        // to ValueConverter.formatDouble.
        writer.setAttribute("form:value", ValueConverter.formatDouble(this.value));

        writer.setAttribute("form:current-value", ValueConverter.formatDouble(currentValue));

        writer.setAttribute("form:min-value", ValueConverter.formatDouble(minValue));

        writer.setAttribute("form:max-value", ValueConverter.formatDouble(maxValue));

        if (this.name != null)
            writer.setAttribute("form:name", this.name);

        if (this.controlImplementation != null)
            writer.setAttribute("form:control-implementation", this.controlImplementation);

        // form:id is set even when no id was parsed, unlike the optional strings around it.
        writer.setAttribute("form:id", this.id);

        if (bind != null)
            writer.setAttribute("xforms:bind", bind);

        // Boolean flags are written only when they differ from their defaults, so the ternary
        // always yields the non-default text, here "true".
        if (disabled != false)
            writer.setAttribute("form:disabled", disabled ? "true" : "false");

        // Only the low 32 bits are compared. 4294967295 is omitted, and so is 8589934591
        // (0x1FFFFFFFF), whose low 32 bits are all ones, while 1000 is written.
        if ((maxLength & 0xffffffffL) != 4294967295L)
            writer.setAttribute("form:max-length", ValueConverter.formatLong(maxLength));

        if (printable != true)
            writer.setAttribute("form:printable", printable ? "true" : "false");

        if (this.readonly != false)
            writer.setAttribute("form:readonly", this.readonly ? "true" : "false");

        // The tab index is masked the same way: 0 and 4294967296 both mask to 0 and are skipped,
        // while 5 is written.
        if ((tabIndex & 0xffffffffL) != 0)
            writer.setAttribute("form:tab-index", ValueConverter.formatLong(tabIndex));

        if (tabStop != true)
            writer.setAttribute("form:tab-stop", tabStop ? "true" : "false");

        if (this.title != null)
            writer.setAttribute("form:title", this.title);

        if (this.convertEmptyToNull != false)
            writer.setAttribute("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");

        if (this.dataField != null)
            writer.setAttribute("form:data-field", this.dataField);

        // Child elements follow all attributes and are written with the fixed prefixes form and
        // office, regardless of how they were read.
        if (this.properties != null)
            this.properties.writeTo("form", writer, "properties");

        if (this.eventListeners != null)
            this.eventListeners.writeTo("office", writer, "event-listeners");

        writer.writeEndElement();
    }

}
