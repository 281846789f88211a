/*
 * Reads, builds and writes one chart axis element with up to 23 kinds of child elements. Each
 * child has its own field, except crosses and crossesAt, which share one slot. The reader
 * constructor fills fields from the input's children, while the no-argument constructor creates
 * only the four children that writeTo needs. Paired interface methods then add each optional child
 * once, or return it. writeTo emits the children in a fixed order, all under the c prefix, and
 * skips optional ones left null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartAxis2 extends ElementFactory implements ElementSource2, TextPairSource {
    /**
     * axId and crossAx are both ValueElement6 children, but crossAx is written after the tick,
     * shape and text children rather than next to axId.
     */
    private ValueElement6 axId;
    private Scaling scaling;
    private VaryColors delete;
    private IntValueElement12 axPos;
    private ChartShapeProperties majorGridlines;
    private ChartShapeProperties minorGridlines;
    private TitleElement title;
    private NumberFormatElement2 numFmt;
    private ValueElement13 majorTickMark;
    private ValueElement13 minorTickMark;
    private PositionValue tickLblPos;
    private ShapeProperties2 spPr;
    private TextProperties txPr;
    private ValueElement6 crossAx;
    /**
     * Holds either a crosses or a crossesAt child, never both. The ElementHolder keeps the element
     * name, so writeTo can tell which type to cast the target back to.
     */
    private ElementHolder crossing;
    private VaryColors auto;
    private ValueElement3 lblAlgn;
    private PercentValue4 lblOffset;
    private IntValue3 tickLblSkip;
    private IntValue3 tickMarkSkip;
    private VaryColors noMultiLvlLbl;
    private ExtensionList4 extLst;

    /**
     * Positions in this list are the case labels used in the constructor, writeTo and
     * getDataSourceByName. Inserting or reordering names shifts every switch; for example,
     * crossesAt must stay at index 15 and crosses at 14.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
            "axId",
            "scaling",
            "delete",
            "axPos",
            "majorGridlines",
            "minorGridlines",
            "title",
            "numFmt",
            "majorTickMark",
            "minorTickMark",
            "tickLblPos",
            "spPr",
            "txPr",
            "crossAx",
            "crosses",
            "crossesAt",
            "auto",
            "lblAlgn",
            "lblOffset",
            "tickLblSkip",
            "tickMarkSkip",
            "noMultiLvlLbl",
            "extLst");

    /**
     * Builds the axis from a parsed element. A field whose child is absent from the input stays
     * null.
     */
    public ChartAxis2(XmlReader reader)  {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Looks up the current element's local name. A name outside the list matches no
                // case and makes the handler return false; each match stores a fresh child and
                // returns true. A repeated child replaces the earlier field value.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        axId = new ValueElement6(reader);
                        break;
                    case 1:
                        scaling = new Scaling(reader);
                        break;
                    case 2:
                        delete = new VaryColors(reader);
                        break;
                    case 3:
                        axPos = new IntValueElement12(reader);
                        break;
                    case 4:
                        majorGridlines = new ChartShapeProperties(reader);
                        break;
                    case 5:
                        minorGridlines = new ChartShapeProperties(reader);
                        break;
                    case 6:
                        title = new TitleElement(reader);
                        break;
                    case 7:
                        numFmt = new NumberFormatElement2(reader);
                        break;
                    case 8:
                        majorTickMark = new ValueElement13(reader);
                        break;
                    case 9:
                        minorTickMark = new ValueElement13(reader);
                        break;
                    case 10:
                        tickLblPos = new PositionValue(reader);
                        break;
                    case 11:
                        spPr = new ShapeProperties2(reader);
                        break;
                    case 12:
                        txPr = new TextProperties(reader);
                        break;
                    case 13:
                        crossAx = new ValueElement6(reader);
                        break;
                    case 14:
                        // crosses and crossesAt both land in crossing, so when both appear in the
                        // input, the later one wins.
                        crossing = new ElementHolder("crosses", new CrossesElement(reader));
                        break;
                    case 15:
                        crossing = new ElementHolder("crossesAt", new DoubleValueElement2(reader));
                        break;
                    case 16:
                        auto = new VaryColors(reader);
                        break;
                    case 17:
                        lblAlgn = new ValueElement3(reader);
                        break;
                    case 18:
                        lblOffset = new PercentValue4(reader);
                        break;
                    case 19:
                        tickLblSkip = new IntValue3(reader);
                        break;
                    case 20:
                        tickMarkSkip = new IntValue3(reader);
                        break;
                    case 21:
                        noMultiLvlLbl = new VaryColors(reader);
                        break;
                    case 22:
                        extLst = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * writeTo writes axId, scaling, axPos and crossAx without null checks, so these four are
     * created up front. Every other child starts null and is skipped on write until it is added.
     */
    public ChartAxis2() {
        this.axId = new ValueElement6();
        this.scaling = new Scaling();
        this.axPos = new IntValueElement12();
        this.crossAx = new ValueElement6();
    }
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Only this call uses the prefix argument; every child below is written with the fixed
        // prefix c.
        writer.addRelationship(prefix, name, null);
        // Children are written in the same order as the ATTRIBUTES list, from index 0 through 22,
        // with crosses and crossesAt sharing the slot after crossAx.
        axId.writeTo("c", writer, "axId");
        scaling.writeTo("c", writer, "scaling");
        if (delete != null) {
            delete.writeTo("c", writer, "delete");
        }
        axPos.writeTo("c", writer, "axPos");
        if (majorGridlines != null) {
            majorGridlines.writeTo("c", writer, "majorGridlines");
        }
        if (minorGridlines != null) {
            minorGridlines.writeTo("c", writer, "minorGridlines");
        }
        if (title != null) {
            title.writeTo("c", writer, "title");
        }
        if (numFmt != null) {
            numFmt.writeTo("c", writer, "numFmt");
        }
        if (majorTickMark != null) {
            majorTickMark.writeTo("c", writer, "majorTickMark");
        }
        if (minorTickMark != null) {
            minorTickMark.writeTo("c", writer, "minorTickMark");
        }
        if (tickLblPos != null) {
            tickLblPos.writeTo("c", writer, "tickLblPos");
        }
        if (spPr != null) {
            spPr.writeTo("c", writer, "spPr");
        }
        if (txPr != null) {
            txPr.writeTo("c", writer, "txPr");
        }
        crossAx.writeTo("c", writer, "crossAx");
        if (crossing != null) {
            // Recovers the stored element's type from its name. For example, crossesAt gives index
            // 15, so the target is cast to DoubleValueElement2 and written under that same name;
            // any other name writes nothing.
            switch (ATTRIBUTES.indexOf(crossing.getName())) {
                case 14:
                    ((CrossesElement) crossing.getTarget()).writeTo("c", writer, crossing.getName());
                    break;
                case 15:
                    ((DoubleValueElement2) crossing.getTarget()).writeTo("c", writer, crossing.getName());
                    break;
                default:
                    break;
            }
        }
        if (auto != null) {
            auto.writeTo("c", writer, "auto");
        }
        if (lblAlgn != null) {
            lblAlgn.writeTo("c", writer, "lblAlgn");
        }
        if (lblOffset != null) {
            lblOffset.writeTo("c", writer, "lblOffset");
        }
        if (tickLblSkip != null) {
            tickLblSkip.writeTo("c", writer, "tickLblSkip");
        }
        if (tickMarkSkip != null) {
            tickMarkSkip.writeTo("c", writer, "tickMarkSkip");
        }
        if (noMultiLvlLbl != null) {
            noMultiLvlLbl.writeTo("c", writer, "noMultiLvlLbl");
        }
        if (extLst != null) {
            extLst.writeTo("c", writer, "extLst");
        }
        // Closes the axis element after all children have been written.
        writer.writeEndElement();
    }

    @Override
    public VaryColors getLineSpacing() {
        // This and the following adder methods share one pattern: create the named child once,
        // store it in its field and return it for the caller to fill in. A second call throws
        // InvalidStateException instead of replacing the child. Here the child is delete.
        if (delete != null)
            throw new InvalidStateException("Only one <delete> element can be added.");
        delete = new VaryColors();
        return delete;
    }

    @Override
    public ChartShapeProperties getDefaultFrameProperties() {
        // Creates the majorGridlines child; getFrameLayout below does the same for minorGridlines,
        // and both are ChartShapeProperties.
        if (majorGridlines != null)
            throw new InvalidStateException("Only one <majorGridlines> element can be added.");
        majorGridlines = new ChartShapeProperties();
        return majorGridlines;
    }

    @Override
    public ChartShapeProperties getFrameLayout() {
        if (minorGridlines != null)
            throw new InvalidStateException("Only one <minorGridlines> element can be added.");
        minorGridlines = new ChartShapeProperties();
        return minorGridlines;
    }

    @Override
    public TitleElement getTableSettings() {
        if (title != null)
            throw new InvalidStateException("Only one <title> element can be added.");
        title = new TitleElement();
        return title;
    }

    @Override
    public NumberFormatElement2 getCellSettings() {
        if (numFmt != null)
            throw new InvalidStateException("Only one <numFmt> element can be added.");
        numFmt = new NumberFormatElement2();
        return numFmt;
    }

    @Override
    public ValueElement13 getBorderBottom() {
        // Creates majorTickMark; getBorderRight does the same for minorTickMark, and both are
        // ValueElement13.
        if (majorTickMark != null)
            throw new InvalidStateException("Only one <majorTickMark> element can be added.");
        majorTickMark = new ValueElement13();
        return majorTickMark;
    }

    @Override
    public ValueElement13 getBorderRight() {
        if (minorTickMark != null)
            throw new InvalidStateException("Only one <minorTickMark> element can be added.");
        minorTickMark = new ValueElement13();
        return minorTickMark;
    }

    @Override
    public PositionValue getFillSettings() {
        if (tickLblPos != null)
            throw new InvalidStateException("Only one <tickLblPos> element can be added.");
        tickLblPos = new PositionValue();
        return tickLblPos;
    }

    @Override
    public ShapeProperties2 getShadowSettings() {
        if (spPr != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");
        spPr = new ShapeProperties2();
        return spPr;
    }

    @Override
    public TextProperties getHyperlinkSettings() {
        if (txPr != null)
            throw new InvalidStateException("Only one <txPr> element can be added.");
        txPr = new TextProperties();
        return txPr;
    }

    @Override
    public final VaryColors getPart() {
        if (auto != null)
            throw new InvalidStateException("Only one <auto> element can be added.");
        auto = new VaryColors();
        return auto;
    }

    @Override
    public ValueElement3 getTextBody() {
        if (lblAlgn != null)
            throw new InvalidStateException("Only one <lblAlgn> element can be added.");
        lblAlgn = new ValueElement3();
        return lblAlgn;
    }

    @Override
    public PercentValue4 getStyle() {
        if (lblOffset != null)
            throw new InvalidStateException("Only one <lblOffset> element can be added.");
        lblOffset = new PercentValue4();
        return lblOffset;
    }

    @Override
    public final IntValue3 getPrimarySource() {
        // Creates tickLblSkip; getSecondarySource does the same for tickMarkSkip, and both are
        // typed IntValue3.
        if (tickLblSkip != null)
            throw new InvalidStateException("Only one <tickLblSkip> element can be added.");
        tickLblSkip = new IntValue3();
        return tickLblSkip;
    }

    @Override
    public final IntValue3 getSecondarySource() {
        if (tickMarkSkip != null)
            throw new InvalidStateException("Only one <tickMarkSkip> element can be added.");
        tickMarkSkip = new IntValue3();
        return tickMarkSkip;
    }

    @Override
    public VaryColors getParagraphSpacing() {
        if (noMultiLvlLbl != null)
            throw new InvalidStateException("Only one <noMultiLvlLbl> element can be added.");
        noMultiLvlLbl = new VaryColors();
        return noMultiLvlLbl;
    }

    @Override
    public void setChildElement(DrawingContainer container) {
        // Unlike the adders, this replaces any existing extension list without a check. The cast
        // throws ClassCastException for a container that is not an ExtensionList4.
        this.extLst = (ExtensionList4) container;
    }

    @Override
    public ElementHolder getDataSourceByName(String name) {
        // crosses and crossesAt are mutually exclusive, so once either exists, any further request
        // fails whatever the name.
        if (crossing != null)
            throw new InvalidStateException("Crossing already is initialized.");
        // Only the names at indexes 14 and 15 are accepted. For example, "crosses" gives 14 and a
        // new CrossesElement, while any other name throws, including a listed one such as axId.
        switch (ATTRIBUTES.indexOf(name)) {
            case 14:
                crossing = new ElementHolder("crosses", new CrossesElement());
                break;
            case 15:
                crossing = new ElementHolder("crossesAt", new DoubleValueElement2());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return crossing;
    }

    @Override
    public ValueElement6 getParagraphProperties() {
        // The getters from here down only return the stored child. Optional ones are null until
        // read or added, and none of them creates anything.
        return axId;
    }

    @Override
    public Scaling getCharacterProperties() {
        return scaling;
    }

    @Override
    public VaryColors getLineSpacingValue() {
        return delete;
    }

    @Override
    public IntValueElement12 getBulletList() {
        return axPos;
    }

    @Override
    public ChartShapeProperties getFrameProperties() {
        return majorGridlines;
    }

    @Override
    public ChartShapeProperties getFrameStyle() {
        return minorGridlines;
    }

    @Override
    public TitleElement getTableProperties() {
        return title;
    }

    @Override
    public NumberFormatElement2 getCellProperties() {
        return numFmt;
    }

    @Override
    public ValueElement13 getBorderTop() {
        return majorTickMark;
    }

    @Override
    public ValueElement13 getBorderLeft() {
        return minorTickMark;
    }

    @Override
    public PositionValue getFillColor() {
        return tickLblPos;
    }

    @Override
    public ShapeProperties2 getShadow() {
        return spPr;
    }

    @Override
    public TextProperties getHyperlink() {
        return txPr;
    }

    @Override
    public ValueElement6 getRunProperties() {
        return crossAx;
    }

    @Override
    public ElementHolder getDataSource() {
        // Returns the holder whose getName tells whether the target is a CrossesElement or a
        // DoubleValueElement2; returns null when neither was read or added.
        return crossing;
    }

    @Override
    public VaryColors getTabStops() {
        return auto;
    }

    @Override
    public ValueElement3 getDefaultTextBody() {
        return lblAlgn;
    }

    @Override
    public PercentValue4 getDefaultStyle() {
        return lblOffset;
    }

    @Override
    public IntValue3 getSectionProperties() {
        return tickLblSkip;
    }

    @Override
    public IntValue3 getSectionSettings() {
        return tickMarkSkip;
    }

    @Override
    public VaryColors getInnerTabStops() {
        return noMultiLvlLbl;
    }

    @Override
    public DrawingContainer getChildElement() {
        // Returns the extension list as its DrawingContainer type, or null when none was read or
        // set.
        return extLst;
    }

}
