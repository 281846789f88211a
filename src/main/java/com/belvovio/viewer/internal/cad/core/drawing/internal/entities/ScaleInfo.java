/*
 * Stores a document's plot settings as typed parameters and 2D points, each tied to DXF group
 * codes and to the AcDbPlotSettings subclass. The private constructor creates and registers all of
 * them; the public constructor and create only choose the type code. Getters and setters work
 * through the parameter objects, and the point and size setters go through inherited assign
 * helpers rather than plain assignment. copyFrom takes over every field reference from another
 * instance.
 */
package com.belvovio.viewer.internal.cad.core.drawing.internal.entities;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

/**
 * Holds the plot settings (AcDbPlotSettings subclass data) of a cad document.
 */
public class ScaleInfo extends DwgCompositeObject {
	/**
	 * Scalar settings live in parameter objects created with their group codes, and the accessors
	 * below work only through these wrappers, never on raw values.
	 */
	private StringParameter pageSetupName;
	private StringParameter plotConfigName;
	private StringParameter paperSizeName;
	private StringParameter plotViewName;
	private DoubleParameter leftMargin;
	private DoubleParameter bottomMargin;
	private DoubleParameter rightMargin;
	private DoubleParameter topMargin;
	/**
	 * The size and the points are composite values, each built from a pair of group codes rather
	 * than a single parameter.
	 */
	private Size2D paperSize;
	private Point2D2 plotOrigin;
	private Point2D2 windowLowerLeft;
	private Point2D2 windowUpperRight;
	private DoubleParameter scaleNumerator;
	private DoubleParameter scaleDenominator;
	/**
	 * The flag, unit, rotation, type, shade and scale-flag settings are short-valued, so their
	 * setters take a short and callers passing int literals need a cast.
	 */
	private ShortParameter flags;
	private ShortParameter paperUnits;
	private ShortParameter plotRotation;
	private ShortParameter plotType;
	private StringParameter styleSheetName;
	private ShortParameter shadePlotMode;
	private ShortParameter shadePlotResolution;
	private ShortParameter shadePlotCustomDpi;
	private ShortParameter plotScaleFlags;
	private DoubleParameter standardScaleFactor;
	private Point2D2 paperImageOrigin;
	private StringParameter shadePlotId;

	public ScaleInfo() {
		// The default type code is 61; create lets a caller build the same object under another
		// type code.
		this(61);
	}

	private ScaleInfo(int typeCode) {
		setTypeCode(typeCode);
		// Each createFromObject call passes this object, the subclass name AcDbPlotSettings and a
		// group code. The hex codes read as decimal; for example, 0x28 to 0x2b are 40 to 43 for
		// the four margins.
		pageSetupName = (StringParameter) DxfParameterFactory.createFromObject(0x1, this, "AcDbPlotSettings");
		plotConfigName = (StringParameter) DxfParameterFactory.createFromObject(0x2, this, "AcDbPlotSettings");
		paperSizeName = (StringParameter) DxfParameterFactory.createFromObject(0x4, this, "AcDbPlotSettings");
		plotViewName = (StringParameter) DxfParameterFactory.createFromObject(0x6, this, "AcDbPlotSettings");
		leftMargin = (DoubleParameter) DxfParameterFactory.createFromObject(0x28, this, "AcDbPlotSettings");
		bottomMargin = (DoubleParameter) DxfParameterFactory.createFromObject(0x29, this, "AcDbPlotSettings");
		rightMargin = (DoubleParameter) DxfParameterFactory.createFromObject(0x2a, this, "AcDbPlotSettings");
		topMargin = (DoubleParameter) DxfParameterFactory.createFromObject(0x2b, this, "AcDbPlotSettings");
		// Size2D.of(0x2c, 0x2d) pairs codes 44 and 45. read is then called with the subclass name
		// and this object, in the same way the points below are passed to writeCoordinates.
		paperSize = Size2D.of(0x2c, 0x2d);
		paperSize.read("AcDbPlotSettings", this);
		// All three points are created before any is passed to writeCoordinates. Their code pairs
		// are 46/47, 48/49 and 140/141 (0x8c, 0x8d).
		plotOrigin = Point2D2.create(0x2e, 0x2f);
		windowLowerLeft = Point2D2.create(0x30, 0x31);
		windowUpperRight = Point2D2.create(0x8c, 0x8d);
		plotOrigin.writeCoordinates("AcDbPlotSettings", this);
		windowLowerLeft.writeCoordinates("AcDbPlotSettings", this);
		windowUpperRight.writeCoordinates("AcDbPlotSettings", this);
		scaleNumerator = (DoubleParameter) DxfParameterFactory.createFromObject(0x8e, this, "AcDbPlotSettings");
		scaleDenominator = (DoubleParameter) DxfParameterFactory.createFromObject(0x8f, this, "AcDbPlotSettings");
		// This 70 is written in decimal among hex neighbours; 0x48 to 0x4e are 72 to 78.
		flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbPlotSettings");
		paperUnits = (ShortParameter) DxfParameterFactory.createFromObject(0x48, this, "AcDbPlotSettings");
		plotRotation = (ShortParameter) DxfParameterFactory.createFromObject(0x49, this, "AcDbPlotSettings");
		plotType = (ShortParameter) DxfParameterFactory.createFromObject(0x4a, this, "AcDbPlotSettings");
		styleSheetName = (StringParameter) DxfParameterFactory.createFromObject(0x7, this, "AcDbPlotSettings");
		shadePlotMode = (ShortParameter) DxfParameterFactory.createFromObject(0x4b, this, "AcDbPlotSettings");
		shadePlotResolution = (ShortParameter) DxfParameterFactory.createFromObject(0x4c, this, "AcDbPlotSettings");
		shadePlotCustomDpi = (ShortParameter) DxfParameterFactory.createFromObject(0x4d, this, "AcDbPlotSettings");
		plotScaleFlags = (ShortParameter) DxfParameterFactory.createFromObject(0x4e, this, "AcDbPlotSettings");
		// 0x93 is 147. The next point uses 148 and 149, and the last string uses 333 (0x14d).
		standardScaleFactor = (DoubleParameter) DxfParameterFactory.createFromObject(0x93, this, "AcDbPlotSettings");
		paperImageOrigin = Point2D2.create(0x94, 0x95);
		paperImageOrigin.writeCoordinates("AcDbPlotSettings", this);
		shadePlotId = (StringParameter) DxfParameterFactory.createFromObject(0x14d, this, "AcDbPlotSettings");
	}

	public final String getShadePlotId() {
		// Every scalar getter here reads through getValueOrDefault, and every scalar setter writes
		// through setValue on the same wrapper. A copyFrom that shares wrappers therefore also
		// shares these values.
		return shadePlotId.getValueOrDefault();
	}

	public final void setShadePlotId(String value) {
		shadePlotId.setValue(value);
	}

	public final Point2D2 getPaperImageOrigin() {
		return paperImageOrigin;
	}

	public final void setPaperImageOrigin(Point2D2 value) {
		// The one-element array acts as an in/out slot: assignPoint2D may replace the point in it,
		// and the field is then reloaded from slot 0. The other point setters repeat this pattern.
		Point2D2[] p = new Point2D2[] { paperImageOrigin };
		assignPoint2D(p, value, "AcDbPlotSettings");
		paperImageOrigin = p[0];
	}

	public final double getStandardScaleFactor() {
		return standardScaleFactor.getValueOrDefault();
	}

	public final void setStandardScaleFactor(double value) {
		standardScaleFactor.setValue(value);
	}

	public final short getPlotScaleFlags() {
		return plotScaleFlags.getValueOrDefault();
	}

	public final void setPlotScaleFlags(short value) {
		plotScaleFlags.setValue(value);
	}

	public final short getShadePlotCustomDpi() {
		return shadePlotCustomDpi.getValueOrDefault();
	}

	public final void setShadePlotCustomDpi(short value) {
		shadePlotCustomDpi.setValue(value);
	}

	public final short getShadePlotResolution() {
		return shadePlotResolution.getValueOrDefault();
	}

	public final void setShadePlotResolution(short value) {
		shadePlotResolution.setValue(value);
	}

	public final short getShadePlotMode() {
		return shadePlotMode.getValueOrDefault();
	}

	public final void setShadePlotMode(short value) {
		shadePlotMode.setValue(value);
	}

	public final String getStyleSheetName() {
		return styleSheetName.getValueOrDefault();
	}

	public final void setStyleSheetName(String value) {
		styleSheetName.setValue(value);
	}

	public final short getPlotType() {
		return plotType.getValueOrDefault();
	}

	public final void setPlotType(short value) {
		plotType.setValue(value);
	}

	public final short getPlotRotation() {
		return plotRotation.getValueOrDefault();
	}

	public final void setPlotRotation(short value) {
		this.plotRotation.setValue(value);
	}

	public final short getPaperUnits() {
		return paperUnits.getValueOrDefault();
	}

	public final void setPaperUnits(short value) {
		paperUnits.setValue(value);
	}

	public final short getFlags() {
		return flags.getValueOrDefault();
	}

	public final void setFlags(short value) {
		flags.setValue(value);
	}

	/**
	 * The numerator and the denominator are stored as two independent doubles; nothing here
	 * relates them or checks the denominator for zero.
	 */
	public final double getScaleDenominator() {
		return scaleDenominator.getValueOrDefault();
	}

	public final void setScaleDenominator(double value) {
		scaleDenominator.setValue(value);
	}

	public final double getScaleNumerator() {
		return scaleNumerator.getValueOrDefault();
	}

	public final void setScaleNumerator(double value) {
		scaleNumerator.setValue(value);
	}

	public final Point2D2 getWindowUpperRight() {
		return windowUpperRight;
	}

	public final void setWindowUpperRight(Point2D2 value) {
		// This uses the same in/out slot as setPaperImageOrigin; the field changes only when it is
		// read back from the array after assignPoint2D returns.
		Point2D2[] generatedAux = new Point2D2[] { windowUpperRight };
		assignPoint2D(generatedAux, value, "AcDbPlotSettings");
		windowUpperRight = generatedAux[0];
	}

	public final Point2D2 getWindowLowerLeft() {
		return windowLowerLeft;
	}

	public final void setWindowLowerLeft(Point2D2 value) {
		Point2D2[] generatedAux = new Point2D2[] { windowLowerLeft };
		assignPoint2D(generatedAux, value, "AcDbPlotSettings");
		windowLowerLeft = generatedAux[0];
	}

	public final Point2D2 getPlotOrigin() {
		return plotOrigin;
	}

	public final void setPlotOrigin(Point2D2 value) {
		Point2D2[] generatedAux = new Point2D2[] { plotOrigin };
		assignPoint2D(generatedAux, value, "AcDbPlotSettings");
		plotOrigin = generatedAux[0];
	}

	public final Size2D getPaperSize() {
		return paperSize;
	}

	public final void setPaperSize(Size2D value) {
		Size2D[] generatedAux = new Size2D[] { paperSize };
		// The paper size uses assignObjectRef instead of assignPoint2D, with the same one-element
		// slot pattern.
		assignObjectRef(generatedAux, value, "AcDbPlotSettings");
		paperSize = generatedAux[0];
	}

	public final double getTopMargin() {
		return topMargin.getValueOrDefault();
	}

	public final void setTopMargin(double value) {
		topMargin.setValue(value);
	}

	public final double getRightMargin() {
		return rightMargin.getValueOrDefault();
	}

	public final void setRightMargin(double value) {
		rightMargin.setValue(value);
	}

	public final double getBottomMargin() {
		return bottomMargin.getValueOrDefault();
	}

	public final void setBottomMargin(double value) {
		bottomMargin.setValue(value);
	}

	public final double getLeftMargin() {
		return leftMargin.getValueOrDefault();
	}

	public final void setLeftMargin(double value) {
		leftMargin.setValue(value);
	}

	public final String getPlotViewName() {
		return plotViewName.getValueOrDefault();
	}

	public final void setPlotViewName(String value) {
		plotViewName.setValue(value);
	}

	public final String getPaperSizeName() {
		return paperSizeName.getValueOrDefault();
	}

	public final void setPaperSizeName(String value) {
		paperSizeName.setValue(value);
	}

	public final String getPlotConfigName() {
		return plotConfigName.getValueOrDefault();
	}

	public final void setPlotConfigName(String value) {
		plotConfigName.setValue(value);
	}

	public final String getPageSetupName() {
		return pageSetupName.getValueOrDefault();
	}

	public final void setPageSetupName(String value) {
		pageSetupName.setValue(value);
	}

	@Override
	public void copyFrom(CadObject source) {
		// Base-class state is copied first; the subclass fields follow only when the cast yields a
		// ScaleInfo.
		super.copyFrom(source);
		ScaleInfo dbScaleInfo = TypeHelper.safeCast(source, ScaleInfo.class);
		if (dbScaleInfo != null) {
			// All 26 fields take the source's references, so both objects then share the same
			// parameter and point instances, and a later setValue on one is seen by the other. A
			// setter that replaces a point or size field on one object does not change the other
			// object's field.
			this.pageSetupName = dbScaleInfo.pageSetupName;
			this.plotConfigName = dbScaleInfo.plotConfigName;
			this.paperSizeName = dbScaleInfo.paperSizeName;
			this.plotViewName = dbScaleInfo.plotViewName;
			this.leftMargin = dbScaleInfo.leftMargin;
			this.bottomMargin = dbScaleInfo.bottomMargin;
			this.rightMargin = dbScaleInfo.rightMargin;
			this.topMargin = dbScaleInfo.topMargin;
			this.paperSize = dbScaleInfo.paperSize;
			this.plotOrigin = dbScaleInfo.plotOrigin;
			this.windowLowerLeft = dbScaleInfo.windowLowerLeft;
			this.windowUpperRight = dbScaleInfo.windowUpperRight;
			this.scaleNumerator = dbScaleInfo.scaleNumerator;
			this.scaleDenominator = dbScaleInfo.scaleDenominator;
			this.flags = dbScaleInfo.flags;
			this.paperUnits = dbScaleInfo.paperUnits;
			this.plotRotation = dbScaleInfo.plotRotation;
			this.plotType = dbScaleInfo.plotType;
			this.styleSheetName = dbScaleInfo.styleSheetName;
			this.shadePlotMode = dbScaleInfo.shadePlotMode;
			this.shadePlotResolution = dbScaleInfo.shadePlotResolution;
			this.shadePlotCustomDpi = dbScaleInfo.shadePlotCustomDpi;
			this.plotScaleFlags = dbScaleInfo.plotScaleFlags;
			this.standardScaleFactor = dbScaleInfo.standardScaleFactor;
			this.paperImageOrigin = dbScaleInfo.paperImageOrigin;
			this.shadePlotId = dbScaleInfo.shadePlotId;
		}
	}

	/**
	 * This is the factory for non-default type codes; the public no-argument constructor covers
	 * the 61 case.
	 */
	public static ScaleInfo create(int typeCode) {
		return new ScaleInfo(typeCode);
	}
}
