/*
 * Reads and writes one custom document property made of four attributes (fmtid, pid, name,
 * linkTarget) and at most one typed value child. The reading constructor handles the attributes
 * first and throws on any name outside the first four entries of attributeNames. It then visits
 * the child elements, keeps only i4, r4, r8, lpwstr, filetime and bool, and skips the other listed
 * value kinds. The stored value is a NamedChild whose name is the bare type name, so writeTo can
 * look it up in the same attributeNames table and emit it as a vt:-prefixed element. assignValue
 * builds the same six kinds from Java objects and works only while no value is set yet.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Date;

/**
 * A custom document property with a typed "vt:" value.
 */
public final class CustomPropertyElement extends XmlElementBase {

    /**
     * Written by writeTo with no null check, unlike name and linkTarget, so an instance built by
     * the empty constructor should have it set through setFmtId before writing.
     */
    private String fmtId;         // required
    /**
     * Stays 0 when no pid attribute is read, and writeTo still emits it as "0".
     */
    private int propertyId;         // required
    private String name;            // optional
    private String linkTarget;      // optional
    /**
     * Holds at most one value; its name is the type name without the "vt:" prefix (for example
     * "r8"), which doubles as the key writeTo looks up in attributeNames.
     */
    private NamedChild value;

    /**
     * The xml names of attributes and value child nodes that are bound to this element class.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "fmtid",
            "pid",
            "name",
            "linkTarget",
            "vector",                   // vt:vector
            "array",                    // vt:array
            "blob",                     // vt:blob
            "oblob",                    // vt:oblob
            "empty",                    // vt:empty
            "null",                     // vt:null
            "i1",                       // vt:i1
            "i2",                       // vt:i2
            "i4",                       // vt:i4
            "i8",                       // vt:i8
            "int",                      // vt:int
            "ui1",                      // vt:ui1
            "ui2",                      // vt:ui2
            "ui4",                      // vt:ui4
            "ui8",                      // vt:ui8
            "uint",                     // vt:uint
            "r4",                               // vt:r4
            "r8",                               // vt:r8
            "decimal",                  // vt:decimal
            "lpstr",                    // vt:lpstr
            "lpwstr",                   // vt:lpwstr
            "bstr",                     // vt:bstr
            "date",                     // vt:date
            "filetime",                 // vt:filetime
            "bool",                     // vt:bool
            "cy",                               // vt:cy
            "error",                    // vt:error
            "stream",                   // vt:stream
            "ostream",                  // vt:ostream
            "storage",                  // vt:storage
            "ostorage",                 // vt:ostorage
            "vstream",                  // vt:vstream
            "clsid",                    // vt:clsid
            "cf");                              // vt:cf

    /**
     * Create new instance of CustomPropertyElement and parse attributes
     *
     * @param reader Reader that is used to parse the node.
     */
    CustomPropertyElement(XmlReader reader) {

        // The element's own prefix is captured once and compared against the namespace looked up
        // for each attribute.
        final String namespaceAlias = reader.getPrefix();

        // Get xml attributes which are specified in the document

        while (reader.hasNextAttribute()) {
            // An attribute named exactly "xmlns" is passed over before any lookup, so it never
            // reaches the unknown-attribute check.
            if ("xmlns".equals(reader.getAttributeName())) continue;

            String namespaceUri = reader.lookupNamespace(reader.getAttributeName());

            // When the looked-up namespace equals the element's prefix, the name comes from
            // getLocalName(); otherwise it comes from getAttributeLocalName().
            String attributeLocalName = StringUtil.equals(namespaceUri, namespaceAlias)
                    ? reader.getLocalName()
                    : reader.getAttributeLocalName();

            // The table lists attribute names and value type names together, so an attribute
            // called "i4" gets index 12 and is rejected by the default branch like any other
            // unknown name.
            int index = attributeNames.indexOf(attributeLocalName);

            switch (index) {
                case 0:
                    fmtId = reader.getText();
                    continue;
                case 1:
                    // The text is parsed through ValueConverter.parseInt, so pid must be an
                    // integer literal, e.g. "2" gives propertyId 2.
                    propertyId = ValueConverter.parseInt(reader.getText());
                    continue;
                case 2:
                    name = reader.getText();
                    continue;
                case 3:
                    linkTarget = reader.getText();
                    continue;
                default:
                    // Every attribute other than fmtid, pid, name and linkTarget (and "xmlns")
                    // stops parsing with an exception naming the attribute's local name.
                    throw new com.belvovio.viewer.internal.c.a.s.b.InvalidStateException(StringUtil.concat("Unknown attribute \"", reader.getAttributeLocalName(), "\""));
            }
        }

        // Moves the reader from the attributes to content before the children are visited.
        reader.moveToContent();

        // The handler reads through the outer reader rather than the childReader argument,
        // matching the child's local name against the shared table.
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only indices 12, 20, 21, 24, 27 and 28 store a value and return true; every
                // other listed type skips its whole subtree and returns false, and names not in
                // the table return false without skipping.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 4:
                        reader.skip();
                        return false;

                    case 5:
                        reader.skip();
                        return false;

                    case 6:
                        reader.skip();
                        return false;

                    case 7:
                        reader.skip();
                        return false;

                    case 8:
                        reader.skip();
                        return false;


                    case 9:
                        reader.skip();
                        return false;


                    case 10:
                        reader.skip();
                        return false;


                    case 11:
                        reader.skip();
                        return false;


                    case 12:
                        // read() steps onto the element's text before getText(), and the integer
                        // is parsed with IntUtils.parseDefault.
                        reader.read();
                        value = new NamedChild("i4", IntUtils.parseDefault(reader.getText()));
                        return true;


                    case 13:
                        reader.skip();
                        return false;


                    case 14:
                        reader.skip();
                        return false;


                    case 15:
                        reader.skip();
                        return false;


                    case 16:
                        reader.skip();
                        return false;


                    case 17:
                        reader.skip();
                        return false;


                    case 18:
                        reader.skip();
                        return false;


                    case 19:
                        reader.skip();
                        return false;

                    case 20:
                        reader.read();
                        // Parsed as float, so the stored target is a float value that writeTo
                        // later casts back with float.class.
                        value = new NamedChild("r4", ValueConverter.parseFloat(reader.getText()));
                        return true;
                    case 21:
                        reader.read();
                        // Parsed as double, matching the double.class cast used in writeTo.
                        value = new NamedChild("r8", ValueConverter.parseDouble(reader.getText()));
                        return true;
                    case 22:
                        reader.skip();
                        return false;


                    case 23:
                        reader.skip();
                        return false;


                    case 24:
                        // The first text run is read, and for a non-empty element more runs are
                        // appended until getNodeType() returns 15, so text split across several
                        // nodes ends up as one string.
                        String text = reader.readElementText();
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                text = StringUtil.append(text, reader.readElementText());
                            }
                        }
                        // Always stored under "lpwstr", which is also what assignValue uses for
                        // any object that is not one of the other five kinds.
                        value = new NamedChild("lpwstr", text);
                        return true;
                    case 25:
                        reader.skip();
                        return false;


                    case 26:
                        reader.skip();
                        return false;


                    case 27:
                        reader.read();
                        // The text is parsed with the invariant culture and the option value 16,
                        // then converted with toDateTime() before being stored.
                        value = new NamedChild("filetime", DateTimeValue.parse(reader.getText(), CultureInfo2.getInvariantCulture(), 16).toDateTime());
                        return true;
                    case 28:
                        reader.read();
                        // Stored as the result of ValueConverter.parseBoolean, which writeTo casts
                        // back with boolean.class.
                        value = new NamedChild("bool", ValueConverter.parseBoolean(reader.getText()));
                        return true;
                    case 29:
                        reader.skip();
                        return false;


                    case 30:
                        reader.skip();
                        return false;


                    case 31:
                        reader.skip();
                        return false;


                    case 32:
                        reader.skip();
                        return false;


                    case 33:
                        reader.skip();
                        return false;


                    case 34:
                        reader.skip();
                        return false;


                    case 35:
                        reader.skip();
                        return false;

                    case 36:
                        reader.skip();
                        return false;


                    case 37:
                        reader.skip();
                        return false;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Create new empty instance.
     */
    CustomPropertyElement() {
    }

    /**
     * Write attributes of the current node
     *
     * @param prefix    The element namespace prefix
     * @param writer    Writer that is used to save the node.
     * @param localName The element name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Attributes are set right after this call and before any value child, and endElement at
        // the end closes the element.
        writer.addRelationship(prefix, localName, null);

        writer.setAttribute("fmtid", fmtId);
        // Always written, even when propertyId is still 0.
        writer.setAttribute("pid", ValueConverter.formatInt(propertyId));
        if (name != null)
            writer.setAttribute("name", name);
        if (linkTarget != null)
            writer.setAttribute("linkTarget", linkTarget);

        // Note: each value is written as an element with the "vt:" prefix

        if (value != null)
            switch (attributeNames.indexOf(value.getName())) {


                case 12:
                    // The target is cast to int because both the reader and assignValue store i4
                    // as an integer value.
                    writer.writeElement(StringUtil.concat("vt:", "i4"), ValueConverter.formatInt(TypeUtil.castTo(value.getTarget(), int.class)));
                    break;

                case 20:
                    writer.writeElement(StringUtil.concat("vt:", "r4"), ValueConverter.formatFloat(TypeUtil.castTo(value.getTarget(), float.class)));
                    break;


                case 21:
                    writer.writeElement(StringUtil.concat("vt:", "r8"), ValueConverter.formatDouble(TypeUtil.castTo(value.getTarget(), double.class)));
                    break;


                case 24:
                    // A direct String cast, which holds because both paths that create "lpwstr"
                    // store a String.
                    writer.writeElement(StringUtil.concat("vt:", "lpwstr"), (String) value.getTarget());
                    break;


                case 27:
                    writer.writeElement(StringUtil.concat("vt:", "filetime"),
                            ValueConverter.formatDateTime(TypeUtil.castTo(value.getTarget(), DateTimeValue.class).toDateTime(), "yyyy-MM-ddTHH:mm:ssZ"));
                    break;

                case 28:
                    writer.writeElement(StringUtil.concat("vt:", "bool"), ValueConverter.formatBoolean(TypeUtil.castTo(value.getTarget(), boolean.class)));
                    break;

            }

        writer.endElement();
    }


    /**
     * Chooses the type name from the runtime class of newValue and returns the stored NamedChild,
     * the same object getValue returns afterwards.
     */
    public final NamedChild assignValue(Object newValue) {

        // A value can be assigned only once; a second call, or a call after the reading
        // constructor stored a value, throws.
        if (value != null)
            throw new com.belvovio.viewer.internal.c.a.s.b.InvalidStateException("PropertyValue already is initialized.");

        // DateTimeValue is tested before Date, and a Date is converted with
        // DateTimeValue.fromDate, so both end up under "filetime".
        if (TypeUtil.isInstance(newValue, DateTimeValue.class))
            value = new NamedChild("filetime", newValue);
        else if (TypeUtil.isInstance(newValue, Date.class))
            value = new NamedChild("filetime", DateTimeValue.fromDate((Date) newValue));

        else if (TypeUtil.isInstance(newValue, Boolean.class))
            value = new NamedChild("bool", newValue);

        else if (TypeUtil.isInstance(newValue, Integer.class))
            value = new NamedChild("i4", newValue);

        else if (TypeUtil.isInstance(newValue, Float.class))
            value = new NamedChild("r4", newValue);


        else if (TypeUtil.isInstance(newValue, Double.class))
            value = new NamedChild("r8", newValue);

        else
            value = new NamedChild("lpwstr", newValue.toString());

        return value;
    }

    public final void setFmtId(String value) {
        fmtId = value;
    }

    public final void setPropertyId(int value) {
        propertyId = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final NamedChild getValue() {
        return value;
    }
}
