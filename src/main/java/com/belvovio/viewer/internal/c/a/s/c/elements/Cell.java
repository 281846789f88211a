/*
 * Reads one spreadsheet cell element from an XmlReader and writes it back through a
 * TransitionalUriWriter. The constructor first stores the attributes r, s, t, cm, vm and ph in
 * fields, then turns the child elements f, v, is and extLst into objects or text. One
 * StringIndexMap serves both steps: attribute names take cases 0–5 and child names take cases 6–9.
 * writeTo writes the attributes and then the children in the same order, leaving out values that
 * equal their defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Cell extends XmlElementBase
{
    private String ref;
    private long sharedIndex;
    private byte type;
    private long cellMetadata;
    private long valueMetadata;
    private boolean showPhonetic;
    private CellFormula formula;
    private String value;
    private SharedStringItem inlineString;
    private ExtensionList2 extensionList;
    /**
     * Holds the code for "n". writeTo leaves out the t attribute whenever type equals this value,
     * and resetState starts every cell with it.
     */
    public static final byte DEFAULT_TYPE = CellType.parseCode("n");

    /**
     * Indices 0–5 are attribute names and 6–9 are child local names, and both switch statements
     * use these positions as case labels, so inserting or reordering a name shifts every later
     * case.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
            "r",
            "s",
            "t",
            "cm",
            "vm",
            "ph",
            "f",
            "v",
            "is",
            "extLst");

    public Cell(final XmlReader reader)
    {
        super();
        // Must run before parseAttributes: parsing overwrites only the attributes that are
        // present, so any missing attribute keeps the default set here.
        resetState();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // Any name outside 0–5 returns false and is not stored, including a child name
                // such as "f" if it turns up as an attribute.
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        ref = value;
                        return true;
                    case 1:
                        // The unsigned value is stored in a long. writeTo tests and writes only
                        // its low 32 bits.
                        sharedIndex = parseUnsignedLong(value);
                        return true;
                    case 2:
                        type = CellType.parseCode(value);
                        return true;
                    case 3:
                        cellMetadata = parseUnsignedLong(value);
                        return true;
                    case 4:
                        valueMetadata = parseUnsignedLong(value);
                        return true;
                    case 5:
                        showPhonetic = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader childReader)
            {
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 6:
                        formula = new CellFormula(reader);
                        break;
                    case 7:
                        // When the element is empty the loop is skipped, so value keeps only what
                        // this first readString returned.
                        value = reader.readString();
                        // append the text of the following nodes up to the end-element node (type 15)
                        if (reader.isEmptyElement() == false)
                            while (reader.getNodeType() != 15)
                            {
                                reader.read();
                                value = StringUtil.concat(value, reader.readString());
                            }
                        break;
                    case 8:
                        inlineString = new SharedStringItem(reader);
                        break;
                    case 9:
                        extensionList = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public Cell()
    {
        super();
        resetState();
    }

    /**
     * Resets only the scalar fields. ref, formula, value, inlineString and extensionList stay null
     * on a new object, and writeTo treats null as absent.
     */
    private void resetState()
    {
        sharedIndex = 0;
        type = DEFAULT_TYPE;
        cellMetadata = 0;
        valueMetadata = 0;
        showPhonetic = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);

        // For s, cm and vm only the low 32 bits are tested. For example, a stored 4294967296 masks
        // to 0, so s is not written at all.
        if (ref != null) writer.setAttribute("r", ref);
        // unsigned 32-bit values are written only when non-zero
        if ((sharedIndex & 0xFFFFFFFFL) != 0)
            writer.setAttribute("s", ValueConverter.formatUnsignedInt(sharedIndex));
        if (type != DEFAULT_TYPE) writer.setAttribute("t", CellType.toName(type));
        if ((cellMetadata & 0xFFFFFFFFL) != 0)
            writer.setAttribute("cm", ValueConverter.formatUnsignedInt(cellMetadata));
        if ((valueMetadata & 0xFFFFFFFFL) != 0)
            writer.setAttribute("vm", ValueConverter.formatUnsignedInt(valueMetadata));
        // ph is written only when it is true, so its value on output is always "1".
        if (showPhonetic) writer.setAttribute("ph", showPhonetic ? "1" : "0");

        // Children use the fixed prefix "ssml" whatever prefix was passed in, and they always come
        // out in the order f, v, is, extLst.
        if (formula != null) formula.writeTo("ssml", writer, "f");
        if (value != null) writeText("ssml", writer, "v", value, true);
        if (inlineString != null) inlineString.writeTo("ssml", writer, "is");
        if (extensionList != null) extensionList.writeTo("ssml", writer, "extLst");

        writer.writeEndElement();
    }

    public final void setFormula(CellFormula value)
    {
        formula = value;
    }

    public final String getRef()
    {
        return this.ref;
    }

    public final void setRef(String value)
    {
        this.ref = value;
    }

    public final long getSharedIndex()
    {
        return this.sharedIndex;
    }

    public final void setSharedIndex(long value)
    {
        this.sharedIndex = value;
    }

    public final byte getType()
    {
        return this.type;
    }

    public final void setType(byte value)
    {
        this.type = value;
    }

    public final CellFormula getFormula()
    {
        return this.formula;
    }

    public final String getValue()
    {
        return this.value;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }
}
