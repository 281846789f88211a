/*
 * Holds one chart axis element as child objects, filled either by reading XML or by code building
 * a new axis. The reading constructor maps each child's local name through AXIS_NAMES to a case
 * that builds that child from the reader, and writeTo emits the children under the "c" prefix in
 * the order of that table. The crosses and crossesAt children share one ElementHolder slot tagged
 * with the child's name, so an axis keeps at most one of them. Each create method fills one empty
 * slot and throws InvalidStateException if it is taken, while the plain getters return the stored
 * child or null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.office.document.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartAxis
        extends ElementFactory
        implements ElementSource2 {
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
     * Either a crosses or a crossesAt child; the holder's name says which, so code that reads
     * getTarget must cast by that name, as writeTo does.
     */
    private ElementHolder crossing;
    private VaryColors auto;
    private PercentValue4 lblOffset;
    private DaysValue baseTimeUnit;
    private NumericValueElement majorUnit;
    private DaysValue majorTimeUnit;
    private NumericValueElement minorUnit;
    private DaysValue minorTimeUnit;
    private ExtensionList4 extLst;
    /**
     * A name's position here is the case number used by the reading switch, writeTo and
     * getDataSourceByName, so inserting or reordering entries means renumbering those cases; for
     * example "crossesAt" is index 15. A name whose index matches no case reaches the default
     * branch.
     */
    private static final StringIndexMap AXIS_NAMES = new StringIndexMap("axId", "scaling", "delete", "axPos", "majorGridlines", "minorGridlines", "title", "numFmt", "majorTickMark", "minorTickMark", "tickLblPos", "spPr", "txPr", "crossAx", "crosses", "crossesAt", "auto", "lblOffset", "baseTimeUnit", "majorUnit", "majorTimeUnit", "minorUnit", "minorTimeUnit", "extLst");

    /**
     * Reads an axis element: each child whose name is in the table is built from the reader and
     * stored, and the handler returns false for any other name. A child that occurs twice replaces
     * the earlier one instead of throwing as the create methods do.
     */
    public ChartAxis(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ChartAxis.AXIS_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        ChartAxis.this.axId = new ValueElement6(reader);
                        return true;
                    }
                    case 1: {
                        ChartAxis.this.scaling = new Scaling(reader);
                        return true;
                    }
                    case 2: {
                        ChartAxis.this.delete = new VaryColors(reader);
                        return true;
                    }
                    case 3: {
                        ChartAxis.this.axPos = new IntValueElement12(reader);
                        return true;
                    }
                    case 4: {
                        ChartAxis.this.majorGridlines = new ChartShapeProperties(reader);
                        return true;
                    }
                    case 5: {
                        ChartAxis.this.minorGridlines = new ChartShapeProperties(reader);
                        return true;
                    }
                    case 6: {
                        ChartAxis.this.title = new TitleElement(reader);
                        return true;
                    }
                    case 7: {
                        ChartAxis.this.numFmt = new NumberFormatElement2(reader);
                        return true;
                    }
                    case 8: {
                        ChartAxis.this.majorTickMark = new ValueElement13(reader);
                        return true;
                    }
                    case 9: {
                        ChartAxis.this.minorTickMark = new ValueElement13(reader);
                        return true;
                    }
                    case 10: {
                        ChartAxis.this.tickLblPos = new PositionValue(reader);
                        return true;
                    }
                    case 11: {
                        ChartAxis.this.spPr = new ShapeProperties2(reader);
                        return true;
                    }
                    case 12: {
                        ChartAxis.this.txPr = new TextProperties(reader);
                        return true;
                    }
                    case 13: {
                        ChartAxis.this.crossAx = new ValueElement6(reader);
                        return true;
                    }
                    case 14: {
                        // Both crossing cases write the same field, so with crosses followed by
                        // crossesAt in the XML only the crossesAt holder survives, and the reverse
                        // order keeps crosses.
                        ChartAxis.this.crossing = new ElementHolder("crosses", new CrossesElement(reader));
                        return true;
                    }
                    case 15: {
                        ChartAxis.this.crossing = new ElementHolder("crossesAt", new DoubleValueElement2(reader));
                        return true;
                    }
                    case 16: {
                        ChartAxis.this.auto = new VaryColors(reader);
                        return true;
                    }
                    case 17: {
                        ChartAxis.this.lblOffset = new PercentValue4(reader);
                        return true;
                    }
                    case 18: {
                        ChartAxis.this.baseTimeUnit = new DaysValue(reader);
                        return true;
                    }
                    case 19: {
                        ChartAxis.this.majorUnit = new NumericValueElement(reader);
                        return true;
                    }
                    case 20: {
                        ChartAxis.this.majorTimeUnit = new DaysValue(reader);
                        return true;
                    }
                    case 21: {
                        ChartAxis.this.minorUnit = new NumericValueElement(reader);
                        return true;
                    }
                    case 22: {
                        ChartAxis.this.minorTimeUnit = new DaysValue(reader);
                        return true;
                    }
                    case 23: {
                        ChartAxis.this.extLst = new ExtensionList4(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Creates only the four children that writeTo emits without a null check, so a new axis can be
     * written at once; every other child stays null until its create method runs.
     */
    public ChartAxis() {
        this.axId = new ValueElement6();
        this.scaling = new Scaling();
        this.axPos = new IntValueElement12();
        this.crossAx = new ValueElement6();
    }

    /**
     * Writes the axis start with the given prefix and local name, then each child under "c" in
     * table order, skipping null optional children. axId, scaling, axPos and crossAx are written
     * without a null check, so they must be non-null here, which holds after the no-arg
     * constructor or when the read XML contained them.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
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
            // The holder's name chooses the cast: index 14 holds a CrossesElement and 15 a
            // DoubleValueElement2, matching how the reading constructor and getDataSourceByName
            // build it; a holder with any other name writes nothing.
            switch (ChartAxis.AXIS_NAMES.indexOf(this.crossing.getName())) {
                case 14: {
                    final CrossesElement el = (CrossesElement) this.crossing.getTarget();
                    el.writeTo("c", writer, this.crossing.getName());
                    break;
                }
                case 15: {
                    final DoubleValueElement2 el2 = (DoubleValueElement2) this.crossing.getTarget();
                    el2.writeTo("c", writer, this.crossing.getName());
                    break;
                }
            }
        }
        if (this.auto != null) {
            this.auto.writeTo("c", writer, "auto");
        }
        if (this.lblOffset != null) {
            this.lblOffset.writeTo("c", writer, "lblOffset");
        }
        if (this.baseTimeUnit != null) {
            this.baseTimeUnit.writeTo("c", writer, "baseTimeUnit");
        }
        if (this.majorUnit != null) {
            this.majorUnit.writeTo("c", writer, "majorUnit");
        }
        if (this.majorTimeUnit != null) {
            this.majorTimeUnit.writeTo("c", writer, "majorTimeUnit");
        }
        if (this.minorUnit != null) {
            this.minorUnit.writeTo("c", writer, "minorUnit");
        }
        if (this.minorTimeUnit != null) {
            this.minorTimeUnit.writeTo("c", writer, "minorTimeUnit");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Creates the delete child on first call and returns it for the caller to fill; once delete
     * exists, whether created here or read from XML, the call throws InvalidStateException instead
     * of replacing it.
     */
    @Override
    public VaryColors getTabStops() {
        if (this.delete != null) {
            throw new InvalidStateException("Only one <delete> element can be added.");
        }
        return this.delete = new VaryColors();
    }

    /**
     * Creates the majorGridlines child once; a repeat call throws, so callers needing the existing
     * one use getFrameProperties.
     */
    @Override
    public ChartShapeProperties getDefaultFrameProperties() {
        if (this.majorGridlines != null) {
            throw new InvalidStateException("Only one <majorGridlines> element can be added.");
        }
        return this.majorGridlines = new ChartShapeProperties();
    }

    /**
     * Creates the minorGridlines child once, throwing when it is already set; getFrameStyle
     * returns the existing one.
     */
    @Override
    public ChartShapeProperties getFrameLayout() {
        if (this.minorGridlines != null) {
            throw new InvalidStateException("Only one <minorGridlines> element can be added.");
        }
        return this.minorGridlines = new ChartShapeProperties();
    }

    /**
     * Creates the title child if none exists yet, otherwise throws InvalidStateException.
     */
    @Override
    public TitleElement getTableSettings() {
        if (this.title != null) {
            throw new InvalidStateException("Only one <title> element can be added.");
        }
        return this.title = new TitleElement();
    }

    /**
     * Creates numFmt once; a second call throws rather than discarding a format already
     * configured.
     */
    @Override
    public NumberFormatElement2 getCellSettings() {
        if (this.numFmt != null) {
            throw new InvalidStateException("Only one <numFmt> element can be added.");
        }
        return this.numFmt = new NumberFormatElement2();
    }

    /**
     * Creates majorTickMark as a new ValueElement13, the same type as minorTickMark, throwing if
     * one is already stored.
     */
    @Override
    public ValueElement13 getBorderBottom() {
        if (this.majorTickMark != null) {
            throw new InvalidStateException("Only one <majorTickMark> element can be added.");
        }
        return this.majorTickMark = new ValueElement13();
    }

    /**
     * Creates minorTickMark once; getBorderLeft returns it afterwards.
     */
    @Override
    public ValueElement13 getBorderRight() {
        if (this.minorTickMark != null) {
            throw new InvalidStateException("Only one <minorTickMark> element can be added.");
        }
        return this.minorTickMark = new ValueElement13();
    }

    /**
     * Creates tickLblPos once and throws on a second call.
     */
    @Override
    public PositionValue getFillSettings() {
        if (this.tickLblPos != null) {
            throw new InvalidStateException("Only one <tickLblPos> element can be added.");
        }
        return this.tickLblPos = new PositionValue();
    }

    /**
     * Creates the spPr shape properties once; repeats throw InvalidStateException.
     */
    @Override
    public ShapeProperties2 getShadowSettings() {
        if (this.spPr != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        return this.spPr = new ShapeProperties2();
    }

    /**
     * Creates the txPr text properties once, throwing if already present.
     */
    @Override
    public TextProperties getHyperlinkSettings() {
        if (this.txPr != null) {
            throw new InvalidStateException("Only one <txPr> element can be added.");
        }
        return this.txPr = new TextProperties();
    }

    /**
     * Creates auto once; the method is final, so subclasses cannot change this once-only rule.
     */
    @Override
    public final VaryColors getPart() {
        if (this.auto != null) {
            throw new InvalidStateException("Only one <auto> element can be added.");
        }
        return this.auto = new VaryColors();
    }

    /**
     * Creates lblOffset once; an existing value makes the call throw.
     */
    @Override
    public PercentValue4 getStyle() {
        if (this.lblOffset != null) {
            throw new InvalidStateException("Only one <lblOffset> element can be added.");
        }
        return this.lblOffset = new PercentValue4();
    }

    /**
     * Creates baseTimeUnit once; it shares the DaysValue type with majorTimeUnit and minorTimeUnit
     * but has its own slot.
     */
    @Override
    public DaysValue getRightMargin() {
        if (this.baseTimeUnit != null) {
            throw new InvalidStateException("Only one <baseTimeUnit> element can be added.");
        }
        return this.baseTimeUnit = new DaysValue();
    }

    /**
     * Creates majorUnit once and throws if it is already set.
     */
    @Override
    public NumericValueElement getRightInset() {
        if (this.majorUnit != null) {
            throw new InvalidStateException("Only one <majorUnit> element can be added.");
        }
        return this.majorUnit = new NumericValueElement();
    }

    /**
     * Creates majorTimeUnit once; getTopMargin reads it back.
     */
    @Override
    public DaysValue getBottomMargin() {
        if (this.majorTimeUnit != null) {
            throw new InvalidStateException("Only one <majorTimeUnit> element can be added.");
        }
        return this.majorTimeUnit = new DaysValue();
    }

    /**
     * Creates minorUnit once, throwing on a repeat call.
     */
    @Override
    public NumericValueElement getBottomInset() {
        if (this.minorUnit != null) {
            throw new InvalidStateException("Only one <minorUnit> element can be added.");
        }
        return this.minorUnit = new NumericValueElement();
    }

    /**
     * Creates minorTimeUnit once; getLeftPadding reads it back.
     */
    @Override
    public DaysValue getRightPadding() {
        if (this.minorTimeUnit != null) {
            throw new InvalidStateException("Only one <minorTimeUnit> element can be added.");
        }
        return this.minorTimeUnit = new DaysValue();
    }

    /**
     * Stores the extension list without a once-only check, so a later call replaces it and null
     * removes it from output; any DrawingContainer that is not an ExtensionList4 fails the cast
     * with ClassCastException.
     */
    @Override
    public void setChildElement(final DrawingContainer element) {
        this.extLst = (ExtensionList4) element;
    }

    /**
     * Creates the crossing child chosen by name: "crosses" yields a CrossesElement holder and
     * "crossesAt" a DoubleValueElement2 holder. The taken-slot check runs before the name is
     * looked at, so once crossing is set every name gets the "already initialized" error;
     * otherwise a name such as "axId", present in the table at index 0 but not a crossing, still
     * fails with "Wrong element".
     */
    @Override
    public ElementHolder getDataSourceByName(final String name) {
        if (this.crossing != null) {
            throw new InvalidStateException("Crossing already is initialized.");
        }
        switch (ChartAxis.AXIS_NAMES.indexOf(name)) {
            case 14: {
                return this.crossing = new ElementHolder("crosses", new CrossesElement());
            }
            case 15: {
                return this.crossing = new ElementHolder("crossesAt", new DoubleValueElement2());
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
    }

    /**
     * Returns the axId child, null only on an axis read from XML that lacked one.
     */
    @Override
    public ValueElement6 getParagraphProperties() {
        return this.axId;
    }

    /**
     * Returns scaling, which the no-arg constructor creates and reading may replace.
     */
    @Override
    public Scaling getCharacterProperties() {
        return this.scaling;
    }

    /**
     * Returns delete or null; getTabStops is what creates it.
     */
    @Override
    public VaryColors getLineSpacing() {
        return this.delete;
    }

    /**
     * Returns axPos, created by the no-arg constructor.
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
     * Returns crossAx, which writeTo emits without a check and the no-arg constructor creates.
     */
    @Override
    public ValueElement6 getRunProperties() {
        return this.crossAx;
    }

    /**
     * Returns the crossing holder or null; check its name before casting getTarget to
     * CrossesElement or DoubleValueElement2.
     */
    @Override
    public ElementHolder getDataSource() {
        return this.crossing;
    }

    @Override
    public VaryColors getDefaultLineSpacing() {
        return this.auto;
    }

    @Override
    public PercentValue4 getDefaultStyle() {
        return this.lblOffset;
    }

    @Override
    public DaysValue getLeftMargin() {
        return this.baseTimeUnit;
    }

    @Override
    public NumericValueElement getLeftInset() {
        return this.majorUnit;
    }

    @Override
    public DaysValue getTopMargin() {
        return this.majorTimeUnit;
    }

    @Override
    public NumericValueElement getTopInset() {
        return this.minorUnit;
    }

    @Override
    public DaysValue getLeftPadding() {
        return this.minorTimeUnit;
    }

    /**
     * Returns the extension list, set by reading or by setChildElement, or null.
     */
    @Override
    public DrawingContainer getChildElement() {
        return this.extLst;
    }
}
