/*
 * Models a table's property element: seven boolean flag attributes, one fill choice, one effect
 * choice, one table style choice and an optional extension list. The element is read from an
 * XmlReader and written back through a TransitionalUriWriter. The static propertyNames table maps
 * names to indices that choose the parsing class, the cast in writeTo and the default object made
 * by the create methods. Indices 0 to 6 are the flags, 7 to 12 the fill kinds, 13 and 14 the
 * effect kinds, 15 and 16 the style forms, and 17 the extension list. writeTo always emits fill,
 * effect, style and extensions in that fixed order, whatever the input order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.vendor.document.office.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableProperties extends XmlElementBase {
    /**
     * Flags default to false and are written only when true, so a false flag never appears in the
     * output.
     */
    private boolean rtl;
    private boolean firstRow;
    private boolean firstCol;
    private boolean lastRow;
    private boolean lastCol;
    private boolean bandRow;
    private boolean bandCol;
    /**
     * Holds one of noFill, solidFill, gradFill, blipFill, pattFill or grpFill; when null, no fill
     * child is written.
     */
    private ElementHolder fillProperties;
    /**
     * Holds effectLst or effectDag, or null when there is no effect child.
     */
    private ElementHolder effectProperties;
    /**
     * Either a full tableStyle element or a tableStyleId whose target is a StyleGuid; the holder
     * name decides which.
     */
    private ElementHolder tableStyle;
    /**
     * Optional extLst child; when null it is omitted from output.
     */
    private ExtensionList6 extensionList;
    /**
     * These indices must stay aligned with the case labels in both parse handlers, in writeTo and
     * in the three create methods.
     */
    private final static StringIndexMap propertyNames = new StringIndexMap("rtl", "firstRow", "firstCol", "lastRow", "lastCol", "bandRow", "bandCol", "noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill", "effectLst", "effectDag", "tableStyle", "tableStyleId", "extLst");

    /**
     * Empty properties: all flags false and every slot null.
     */
    public TableProperties() {
        resetFlags();
    }

    /**
     * Attributes are read first, then children.
     */
    public TableProperties(XmlReader reader) {
        resetFlags();
        parseAttributes(reader, new XmlElementBase.AttributeHandler(){
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only indices 0 to 6 are attributes, each converted with
                // ValueConverter.toBoolean; any other attribute name is reported as not handled.
                switch (TableProperties.propertyNames.indexOf(name)) {
                    case 0:
                        TableProperties.this.rtl = ValueConverter.toBoolean(value);
                        return true;
                    case 1:
                        TableProperties.this.firstRow = ValueConverter.toBoolean(value);
                        return true;
                    case 2:
                        TableProperties.this.firstCol = ValueConverter.toBoolean(value);
                        return true;
                    case 3:
                        TableProperties.this.lastRow = ValueConverter.toBoolean(value);
                        return true;
                    case 4:
                        TableProperties.this.lastCol = ValueConverter.toBoolean(value);
                        return true;
                    case 5:
                        TableProperties.this.bandRow = ValueConverter.toBoolean(value);
                        return true;
                    case 6:
                        TableProperties.this.bandCol = ValueConverter.toBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler(){
            @Override
            public boolean handleChild(XmlReader current) {
                // When one group appears more than once, each later child replaces the earlier one
                // in its slot, so only the last fill, effect or style is kept. A repeated extLst
                // likewise replaces the previous one.
                switch (TableProperties.propertyNames.indexOf(reader.getLocalName())) {
                    case 7:
                        TableProperties.this.fillProperties = new ElementHolder("noFill", new GenericDrawElement(reader));
                        break;
                    case 8:
                        TableProperties.this.fillProperties = new ElementHolder("solidFill", new ColorChoice7(reader));
                        break;
                    case 9:
                        TableProperties.this.fillProperties = new ElementHolder("gradFill", new GradientFill(reader));
                        break;
                    case 10:
                        TableProperties.this.fillProperties = new ElementHolder("blipFill", new BlipFill2(reader));
                        break;
                    case 11:
                        TableProperties.this.fillProperties = new ElementHolder("pattFill", new PatternFillElement3(reader));
                        break;
                    case 12:
                        TableProperties.this.fillProperties = new ElementHolder("grpFill", new PlainElement3(reader));
                        break;
                    case 13:
                        TableProperties.this.effectProperties = new ElementHolder("effectLst", new EffectList(reader));
                        break;
                    case 14:
                        TableProperties.this.effectProperties = new ElementHolder("effectDag", new EffectContainer(reader));
                        break;
                    case 15:
                        TableProperties.this.tableStyle = new ElementHolder("tableStyle", new TableStyle2(reader));
                        break;
                    // tableStyleId carries its value as element text: moveToContent positions the
                    // reader, and readElementContentAsString returns the text that StyleGuid
                    // wraps.
                    case 16:
                        reader.moveToContent();
                        TableProperties.this.tableStyle = new ElementHolder("tableStyleId", new StyleGuid(reader.readElementContentAsString()));
                        break;
                    case 17:
                        TableProperties.this.extensionList = new ExtensionList6(reader);
                        break;
                    // Unknown children return false and leave every slot unchanged.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Called by both constructors; it sets only the flags, and the holder slots keep their null
     * defaults.
     */
    private void resetFlags() {
        this.rtl = false;
        this.firstRow = false;
        this.firstCol = false;
        this.lastRow = false;
        this.lastCol = false;
        this.bandRow = false;
        this.bandCol = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // Attributes follow this call and children follow the attributes; writeEndElement at the
        // end finishes the element.
        writer.addRelationship(prefix, elementName, null);
        // Inside each guard the flag is already true, so its attribute is written as 1.
        if (this.rtl) {
            writer.setAttribute("rtl", this.rtl ? "1" : "0");
        }
        if (this.firstRow) {
            writer.setAttribute("firstRow", this.firstRow ? "1" : "0");
        }
        if (this.firstCol) {
            writer.setAttribute("firstCol", this.firstCol ? "1" : "0");
        }
        if (this.lastRow) {
            writer.setAttribute("lastRow", this.lastRow ? "1" : "0");
        }
        if (this.lastCol) {
            writer.setAttribute("lastCol", this.lastCol ? "1" : "0");
        }
        if (this.bandRow) {
            writer.setAttribute("bandRow", this.bandRow ? "1" : "0");
        }
        if (this.bandCol) {
            writer.setAttribute("bandCol", this.bandCol ? "1" : "0");
        }
        // The holder name is mapped back to its index to pick the cast. A name outside the fill
        // range writes nothing for this slot.
        if (this.fillProperties != null) {
            switch (TableProperties.propertyNames.indexOf(this.fillProperties.getName())) {
                case 7:
                    ((GenericDrawElement)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 8:
                    ((ColorChoice7)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 9:
                    ((GradientFill)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 10:
                    ((BlipFill2)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 11:
                    ((PatternFillElement3)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 12:
                    ((PlainElement3)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
            }
        }
        if (this.effectProperties != null) {
            switch (TableProperties.propertyNames.indexOf(this.effectProperties.getName())) {
                case 13:
                    ((EffectList)this.effectProperties.getTarget()).writeTo("a", writer, this.effectProperties.getName());
                    break;
                case 14:
                    ((EffectContainer)this.effectProperties.getTarget()).writeTo("a", writer, this.effectProperties.getName());
            }
        }
        if (this.tableStyle != null) {
            switch (TableProperties.propertyNames.indexOf(this.tableStyle.getName())) {
                case 15:
                    ((TableStyle2)this.tableStyle.getTarget()).writeTo("a", writer, this.tableStyle.getName());
                    break;
                // The id is written as text: the StyleGuid value is converted to a string,
                // upper-cased and wrapped in braces. For example, a value whose string form is
                // 0a1b becomes {0A1B}.
                case 16:
                    writeText("a", writer, "tableStyleId", StringUtil.concat("{", StringUtil.toUpperInvariant(ValueConverter.convertToString(TypeUtil.as(this.tableStyle.getTarget(), StyleGuid.class).getValue())), "}"), false);
            }
        }
        // The extension list is always written under the element name extLst.
        if (this.extensionList != null) {
            this.extensionList.writeTo("a", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * The argument is cast to ExtensionList6, so any other DrawingContainer type throws
     * ClassCastException; null passes the cast and clears the slot.
     */
    public final void setExtensionList(DrawingContainer extensionList) {
        this.extensionList = (ExtensionList6) extensionList;
    }

    /**
     * Each create method fills an empty slot with a default object for the given name and returns
     * its holder. A filled slot, or a name outside that group, throws InvalidOperationException.
     * No setter exists for fill or effect, so a filled fill or effect slot cannot be replaced
     * through this class.
     */
    public final ElementHolder createEffectProperties(String name) {
        if (this.effectProperties != null) {
            throw new InvalidOperationException("EffectProperties already is initialized.");
        }
        switch (TableProperties.propertyNames.indexOf(name)) {
            case 13:
                this.effectProperties = new ElementHolder("effectLst", new EffectList());
                break;
            case 14:
                this.effectProperties = new ElementHolder("effectDag", new EffectContainer());
                break;
            default:
                throw new InvalidOperationException(StringUtil.concat("Wrong element: ", name));
        }
        return this.effectProperties;
    }

    public final ElementHolder createFillProperties(String name) {
        if (this.fillProperties != null) {
            throw new InvalidOperationException("FillProperties already is initialized.");
        }
        switch (TableProperties.propertyNames.indexOf(name)) {
            case 7:
                this.fillProperties = new ElementHolder("noFill", new GenericDrawElement());
                break;
            case 8:
                this.fillProperties = new ElementHolder("solidFill", new ColorChoice7());
                break;
            case 9:
                this.fillProperties = new ElementHolder("gradFill", new GradientFill());
                break;
            case 10:
                this.fillProperties = new ElementHolder("blipFill", new BlipFill2());
                break;
            case 11:
                this.fillProperties = new ElementHolder("pattFill", new PatternFillElement3());
                break;
            case 12:
                this.fillProperties = new ElementHolder("grpFill", new PlainElement3());
                break;
            default:
                throw new InvalidOperationException(StringUtil.concat("Wrong element: ", name));
        }
        return this.fillProperties;
    }

    /**
     * tableStyleId starts as a default StyleGuid; unlike setTableStyle, this refuses to replace an
     * existing style.
     */
    public final ElementHolder createTableStyle(String name) {
        if (this.tableStyle != null) {
            throw new InvalidOperationException("TableStyle already is initialized.");
        }
        switch (TableProperties.propertyNames.indexOf(name)) {
            case 15:
                this.tableStyle = new ElementHolder("tableStyle", new TableStyle2());
                break;
            case 16:
                this.tableStyle = new ElementHolder("tableStyleId", new StyleGuid());
                break;
            default:
                throw new InvalidOperationException(StringUtil.concat("Wrong element: ", name));
        }
        return this.tableStyle;
    }

    public final boolean isRtl() {
        return this.rtl;
    }

    public final void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    public final boolean isFirstRow() {
        return this.firstRow;
    }

    public final void setFirstRow(boolean firstRow) {
        this.firstRow = firstRow;
    }

    public final boolean isFirstCol() {
        return this.firstCol;
    }

    public final void setFirstCol(boolean firstCol) {
        this.firstCol = firstCol;
    }

    public final boolean isLastRow() {
        return this.lastRow;
    }

    public final void setLastRow(boolean lastRow) {
        this.lastRow = lastRow;
    }

    public final boolean isLastCol() {
        return this.lastCol;
    }

    public final void setLastCol(boolean lastCol) {
        this.lastCol = lastCol;
    }

    public final boolean isBandRow() {
        return this.bandRow;
    }

    public final void setBandRow(boolean bandRow) {
        this.bandRow = bandRow;
    }

    public final boolean isBandCol() {
        return this.bandCol;
    }

    public final void setBandCol(boolean bandCol) {
        this.bandCol = bandCol;
    }

    /**
     * Null until a fill child is parsed or createFillProperties is called.
     */
    public final ElementHolder getFillProperties() {
        return this.fillProperties;
    }

    public final ElementHolder getEffectProperties() {
        return this.effectProperties;
    }

    public final ElementHolder getTableStyle() {
        return this.tableStyle;
    }

    /**
     * Replaces the slot with no check, including with null. A holder named other than tableStyle
     * or tableStyleId writes nothing in writeTo.
     */
    public final void setTableStyle(ElementHolder value) {
        this.tableStyle = value;
    }

    /**
     * Returns the stored list typed as DrawingContainer, or null when none was parsed or set.
     */
    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }
}
