/*
 * Holds one chart axis as a set of child element objects, filled either by parsing an XML reader
 * or by building it up through the create-style overrides, and writes it back out in a fixed child
 * order. The reader constructor and writeTo both switch on positions in CHILD_NAMES, and
 * getDataSourceByName uses the same positions to choose between the two crossing forms. The
 * no-argument constructor supplies the four children that writeTo emits without a null check. The
 * other children stay null until they are parsed or created, and each create-style override can
 * run only once for its child.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.office.common.base.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartAxis3 extends ElementFactory {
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
     * Holds whichever of <crosses> or <crossesAt> was read or created, wrapped with its element
     * name so writeTo and getDataSourceByName can tell the two target types apart; only one
     * crossing is kept at a time.
     */
    private ElementHolder crossing;
    private CrossBetweenElement crossBetween;
    private NumericValueElement majorUnit;
    private NumericValueElement minorUnit;
    private DisplayUnits dispUnits;
    private ExtensionList4 extLst;
    /**
     * A name's position in this array is its switch index (axId is 0, crosses is 14, crossesAt is
     * 15, extLst is 20), so inserting or reordering names shifts the meaning of every case label
     * in this class.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap(new String[]{"axId", "scaling", "delete",
            "axPos", "majorGridlines", "minorGridlines", "title", "numFmt", "majorTickMark", "minorTickMark",
            "tickLblPos", "spPr", "txPr", "crossAx", "crosses", "crossesAt", "crossBetween", "majorUnit",
            "minorUnit", "dispUnits", "extLst"});

    /**
     * Builds each recognised child from the reader at its current element; a child that appears
     * twice keeps the last parsed value, and names not in CHILD_NAMES make the handler return
     * false, leaving those nodes to parseChildren.
     */
    public ChartAxis3(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ChartAxis3.CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        ChartAxis3.this.axId = new ValueElement6(reader);
                        break;
                    }
                    case 1: {
                        ChartAxis3.this.scaling = new Scaling(reader);
                        break;
                    }
                    case 2: {
                        ChartAxis3.this.delete = new VaryColors(reader);
                        break;
                    }
                    case 3: {
                        ChartAxis3.this.axPos = new IntValueElement12(reader);
                        break;
                    }
                    case 4: {
                        ChartAxis3.this.majorGridlines = new ChartShapeProperties(reader);
                        break;
                    }
                    case 5: {
                        ChartAxis3.this.minorGridlines = new ChartShapeProperties(reader);
                        break;
                    }
                    case 6: {
                        ChartAxis3.this.title = new TitleElement(reader);
                        break;
                    }
                    case 7: {
                        ChartAxis3.this.numFmt = new NumberFormatElement2(reader);
                        break;
                    }
                    case 8: {
                        ChartAxis3.this.majorTickMark = new ValueElement13(reader);
                        break;
                    }
                    case 9: {
                        ChartAxis3.this.minorTickMark = new ValueElement13(reader);
                        break;
                    }
                    case 10: {
                        ChartAxis3.this.tickLblPos = new PositionValue(reader);
                        break;
                    }
                    case 11: {
                        ChartAxis3.this.spPr = new ShapeProperties2(reader);
                        break;
                    }
                    case 12: {
                        ChartAxis3.this.txPr = new TextProperties(reader);
                        break;
                    }
                    case 13: {
                        ChartAxis3.this.crossAx = new ValueElement6(reader);
                        break;
                    }
                    case 14: {
                        // Cases 14 and 15 both store into crossing, so if an axis holds both
                        // <crosses> and <crossesAt>, only the one that appears later in the input
                        // survives.
                        ChartAxis3.this.crossing = new ElementHolder("crosses", new CrossesElement(reader));
                        break;
                    }
                    case 15: {
                        ChartAxis3.this.crossing = new ElementHolder("crossesAt", new DoubleValueElement2(reader));
                        break;
                    }
                    case 16: {
                        ChartAxis3.this.crossBetween = new CrossBetweenElement(reader);
                        break;
                    }
                    case 17: {
                        ChartAxis3.this.majorUnit = new NumericValueElement(reader);
                        break;
                    }
                    case 18: {
                        ChartAxis3.this.minorUnit = new NumericValueElement(reader);
                        break;
                    }
                    case 19: {
                        ChartAxis3.this.dispUnits = new DisplayUnits(reader);
                        break;
                    }
                    case 20: {
                        ChartAxis3.this.extLst = new ExtensionList4(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates only axId, scaling, axPos and crossAx, which writeTo writes without a null check; an
     * axis read by the other constructor needs those four children present in the XML before
     * writeTo is called.
     */
    public ChartAxis3() {
        this.axId = new ValueElement6();
        this.scaling = new Scaling();
        this.axPos = new IntValueElement12();
        this.crossAx = new ValueElement6();
    }

    /**
     * Opens the element named by tag and name, which endElement closes at the end, and writes
     * every child with the "c" prefix in this order: axId, scaling, delete, axPos, gridlines,
     * title, numFmt, tick marks, tickLblPos, spPr, txPr, crossAx, crossing, crossBetween, units,
     * dispUnits, extLst. Null optional children are skipped.
     */
    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String name) {
        writer.addRelationship(tag, name, null);
        this.axId.writeTo("c", writer, "axId");
        this.scaling.writeTo("c", writer, "scaling");
        if (this.delete != null) {
            this.delete.writeTo("c", writer, "delete");
        }
        this.axPos.writeTo("c", writer, "axPos");
        if (this.majorGridlines != null) {
            this.majorGridlines.writeTo("c", writer, "majorGridlines");
        }
        if (this.minorGridlines != null) {
            this.minorGridlines.writeTo("c", writer, "minorGridlines");
        }
        if (this.title != null) {
            this.title.writeTo("c", writer, "title");
        }
        if (this.numFmt != null) {
            this.numFmt.writeTo("c", writer, "numFmt");
        }
        if (this.majorTickMark != null) {
            this.majorTickMark.writeTo("c", writer, "majorTickMark");
        }
        if (this.minorTickMark != null) {
            this.minorTickMark.writeTo("c", writer, "minorTickMark");
        }
        if (this.tickLblPos != null) {
            this.tickLblPos.writeTo("c", writer, "tickLblPos");
        }
        if (this.spPr != null) {
            this.spPr.writeTo("c", writer, "spPr");
        }
        if (this.txPr != null) {
            this.txPr.writeTo("c", writer, "txPr");
        }
        this.crossAx.writeTo("c", writer, "crossAx");
        if (this.crossing != null) {
            // The crossing is either a <crosses> or a <crossesAt> element
            switch (CHILD_NAMES.indexOf(this.crossing.getName())) {
                // The stored name is looked up again to choose the cast: "crosses" gives 14 and a
                // CrossesElement target, and "crossesAt" gives 15 and a DoubleValueElement2
                // target. A holder with any other name writes nothing.
                case 14: {
                    ((CrossesElement) this.crossing.getTarget()).writeTo("c", writer, this.crossing.getName());
                    break;
                }
                case 15: {
                    ((DoubleValueElement2) this.crossing.getTarget())
                            .writeTo("c", writer, this.crossing.getName());
                    break;
                }
            }
        }
        if (this.crossBetween != null) {
            this.crossBetween.writeTo("c", writer, "crossBetween");
        }
        if (this.majorUnit != null) {
            this.majorUnit.writeTo("c", writer, "majorUnit");
        }
        if (this.minorUnit != null) {
            this.minorUnit.writeTo("c", writer, "minorUnit");
        }
        if (this.dispUnits != null) {
            this.dispUnits.writeTo("c", writer, "dispUnits");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("c", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * Creates an empty <delete> child and returns it for the caller to fill in. A second call, or
     * a call after <delete> was parsed, throws InvalidStateException instead of replacing it. The
     * create-style overrides below apply the same one-shot rule, each to its own child.
     */
    @Override
    public VaryColors getTabStops() {
        if (this.delete != null) {
            throw new InvalidStateException("Only one <delete> element can be added.");
        }
        this.delete = new VaryColors();
        return this.delete;
    }

    /**
     * One-shot creator for <majorGridlines>; getFrameLayout below is the matching creator for
     * <minorGridlines>, which has the same ChartShapeProperties type.
     */
    @Override
    public ChartShapeProperties getDefaultFrameProperties() {
        if (this.majorGridlines != null) {
            throw new InvalidStateException("Only one <majorGridlines> element can be added.");
        }
        this.majorGridlines = new ChartShapeProperties();
        return this.majorGridlines;
    }

    @Override
    public ChartShapeProperties getFrameLayout() {
        if (this.minorGridlines != null) {
            throw new InvalidStateException("Only one <minorGridlines> element can be added.");
        }
        this.minorGridlines = new ChartShapeProperties();
        return this.minorGridlines;
    }

    @Override
    public TitleElement getTableSettings() {
        if (this.title != null) {
            throw new InvalidStateException("Only one <title> element can be added.");
        }
        this.title = new TitleElement();
        return this.title;
    }

    @Override
    public NumberFormatElement2 getCellSettings() {
        if (this.numFmt != null) {
            throw new InvalidStateException("Only one <numFmt> element can be added.");
        }
        this.numFmt = new NumberFormatElement2();
        return this.numFmt;
    }

    /**
     * One-shot creator for <majorTickMark>; getBorderRight creates <minorTickMark>, which has the
     * same ValueElement13 type.
     */
    @Override
    public ValueElement13 getBorderBottom() {
        if (this.majorTickMark != null) {
            throw new InvalidStateException("Only one <majorTickMark> element can be added.");
        }
        this.majorTickMark = new ValueElement13();
        return this.majorTickMark;
    }

    @Override
    public ValueElement13 getBorderRight() {
        if (this.minorTickMark != null) {
            throw new InvalidStateException("Only one <minorTickMark> element can be added.");
        }
        this.minorTickMark = new ValueElement13();
        return this.minorTickMark;
    }

    @Override
    public PositionValue getFillSettings() {
        if (this.tickLblPos != null) {
            throw new InvalidStateException("Only one <tickLblPos> element can be added.");
        }
        this.tickLblPos = new PositionValue();
        return this.tickLblPos;
    }

    @Override
    public ShapeProperties2 getShadowSettings() {
        if (this.spPr != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        this.spPr = new ShapeProperties2();
        return this.spPr;
    }

    @Override
    public TextProperties getHyperlinkSettings() {
        if (this.txPr != null) {
            throw new InvalidStateException("Only one <txPr> element can be added.");
        }
        this.txPr = new TextProperties();
        return this.txPr;
    }

    @Override
    public CrossBetweenElement getRightSpacing() {
        if (this.crossBetween != null) {
            throw new InvalidStateException("Only one <crossBetween> element can be added.");
        }
        this.crossBetween = new CrossBetweenElement();
        return this.crossBetween;
    }

    /**
     * One-shot creator for <majorUnit>; getBottomInset is the matching creator for <minorUnit>.
     */
    @Override
    public NumericValueElement getRightInset() {
        if (this.majorUnit != null) {
            throw new InvalidStateException("Only one <majorUnit> element can be added.");
        }
        this.majorUnit = new NumericValueElement();
        return this.majorUnit;
    }

    @Override
    public NumericValueElement getBottomInset() {
        if (this.minorUnit != null) {
            throw new InvalidStateException("Only one <minorUnit> element can be added.");
        }
        this.minorUnit = new NumericValueElement();
        return this.minorUnit;
    }

    @Override
    public DisplayUnits getBottomSpacing() {
        if (this.dispUnits != null) {
            throw new InvalidStateException("Only one <dispUnits> element can be added.");
        }
        this.dispUnits = new DisplayUnits();
        return this.dispUnits;
    }

    /**
     * Replaces extLst without the one-shot check. The value must be an ExtensionList4 or null: any
     * other DrawingContainer subtype fails the cast with ClassCastException, and null clears the
     * list, so writeTo then skips it.
     */
    @Override
    public void setChildElement(DrawingContainer value) {
        this.extLst = (ExtensionList4) value;
    }

    /**
     * Creates the crossing child from its element name. "crosses" maps to 14 and an empty
     * CrossesElement, "crossesAt" maps to 15 and an empty DoubleValueElement2, and any other name,
     * for example "crossBetween" at 16, throws. The method also throws if a crossing already
     * exists, whether it was created or parsed, so only one form can be set this way.
     */
    @Override
    public ElementHolder getDataSourceByName(String name) {
        if (this.crossing != null) {
            throw new InvalidStateException("Crossing already is initialized.");
        }
        switch (CHILD_NAMES.indexOf(name)) {
            case 14: {
                this.crossing = new ElementHolder("crosses", new CrossesElement());
                break;
            }
            case 15: {
                this.crossing = new ElementHolder("crossesAt", new DoubleValueElement2());
                break;
            }
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return this.crossing;
    }

    /**
     * Returns <axId>. This getter and the ones below return the stored child directly and create
     * nothing; an optional child returns null when it was neither parsed nor created.
     */
    @Override
    public ValueElement6 getParagraphProperties() {
        return this.axId;
    }

    @Override
    public Scaling getCharacterProperties() {
        return this.scaling;
    }

    @Override
    public VaryColors getLineSpacing() {
        return this.delete;
    }

    /**
     * Returns <axPos>, which the no-argument constructor always sets.
     */
    @Override
    public IntValueElement12 getBulletList() {
        return this.axPos;
    }

    @Override
    public ChartShapeProperties getFrameProperties() {
        return this.majorGridlines;
    }

    @Override
    public ChartShapeProperties getFrameStyle() {
        return this.minorGridlines;
    }

    @Override
    public TitleElement getTableProperties() {
        return this.title;
    }

    @Override
    public NumberFormatElement2 getCellProperties() {
        return this.numFmt;
    }

    @Override
    public ValueElement13 getBorderTop() {
        return this.majorTickMark;
    }

    @Override
    public ValueElement13 getBorderLeft() {
        return this.minorTickMark;
    }

    @Override
    public PositionValue getFillColor() {
        return this.tickLblPos;
    }

    @Override
    public ShapeProperties2 getShadow() {
        return this.spPr;
    }

    @Override
    public TextProperties getHyperlink() {
        return this.txPr;
    }

    /**
     * Returns <crossAx>, the second ValueElement6 child; getParagraphProperties returns the first
     * one, <axId>.
     */
    @Override
    public ValueElement6 getRunProperties() {
        return this.crossAx;
    }

    /**
     * Returns the crossing holder or null; the holder's name, "crosses" or "crossesAt", tells
     * whether its target is a CrossesElement or a DoubleValueElement2.
     */
    @Override
    public ElementHolder getDataSource() {
        return this.crossing;
    }

    @Override
    public CrossBetweenElement getLeftSpacing() {
        return this.crossBetween;
    }

    @Override
    public NumericValueElement getLeftInset() {
        return this.majorUnit;
    }

    @Override
    public NumericValueElement getTopInset() {
        return this.minorUnit;
    }

    @Override
    public DisplayUnits getTopSpacing() {
        return this.dispUnits;
    }

    /**
     * Returns extLst typed as DrawingContainer, which is the same object that setChildElement
     * stored or the constructor parsed.
     */
    @Override
    public DrawingContainer getChildElement() {
        return this.extLst;
    }
}
