/*
 * Holds a page-setup record as a set of typed value holders, each made for one group code under
 * the AcDbPlotSettings section name. Strings carry the names, doubles carry margins and scales,
 * shorts carry flags and modes, and 2D pairs carry the plot area, window corners, window size and
 * origin. The public constructor uses type code 61, and the static create factory reaches the
 * private constructor with any other code. Scalar getters unwrap a holder's value and scalar
 * setters write into that same holder, while the pair setters go through the inherited
 * assignEntity. copyFrom makes this object share every holder of another PlotSettings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class PlotSettings extends DwgObject2 {
    /**
     * Each field below is a holder bound to one group code in the constructor. Besides the
     * constructor, the scalar fields are reassigned only by copyFrom, and the pair fields also by
     * their setters.
     */
    private StringValue pageSetupName;
    private StringValue printerName;
    private StringValue paperSizeName;
    private StringValue plotViewName;
    private DoubleValue marginLeft;
    private DoubleValue marginBottom;
    private DoubleValue marginRight;
    private DoubleValue marginTop;
    /**
     * Size2D pair built on codes 44 and 45.
     */
    private Size2D plotArea;
    /**
     * The window corners use codes 46/47 and 48/49, and the window size uses 140/141.
     */
    private Point2D2 plotWindowLowerLeft;
    private Point2D2 plotWindowUpperRight;
    private Point2D2 plotWindowSize;
    /**
     * Custom scale numerator on code 142 and denominator on 143. They are kept and returned as two
     * separate values, and no division is done in this class.
     */
    private DoubleValue customScaleNumerator;
    private DoubleValue customScaleDenominator;
    private ShortValue plotFlags;
    private ShortValue shadePlotMode;
    private ShortValue plotPaperUnits;
    private ShortValue plotRotation;
    private ShortValue plotType;
    private StringValue styleSheetName;
    private ShortValue shadePlotResolution;
    private ShortValue shadePlotCustomDpi;
    private ShortValue standardScaleType;
    /**
     * Standard scale value on code 147, next to the standard scale type on code 78.
     */
    private DoubleValue stdScale;
    private Point2D2 plotOrigin;
    private StringValue shadePlotName;

    /**
     * The default record uses type code 61.
     */
    public PlotSettings() {
        this(61);
    }

    /**
     * Private, so the only ways in are the no-argument constructor (code 61) and create(int). The
     * type code goes through setTypeName before any holder is made, and then each holder is
     * created with this object as owner under the same section name.
     */
    private PlotSettings(int typeCode) {
        setTypeName(typeCode);
        // Codes 1, 2, 4 and 6 carry the four names. String code 7 (style sheet) is created further
        // down, among the short holders.
        this.pageSetupName = (StringValue) DataValueFactory.create(1, this, "AcDbPlotSettings");
        this.printerName = (StringValue) DataValueFactory.create(2, this, "AcDbPlotSettings");
        this.paperSizeName = (StringValue) DataValueFactory.create(4, this, "AcDbPlotSettings");
        this.plotViewName = (StringValue) DataValueFactory.create(6, this, "AcDbPlotSettings");
        this.marginLeft = (DoubleValue) DataValueFactory.create(40, this, "AcDbPlotSettings");
        this.marginBottom = (DoubleValue) DataValueFactory.create(41, this, "AcDbPlotSettings");
        this.marginRight = (DoubleValue) DataValueFactory.create(42, this, "AcDbPlotSettings");
        this.marginTop = (DoubleValue) DataValueFactory.create(43, this, "AcDbPlotSettings");
        // Pairs are first built from their two codes and then handed to this object with writeTo
        // under the section name. Scalar holders get the owner in the factory call instead.
        this.plotArea = Size2D.create(44, 45);
        this.plotArea.writeTo("AcDbPlotSettings", this);
        this.plotWindowLowerLeft = Point2D2.create(46, 47);
        this.plotWindowUpperRight = Point2D2.create(48, 49);
        // All three pairs are created before any is handed over, so the writeTo calls that follow
        // run in lower-left, upper-right, size order.
        this.plotWindowSize = Point2D2.create(140, 141);
        this.plotWindowLowerLeft.writeTo("AcDbPlotSettings", this);
        this.plotWindowUpperRight.writeTo("AcDbPlotSettings", this);
        this.plotWindowSize.writeTo("AcDbPlotSettings", this);
        this.customScaleNumerator = (DoubleValue) DataValueFactory.create(142, this, "AcDbPlotSettings");
        this.customScaleDenominator = (DoubleValue) DataValueFactory.create(143, this, "AcDbPlotSettings");
        this.plotFlags = (ShortValue) DataValueFactory.create(70, this, "AcDbPlotSettings");
        this.plotPaperUnits = (ShortValue) DataValueFactory.create(72, this, "AcDbPlotSettings");
        this.plotRotation = (ShortValue) DataValueFactory.create(73, this, "AcDbPlotSettings");
        this.plotType = (ShortValue) DataValueFactory.create(74, this, "AcDbPlotSettings");
        // The order of these factory calls, not the field declaration order, is the order in which
        // this object is passed as owner. Here code 7 follows 74, and code 75 follows 7.
        this.styleSheetName = (StringValue) DataValueFactory.create(7, this, "AcDbPlotSettings");
        this.shadePlotMode = (ShortValue) DataValueFactory.create(75, this, "AcDbPlotSettings");
        this.shadePlotResolution = (ShortValue) DataValueFactory.create(76, this, "AcDbPlotSettings");
        this.shadePlotCustomDpi = (ShortValue) DataValueFactory.create(77, this, "AcDbPlotSettings");
        this.standardScaleType = (ShortValue) DataValueFactory.create(78, this, "AcDbPlotSettings");
        this.stdScale = (DoubleValue) DataValueFactory.create(147, this, "AcDbPlotSettings");
        // The origin pair on 148/149 is the last pair handed over, just before the code 333
        // string.
        this.plotOrigin = Point2D2.create(148, 149);
        this.plotOrigin.writeTo("AcDbPlotSettings", this);
        this.shadePlotName = (StringValue) DataValueFactory.create(333, this, "AcDbPlotSettings");
    }

    public final String getShadePlotName() {
        return this.shadePlotName.getValue();
    }

    /**
     * Like every scalar setter here, this changes the value inside the existing holder and keeps
     * the holder object. After copyFrom, another PlotSettings that shares the holder reads the new
     * value too.
     */
    public final void setShadePlotName(String s) {
        this.shadePlotName.setValueObject(s);
    }

    /**
     * Returns the live pair, not a copy, so any change made through the returned object reaches
     * this record.
     */
    public final Point2D2 getPlotOrigin() {
        return this.plotOrigin;
    }

    /**
     * The one-element array acts as an in-out slot. assignEntity gets the current origin and the
     * new point, and whatever it leaves in slot 0 becomes the field, so the field may end up as
     * either object.
     */
    public final void setPlotOrigin(Point2D2 point2D) {
        Point2D2[] es = new Point2D2[]{this.plotOrigin};
        assignEntity(es, point2D, "AcDbPlotSettings");
        this.plotOrigin = es[0];
    }

    public final double getStdScale() {
        return this.stdScale.getValue().doubleValue();
    }

    /**
     * The primitive double is boxed before it reaches setValueObject.
     */
    public final void setStdScale(double d) {
        this.stdScale.setValueObject(d);
    }

    public final short getStandardScaleType() {
        return this.standardScaleType.getValue().shortValue();
    }

    public final void setStandardScaleType(short s) {
        this.standardScaleType.setValueObject(s);
    }

    public final short getShadePlotCustomDpi() {
        return this.shadePlotCustomDpi.getValue().shortValue();
    }

    public final void setShadePlotCustomDpi(short s) {
        this.shadePlotCustomDpi.setValueObject(s);
    }

    public final short getShadePlotResolution() {
        return this.shadePlotResolution.getValue().shortValue();
    }

    public final void setShadePlotResolution(short s) {
        this.shadePlotResolution.setValueObject(s);
    }

    public final short getShadePlotMode() {
        return this.shadePlotMode.getValue().shortValue();
    }

    public final void setShadePlotMode(short s) {
        this.shadePlotMode.setValueObject(s);
    }

    public final String getStyleSheetName() {
        return this.styleSheetName.getValue();
    }

    public final void setStyleSheetName(String s) {
        this.styleSheetName.setValueObject(s);
    }

    public final short getPlotType() {
        return this.plotType.getValue().shortValue();
    }

    public final void setPlotType(short s) {
        this.plotType.setValueObject(s);
    }

    public final short getPlotRotation() {
        return this.plotRotation.getValue().shortValue();
    }

    public final void setPlotRotation(short s) {
        this.plotRotation.setValueObject(s);
    }

    public final short getPlotPaperUnits() {
        return this.plotPaperUnits.getValue().shortValue();
    }

    public final void setPlotPaperUnits(short s) {
        this.plotPaperUnits.setValueObject(s);
    }

    public final short getPlotFlags() {
        return this.plotFlags.getValue().shortValue();
    }

    public final void setPlotFlags(short s) {
        this.plotFlags.setValueObject(s);
    }

    /**
     * Returned as stored. Any ratio of numerator to denominator is left to callers, and a zero
     * denominator is not examined here.
     */
    public final double getCustomScaleDenominator() {
        return this.customScaleDenominator.getValue().doubleValue();
    }

    public final void setCustomScaleDenominator(double d) {
        this.customScaleDenominator.setValueObject(d);
    }

    public final double getCustomScaleNumerator() {
        return this.customScaleNumerator.getValue().doubleValue();
    }

    public final void setCustomScaleNumerator(double d) {
        this.customScaleNumerator.setValueObject(d);
    }

    public final Point2D2 getPlotWindowSize() {
        return this.plotWindowSize;
    }

    /**
     * Same in-out slot pattern as setPlotOrigin: the field takes what assignEntity leaves in slot
     * 0.
     */
    public final void setPlotWindowSize(Point2D2 point2D) {
        Point2D2[] es = new Point2D2[]{this.plotWindowSize};
        assignEntity(es, point2D, "AcDbPlotSettings");
        this.plotWindowSize = es[0];
    }

    public final Point2D2 getPlotWindowUpperRight() {
        return this.plotWindowUpperRight;
    }

    /**
     * Same slot pattern for the upper-right corner (codes 48/49).
     */
    public final void setPlotWindowUpperRight(Point2D2 point2D) {
        Point2D2[] es = new Point2D2[]{this.plotWindowUpperRight};
        assignEntity(es, point2D, "AcDbPlotSettings");
        this.plotWindowUpperRight = es[0];
    }

    public final Point2D2 getPlotWindowLowerLeft() {
        return this.plotWindowLowerLeft;
    }

    /**
     * Same slot pattern for the lower-left corner (codes 46/47).
     */
    public final void setPlotWindowLowerLeft(Point2D2 point2D) {
        Point2D2[] es = new Point2D2[]{this.plotWindowLowerLeft};
        assignEntity(es, point2D, "AcDbPlotSettings");
        this.plotWindowLowerLeft = es[0];
    }

    public final Size2D getPlotArea() {
        return this.plotArea;
    }

    /**
     * assignEntity is also used for the Size2D area, with a Size2D array as the slot.
     */
    public final void setPlotArea(Size2D size2D) {
        Size2D[] ss = new Size2D[]{this.plotArea};
        assignEntity(ss, size2D, "AcDbPlotSettings");
        this.plotArea = ss[0];
    }

    public final double getMarginTop() {
        return this.marginTop.getValue().doubleValue();
    }

    public final void setMarginTop(double d) {
        this.marginTop.setValueObject(d);
    }

    public final double getMarginRight() {
        return this.marginRight.getValue().doubleValue();
    }

    public final void setMarginRight(double d) {
        this.marginRight.setValueObject(d);
    }

    public final double getMarginBottom() {
        return this.marginBottom.getValue().doubleValue();
    }

    public final void setMarginBottom(double d) {
        this.marginBottom.setValueObject(d);
    }

    public final double getMarginLeft() {
        return this.marginLeft.getValue().doubleValue();
    }

    public final void setMarginLeft(double d) {
        this.marginLeft.setValueObject(d);
    }

    public final String getPlotViewName() {
        return this.plotViewName.getValue();
    }

    public final void setPlotViewName(String s) {
        this.plotViewName.setValueObject(s);
    }

    public final String getPaperSizeName() {
        return this.paperSizeName.getValue();
    }

    public final void setPaperSizeName(String s) {
        this.paperSizeName.setValueObject(s);
    }

    public final String getPrinterName() {
        return this.printerName.getValue();
    }

    public final void setPrinterName(String s) {
        this.printerName.setValueObject(s);
    }

    public final String getPageSetupName() {
        return this.pageSetupName.getValue();
    }

    public final void setPageSetupName(String s) {
        this.pageSetupName.setValueObject(s);
    }

    @Override
    public void copyFrom(DwgObject dwgObject) {
        super.copyFrom(dwgObject);
        // If the cast gives null, only the base part is copied and every field here keeps its own
        // holder.
        PlotSettings plotSettings = TypeHelper.cast(dwgObject, PlotSettings.class);
        if (plotSettings != null) {
            this.pageSetupName = plotSettings.pageSetupName;
            this.printerName = plotSettings.printerName;
            this.paperSizeName = plotSettings.paperSizeName;
            this.plotViewName = plotSettings.plotViewName;
            this.marginLeft = plotSettings.marginLeft;
            this.marginBottom = plotSettings.marginBottom;
            this.marginRight = plotSettings.marginRight;
            this.marginTop = plotSettings.marginTop;
            this.plotArea = plotSettings.plotArea;
            this.plotWindowLowerLeft = plotSettings.plotWindowLowerLeft;
            this.plotWindowUpperRight = plotSettings.plotWindowUpperRight;
            this.plotWindowSize = plotSettings.plotWindowSize;
            this.customScaleNumerator = plotSettings.customScaleNumerator;
            this.customScaleDenominator = plotSettings.customScaleDenominator;
            this.plotFlags = plotSettings.plotFlags;
            this.shadePlotMode = plotSettings.shadePlotMode;
            this.plotPaperUnits = plotSettings.plotPaperUnits;
            this.plotRotation = plotSettings.plotRotation;
            this.plotType = plotSettings.plotType;
            this.styleSheetName = plotSettings.styleSheetName;
            this.shadePlotResolution = plotSettings.shadePlotResolution;
            this.shadePlotCustomDpi = plotSettings.shadePlotCustomDpi;
            this.standardScaleType = plotSettings.standardScaleType;
            this.stdScale = plotSettings.stdScale;
            this.plotOrigin = plotSettings.plotOrigin;
            this.shadePlotName = plotSettings.shadePlotName;
        }
    }

    /**
     * The only way to choose a type code other than 61, because the constructor that takes one is
     * private.
     */
    public static PlotSettings create(int i) {
        return new PlotSettings(i);
    }
}
