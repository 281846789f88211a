/*
 * Models a line's formatting: width, cap, compound type and alignment attributes plus optional
 * fill, dash, join, head and tail arrow, and extension children. One name table serves both
 * parsing and writing: indexes 0 to 3 are attributes and 4 to 15 child elements, and each
 * ElementHolder keeps the chosen child's name beside its object so writeTo can find the matching
 * type again. Unset scalars are marked by NaN or -1 and unset children by null, and writeTo skips
 * each of these. The add methods build a child in code but refuse a second one of the same kind,
 * while parsing just overwrites.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RuleEntry extends XmlElementBase {
    private double width;
    private byte capType;
    private byte compoundType;
    private byte alignment;
    /**
     * Holds one of noFill, solidFill, gradFill or pattFill; the holder's name decides which cast
     * writeTo uses on its target.
     */
    private ElementHolder fillProperties;
    /**
     * Holds either prstDash or custDash, chosen the same way.
     */
    private ElementHolder dashProperties;
    /**
     * Holds round, bevel or miter.
     */
    private ElementHolder joinProperties;
    private ArrowHead headEnd;
    private ArrowHead tailEnd;
    private ExtensionList6 extensionList;
    /**
     * Shared by attribute parsing, child parsing, writeTo and the add methods; a holder name that
     * is missing from the table, or sits in another group's range, is written by no switch and
     * rejected by every add method.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("w", "cap", "cmpd", "algn", "noFill", "solidFill", "gradFill", "pattFill", "prstDash", "custDash", "round", "bevel", "miter", "headEnd", "tailEnd", "extLst");

    /**
     * initDefaults runs first and attributes are read before children, so anything absent stays at
     * NaN, -1 or null.
     */
    public RuleEntry(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String string) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    // Example: w="9525" is read as 9525 / 12700 = 0.75 points.
                    case 0: {
                        // width is given in EMU, stored in points
                        RuleEntry.this.width = ValueConverter.toInt32(string) / 12700.0;
                        return true;
                    }
                    case 1: {
                        // LineCap, CompoundLineMap and TextDirectionParser each turn the text into
                        // a byte code that the matching format call in writeTo turns back into
                        // text.
                        RuleEntry.this.capType = LineCap.parse(string);
                        return true;
                    }
                    case 2: {
                        RuleEntry.this.compoundType = CompoundLineMap.parseLineType(string);
                        return true;
                    }
                    case 3: {
                        RuleEntry.this.alignment = TextDirectionParser.parse(string);
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Index ranges keep the three child kinds apart: 4 to 7 set fill, 8 and 9 dash, 10
                // to 12 join. A second child of the same kind replaces the first here, whereas the
                // add methods throw.
                switch (ATTRIBUTE_NAMES.indexOf(reader.ioF())) {
                    case 4: {
                        RuleEntry.this.fillProperties = new ElementHolder("noFill", new GenericDrawElement(reader));
                        break;
                    }
                    case 5: {
                        RuleEntry.this.fillProperties = new ElementHolder("solidFill", new ColorChoice7(reader));
                        break;
                    }
                    case 6: {
                        RuleEntry.this.fillProperties = new ElementHolder("gradFill", new GradientFill(reader));
                        break;
                    }
                    case 7: {
                        RuleEntry.this.fillProperties = new ElementHolder("pattFill", new PatternFillElement3(reader));
                        break;
                    }
                    case 8: {
                        RuleEntry.this.dashProperties = new ElementHolder("prstDash", new NumberValueElement(reader));
                        break;
                    }
                    case 9: {
                        RuleEntry.this.dashProperties = new ElementHolder("custDash", new DatasetList(reader));
                        break;
                    }
                    case 10: {
                        RuleEntry.this.joinProperties = new ElementHolder("round", new SimpleElement(reader));
                        break;
                    }
                    case 11: {
                        RuleEntry.this.joinProperties = new ElementHolder("bevel", new DefaultElement2(reader));
                        break;
                    }
                    case 12: {
                        RuleEntry.this.joinProperties = new ElementHolder("miter", new LimitElement(reader));
                        break;
                    }
                    case 13: {
                        RuleEntry.this.headEnd = new ArrowHead(reader);
                        break;
                    }
                    case 14: {
                        RuleEntry.this.tailEnd = new ArrowHead(reader);
                        break;
                    }
                    case 15: {
                        RuleEntry.this.extensionList = new ExtensionList6(reader);
                        break;
                    }
                    // Indexes 0 to 3 belong to attributes, so those names and any unknown name
                    // land here and return false.
                    default: {
                        return false;
                    }
                }
                return true;
            }

        });
    }

    /**
     * Leaves every attribute unset and every child null, ready for the setters and add methods.
     */
    public RuleEntry() {
        this.initDefaults();
    }

    /**
     * NaN and -1 are the "not set" markers writeTo tests for, so a width of NaN or a code of -1
     * cannot be told apart from absence.
     */
    private void initDefaults() {
        this.width = Double.NaN;
        this.capType = -1;
        this.compoundType = -1;
        this.alignment = -1;
    }

    @Override
    public void writeTo(String string, TransitionalUriWriter writer, String string2) {
        // When the DrawingML namespace URI does not resolve to prefix "a", the URI is passed along
        // with the element; when it does, null is passed. Every child below is written with prefix
        // "a".
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(string, string2, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.addRelationship(string, string2, null);
        }
        // DoubleHelper.isNaN is needed because NaN never equals itself; a width of 0.75 writes
        // back as 0.75 * 12700 = "9525".
        if (!DoubleHelper.isNaN(this.width)) {
            writer.setAttribute("w", ValueConverter.formatLong(TypeUtil.toLong(MathUtils.roundHalfEven(this.width * 12700.0), 14)));
        }
        if (this.capType != -1) {
            writer.setAttribute("cap", LineCap.format(this.capType));
        }
        if (this.compoundType != -1) {
            writer.setAttribute("cmpd", CompoundLineMap.formatLineType(this.compoundType));
        }
        if (this.alignment != -1) {
            writer.setAttribute("algn", TextDirectionParser.format(this.alignment));
        }
        // All attributes are set before the first child is written, and children always go out in
        // the order fill, dash, join, headEnd, tailEnd, extLst, whatever order they were parsed or
        // added in.
        if (this.fillProperties != null) {
            // The stored name picks the cast; for example "gradFill" gives index 6 and a
            // GradientFill target, written under its holder name.
            switch (ATTRIBUTE_NAMES.indexOf(this.fillProperties.getName())) {
                case 4: {
                    ((GenericDrawElement)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
                case 5: {
                    ((ColorChoice7)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
                case 6: {
                    ((GradientFill)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
                case 7: {
                    ((PatternFillElement3)this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                }
            }
        }
        if (this.dashProperties != null) {
            switch (ATTRIBUTE_NAMES.indexOf(this.dashProperties.getName())) {
                case 8: {
                    ((NumberValueElement)this.dashProperties.getTarget()).writeTo("a", writer, this.dashProperties.getName());
                    break;
                }
                case 9: {
                    ((DatasetList)this.dashProperties.getTarget()).writeTo("a", writer, this.dashProperties.getName());
                    break;
                }
            }
        }
        if (this.joinProperties != null) {
            switch (ATTRIBUTE_NAMES.indexOf(this.joinProperties.getName())) {
                case 10: {
                    ((SimpleElement)this.joinProperties.getTarget()).writeTo("a", writer, this.joinProperties.getName());
                    break;
                }
                case 11: {
                    ((DefaultElement2)this.joinProperties.getTarget()).writeTo("a", writer, this.joinProperties.getName());
                    break;
                }
                case 12: {
                    ((LimitElement)this.joinProperties.getTarget()).writeTo("a", writer, this.joinProperties.getName());
                    break;
                }
            }
        }
        if (this.headEnd != null) {
            this.headEnd.writeTo("a", writer, "headEnd");
        }
        if (this.tailEnd != null) {
            this.tailEnd.writeTo("a", writer, "tailEnd");
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("a", writer, "extLst");
        }
        // Closes the element only after the last child, so each child nests inside it.
        writer.endElement();
    }

    /**
     * Allowed only when no head end exists yet, whether parsed or added earlier; returns the new
     * empty ArrowHead for the caller to fill.
     */
    public final ArrowHead addHeadEnd() {
        if (this.headEnd != null) {
            throw new InvalidStateException("Only one <headEnd> element can be added.");
        }
        this.headEnd = new ArrowHead();
        return this.headEnd;
    }

    /**
     * Same rule as addHeadEnd, for the tail end.
     */
    public final ArrowHead addTailEnd() {
        if (this.tailEnd != null) {
            throw new InvalidStateException("Only one <tailEnd> element can be added.");
        }
        this.tailEnd = new ArrowHead();
        return this.tailEnd;
    }

    /**
     * null clears the list; any DrawingContainer that is not an ExtensionList6 throws
     * ClassCastException at the cast.
     */
    public final void setExtensionList(DrawingContainer drawingContainer) {
        this.extensionList = (ExtensionList6)drawingContainer;
    }

    /**
     * Example: addDashProperties("custDash") gives index 9 and a DatasetList, while a fill name
     * such as "solidFill" has index 5, falls to default and throws, as does any unknown name. The
     * existing-holder check comes first, so a second call throws even with a valid name.
     */
    public final ElementHolder addDashProperties(String string) {
        if (this.dashProperties != null) {
            throw new InvalidStateException("LineDashProperties already is initialized.");
        }
        switch (ATTRIBUTE_NAMES.indexOf(string)) {
            case 8: {
                this.dashProperties = new ElementHolder("prstDash", new NumberValueElement());
                break;
            }
            case 9: {
                this.dashProperties = new ElementHolder("custDash", new DatasetList());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", string));
            }
        }
        return this.dashProperties;
    }

    /**
     * Only names at indexes 4 to 7 are accepted; the holder is returned so the caller can reach
     * the new, empty target.
     */
    public final ElementHolder addFillProperties(String string) {
        if (this.fillProperties != null) {
            throw new InvalidStateException("LineFillProperties already is initialized.");
        }
        switch (ATTRIBUTE_NAMES.indexOf(string)) {
            case 4: {
                this.fillProperties = new ElementHolder("noFill", new GenericDrawElement());
                break;
            }
            case 5: {
                this.fillProperties = new ElementHolder("solidFill", new ColorChoice7());
                break;
            }
            case 6: {
                this.fillProperties = new ElementHolder("gradFill", new GradientFill());
                break;
            }
            case 7: {
                this.fillProperties = new ElementHolder("pattFill", new PatternFillElement3());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", string));
            }
        }
        return this.fillProperties;
    }

    /**
     * Only round, bevel or miter are accepted, each mapped to its own empty element type.
     */
    public final ElementHolder addJoinProperties(String string) {
        if (this.joinProperties != null) {
            throw new InvalidStateException("LineJoinProperties already is initialized.");
        }
        switch (ATTRIBUTE_NAMES.indexOf(string)) {
            case 10: {
                this.joinProperties = new ElementHolder("round", new SimpleElement());
                break;
            }
            case 11: {
                this.joinProperties = new ElementHolder("bevel", new DefaultElement2());
                break;
            }
            case 12: {
                this.joinProperties = new ElementHolder("miter", new LimitElement());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", string));
            }
        }
        return this.joinProperties;
    }

    /**
     * NaN when no width was parsed or set.
     */
    public final double getWidth() {
        return this.width;
    }

    public final void setWidth(double d) {
        this.width = d;
    }

    /**
     * -1 when unset, and the cap attribute is then left out.
     */
    public final byte getCapType() {
        return this.capType;
    }

    public final void setCapType(byte by) {
        this.capType = by;
    }

    public final byte getCompoundType() {
        return this.compoundType;
    }

    public final void setCompoundType(byte by) {
        this.compoundType = by;
    }

    public final byte getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(byte by) {
        this.alignment = by;
    }

    /**
     * null until parsed or added; the caller reads the holder's name to know which target type it
     * holds.
     */
    public final ElementHolder getFillProperties() {
        return this.fillProperties;
    }

    public final ElementHolder getDashProperties() {
        return this.dashProperties;
    }

    public final ElementHolder getJoinProperties() {
        return this.joinProperties;
    }

    public final ArrowHead getHeadEnd() {
        return this.headEnd;
    }

    public final ArrowHead getTailEnd() {
        return this.tailEnd;
    }

    /**
     * Returns the stored ExtensionList6 typed as DrawingContainer, or null when none was parsed or
     * set.
     */
    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }
}
