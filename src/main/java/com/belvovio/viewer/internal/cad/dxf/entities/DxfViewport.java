/*
 * Models a DXF viewport entity and writes it out as the AcDbViewport subclass section of a DXF
 * stream. The constructor creates one parameter object per scalar property through
 * DxfParameterFactory. Each of those objects is bound to this entity, a DXF group code and the
 * subclass name. It also builds point objects whose create arguments match the group codes of
 * their coordinates. Getters and setters go through those parameter objects, or replace the point
 * and list fields directly. WriteSubclassData then emits the shared entity data, the subclass
 * marker, each property under its group code in a fixed order, the frozen layers as repeated
 * entries, and finally the extended data.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * Scalar properties live in final parameter objects, so setters change their values but never swap
 * the objects; points and the frozen layer list are plain fields that setters replace outright.
 */
public class DxfViewport extends DwgEntity
{
	private final StringParameter visualStyleHandle;
	private final StringParameter backgroundHandle;
	/**
	 * Created in the constructor with the numbers 10, 20 and 30, the same group codes
	 * WriteSubclassData uses for its X, Y and Z; it must be non-null at write time because its
	 * getters are called there without a check.
	 */
	private Point3d lowerLeft;
	private final StringParameter baseUcsHandle;
	private final BooleanParameter defaultLightingOn;
	private final ShortParameter defaultLightingType;
	private final ShortParameter circleSides;
	private final DoubleParameter elevation;
	private final DoubleParameter frontClipDistance;
	/**
	 * Each entry is written as one line under group code 331, in list order; an empty list writes
	 * nothing, and a duplicate entry is written as many times as it appears.
	 */
	private ObjectList<StringParameter> frozenLayers;
	private final ShortParameter gridMajorInterval;
	/**
	 * Two-coordinate points written under codes 15/25 (grid spacing), 14/24 (snap spacing), 13/23
	 * (snap base) and 12/22 (view center), matching the numbers passed to their create calls.
	 */
	private Point2D2 gridSpacing;
	private Point2D2 snapSpacing;
	private Point2D2 snapBase;
	private Point2D2 viewCenter;
	private final DoubleParameter aspectRatio;
	private Point3d ucsOrigin;
	private final ShortParameter orthographicType;
	private final DoubleParameter lensLength;
	private final StringParameter previousName;
	private final StringParameter ucsNameText;
	private final StringParameter orthoUcsName;
	private final ShortParameter renderMode;
	private final StringParameter shadePlotHandle;
	private final ShortParameter shadePlotMode;
	private final DoubleParameter snapRotation;
	private final StringParameter sunHandle;
	private final DoubleParameter twistAngle;
	private final IntegerParameter statusBits;
	private final StringParameter visualStyleName;
	private final StringParameter defaultLightingHandle;
	private final IntegerParameter ambientColorValue;
	private final StringParameter ambientColorName;
	private final DoubleParameter backClipDistance;
	private final DoubleParameter viewportZoom;
	private final ShortParameter ucsIconMode;
	private final ShortParameter ucsPerViewport;
	private Point3d viewDirection;
	private Point3d targetPoint;
	private final DoubleParameter lightIntensity;
	private final DoubleParameter lightBrightness;
	private final ShortParameter colorIndex4;
	/**
	 * Plain boolean, false until set; unlike the properties around it, the constructor gives it no
	 * group code or parameter object.
	 */
	private boolean gridOn = false;
	private final IntegerParameter identifier;
	private final ShortParameter viewportId2;
	private final DoubleParameter viewHeight;
	private final StringParameter ucsHandle;
	private Point3d ucsXAxis;
	private Point3d ucsYAxis;
	private final ShortParameter statusFlags;

	/**
	 * Reads the parameter bound to group code 63, which WriteSubclassData sends through
	 * AddParameter rather than the plain write path.
	 */
	public final short getColorIndex()
	{
		return colorIndex4.getValueOrDefault();
	}

	public final void setColorIndex(short value)
	{
		colorIndex4.setValue(value);
	}

	/**
	 * Integer parameter on code 421, emitted through AddParameter next to code 431 for the string
	 * returned by getAmbientColorName.
	 */
	public final int getAmbientColorValue()
	{
		return ambientColorValue.getValueOrDefault();
	}

	public final void setAmbientColorValue(int value)
	{
		ambientColorValue.setValue(value);
	}

	public final String getAmbientColorName()
	{
		return ambientColorName.getValueOrDefault();
	}

	public final void setAmbientColorName(String value)
	{
		ambientColorName.setValue(value);
	}

	/**
	 * Returns the field itself, not a copy, so changes made to the returned point show up in the
	 * next write under codes 111, 121 and 131.
	 */
	public final Point3d getUcsXAxis()
	{
		return ucsXAxis;
	}

	public final void setUcsXAxis(Point3d value)
	{
		ucsXAxis = value;
	}

	public final Point3d getUcsYAxis()
	{
		return ucsYAxis;
	}

	public final void setUcsYAxis(Point3d value)
	{
		ucsYAxis = value;
	}

	public final double getBackClipDistance()
	{
		return backClipDistance.getValueOrDefault();
	}

	public final void setBackClipDistance(double value)
	{
		backClipDistance.setValue(value);
	}

	public final String getBackgroundHandle()
	{
		return backgroundHandle.getValueOrDefault();
	}

	public final void setBackgroundHandle(String value)
	{
		backgroundHandle.setValue(value);
	}

	public final Point3d getLowerLeft()
	{
		return lowerLeft;
	}

	/**
	 * Replaces the point object; a null value would make the next WriteSubclassData throw at its
	 * first getX call on this field.
	 */
	public final void setLowerLeft(Point3d value)
	{
		lowerLeft = value;
	}

	public final short getUcsIconMode()
	{
		return ucsIconMode.getValueOrDefault();
	}

	public final void setUcsIconMode(short value)
	{
		ucsIconMode.setValue(value);
	}

	/**
	 * Boolean parameter on code 292, one of the values handed to AddParameter late in the write.
	 */
	public final boolean isDefaultLightingOn()
	{
		return defaultLightingOn.getValueOrDefault();
	}

	public final void setDefaultLightingOn(boolean value)
	{
		defaultLightingOn.setValue(value);
	}

	public final short getDefaultLightingType()
	{
		return defaultLightingType.getValueOrDefault();
	}

	public final void setDefaultLightingType(short value)
	{
		defaultLightingType.setValue(value);
	}

	public final short getUcsPerViewport()
	{
		return ucsPerViewport.getValueOrDefault();
	}

	public final void setUcsPerViewport(short value)
	{
		ucsPerViewport.setValue(value);
	}

	public final double getElevation()
	{
		return elevation.getValueOrDefault();
	}

	public final void setElevation(double value)
	{
		elevation.setValue(value);
	}

	public final double getFrontClipDistance()
	{
		return frontClipDistance.getValueOrDefault();
	}

	public final void setFrontClipDistance(double value)
	{
		frontClipDistance.setValue(value);
	}

	/**
	 * Returns the live list; entries the caller adds or removes change which 331 lines the next
	 * write produces.
	 */
	public final ObjectList<StringParameter> getFrozenLayers()
	{
		return frozenLayers;
	}

	/**
	 * The new list is used as given; it must not be null when WriteSubclassData runs, since that
	 * method calls iterator() on it directly.
	 */
	public final void setFrozenLayers(ObjectList<StringParameter> value)
	{
		frozenLayers = value;
	}

	public final short getGridMajorInterval()
	{
		return gridMajorInterval.getValueOrDefault();
	}

	public final void setGridMajorInterval(short value)
	{
		gridMajorInterval.setValue(value);
	}

	public final Point2D2 getGridSpacing()
	{
		return gridSpacing;
	}

	public final void setGridSpacing(Point2D2 value)
	{
		gridSpacing = value;
	}

	public final double getAspectRatio()
	{
		return aspectRatio.getValueOrDefault();
	}

	public final void setAspectRatio(double value)
	{
		aspectRatio.setValue(value);
	}

	public final Point3d getUcsOrigin()
	{
		return ucsOrigin;
	}

	public final void setUcsOrigin(Point3d value)
	{
		ucsOrigin = value;
	}

	public final short getOrthographicType()
	{
		return orthographicType.getValueOrDefault();
	}

	public final void setOrthographicType(short value)
	{
		orthographicType.setValue(value);
	}

	public final double getLensLength()
	{
		return lensLength.getValueOrDefault();
	}

	public final void setLensLength(double value)
	{
		lensLength.setValue(value);
	}

	public final String getPreviousName()
	{
		return previousName.getValueOrDefault();
	}

	public final void setPreviousName(String value)
	{
		previousName.setValue(value);
	}

	public final String getUcsNameText()
	{
		return ucsNameText.getValueOrDefault();
	}

	public final void setUcsNameText(String value)
	{
		ucsNameText.setValue(value);
	}

	public final String getOrthoUcsName()
	{
		return orthoUcsName.getValueOrDefault();
	}

	public final void setOrthoUcsName(String value)
	{
		orthoUcsName.setValue(value);
	}

	public final short getRenderMode()
	{
		return renderMode.getValueOrDefault();
	}

	public final void setRenderMode(short value)
	{
		renderMode.setValue(value);
	}

	public final String getVisualStyleHandle()
	{
		return visualStyleHandle.getValueOrDefault();
	}

	public final void setVisualStyleHandle(String value)
	{
		visualStyleHandle.setValue(value);
	}

	public final short getShadePlotMode()
	{
		return shadePlotMode.getValueOrDefault();
	}

	public final void setShadePlotMode(short value)
	{
		shadePlotMode.setValue(value);
	}

	public final double getSnapRotation()
	{
		return snapRotation.getValueOrDefault();
	}

	public final void setSnapRotation(double value)
	{
		snapRotation.setValue(value);
	}

	public final Point2D2 getSnapBase()
	{
		return snapBase;
	}

	public final void setSnapBase(Point2D2 value)
	{
		snapBase = value;
	}

	public final Point2D2 getSnapSpacing()
	{
		return snapSpacing;
	}

	public final void setSnapSpacing(Point2D2 value)
	{
		snapSpacing = value;
	}

	/**
	 * Backed by group code 68 and written right after the aspect ratio (41) and before the
	 * viewport id (69).
	 */
	public final short getStatusFlags()
	{
		return statusFlags.getValueOrDefault();
	}

	public final void setStatusFlags(short value)
	{
		statusFlags.setValue(value);
	}

	public final String getSunHandle()
	{
		return sunHandle.getValueOrDefault();
	}

	public final void setSunHandle(String value)
	{
		sunHandle.setValue(value);
	}

	public final double getTwistAngle()
	{
		return twistAngle.getValueOrDefault();
	}

	public final void setTwistAngle(double value)
	{
		twistAngle.setValue(value);
	}

	public final short getCircleSides()
	{
		return circleSides.getValueOrDefault();
	}

	public final void setCircleSides(short value)
	{
		circleSides.setValue(value);
	}

	public final double getViewportZoom()
	{
		return viewportZoom.getValueOrDefault();
	}

	public final void setViewportZoom(double value)
	{
		viewportZoom.setValue(value);
	}

	public final double getLightIntensity()
	{
		return lightIntensity.getValueOrDefault();
	}

	public final void setLightIntensity(double value)
	{
		lightIntensity.setValue(value);
	}

	public final Point2D2 getViewCenter()
	{
		return viewCenter;
	}

	public final void setViewCenter(Point2D2 value)
	{
		viewCenter = value;
	}

	public final double getLightBrightness()
	{
		return lightBrightness.getValueOrDefault();
	}

	public final void setLightBrightness(double value)
	{
		lightBrightness.setValue(value);
	}

	/**
	 * Three-coordinate point written under 16, 26 and 36; the returned object is the one the
	 * writer reads.
	 */
	public final Point3d getViewDirection()
	{
		return viewDirection;
	}

	public final void setViewDirection(Point3d value)
	{
		viewDirection = value;
	}

	public final String getShadePlotHandle()
	{
		return shadePlotHandle.getValueOrDefault();
	}

	public final void setShadePlotHandle(String value)
	{
		shadePlotHandle.setValue(value);
	}

	public final String getBaseUcsHandle()
	{
		return baseUcsHandle.getValueOrDefault();
	}

	public final void setBaseUcsHandle(String value)
	{
		baseUcsHandle.setValue(value);
	}

	public final String getUcsHandle()
	{
		return ucsHandle.getValueOrDefault();
	}

	public final void setUcsHandle(String value)
	{
		ucsHandle.setValue(value);
	}

	public final int getIdentifier()
	{
		return identifier.getValueOrDefault();
	}

	public final void setIdentifier(int value)
	{
		identifier.setValue(value);
	}

	/**
	 * Reads group code 69; its setter is named setViewportId but writes to the same parameter
	 * object.
	 */
	public final short getViewportId2()
	{
		return viewportId2.getValueOrDefault();
	}

	public final void setViewportId(short value)
	{
		viewportId2.setValue(value);
	}

	/**
	 * Backed by group code 90, which the writer emits immediately after the frozen layer entries.
	 */
	public final int getStatusBits()
	{
		return statusBits.getValueOrDefault();
	}

	public final void setStatusBits(int value)
	{
		statusBits.setValue(value);
	}

	public final boolean isGridOn()
	{
		return gridOn;
	}

	public final void setGridOn(boolean value)
	{
		gridOn = value;
	}

	public final Point3d getTargetPoint()
	{
		return targetPoint;
	}

	/**
	 * Same rule as the other point setters: the point must be non-null before writing, since codes
	 * 17, 27 and 37 read it directly.
	 */
	public final void setTargetPoint(Point3d value)
	{
		targetPoint = value;
	}

	public final String getDefaultLightingHandle()
	{
		return defaultLightingHandle.getValueOrDefault();
	}

	public final void setDefaultLightingHandle(String value)
	{
		defaultLightingHandle.setValue(value);
	}

	public final String getVisualStyleName()
	{
		return visualStyleName.getValueOrDefault();
	}

	public final void setVisualStyleName(String value)
	{
		visualStyleName.setValue(value);
	}

	/**
	 * Group code 40; written as the first scalar after the lower-left corner.
	 */
	public final double getViewHeight()
	{
		return viewHeight.getValueOrDefault();
	}

	public final void setViewHeight(double value)
	{
		viewHeight.setValue(value);
	}

	/**
	 * The order of steps here does not shape the output, which WriteSubclassData fixes on its own.
	 * What must line up is the code given to the factory or to create and the code used for that
	 * property when writing. Each factory result is cast to the expected parameter type, so a
	 * factory that returned another type for a code would fail here with a ClassCastException.
	 */
	public DxfViewport()
	{
		setDxfType(47);
		// Each point is attached to this entity under the subclass name right after it is created,
		// with the same owner and name that the factory calls receive.
		lowerLeft = Point3d.create(10, 20, 30);
		lowerLeft.attach("AcDbViewport", this);
		viewHeight = (DoubleParameter)DxfParameterFactory.createFromObject(40, this, "AcDbViewport");
		aspectRatio = (DoubleParameter)DxfParameterFactory.createFromObject(41, this, "AcDbViewport");
		statusFlags = (ShortParameter)DxfParameterFactory.createFromObject(68, this, "AcDbViewport");
		viewportId2 = (ShortParameter)DxfParameterFactory.createFromObject(69, this, "AcDbViewport");
		viewCenter = Point2D2.create(12, 22);
		viewCenter.attach("AcDbViewport", this);
		snapBase = Point2D2.create(13, 23);
		snapBase.attach("AcDbViewport", this);
		snapSpacing = Point2D2.create(14, 24);
		snapSpacing.attach("AcDbViewport", this);
		gridSpacing = Point2D2.create(15, 25);
		gridSpacing.attach("AcDbViewport", this);
		viewDirection = Point3d.create(16, 26, 36);
		viewDirection.attach("AcDbViewport", this);
		targetPoint = Point3d.create(17, 27, 37);
		targetPoint.attach("AcDbViewport", this);
		lensLength = (DoubleParameter)DxfParameterFactory.createFromObject(42, this, "AcDbViewport");
		frontClipDistance = (DoubleParameter)DxfParameterFactory.createFromObject(43, this, "AcDbViewport");
		backClipDistance = (DoubleParameter)DxfParameterFactory.createFromObject(44, this, "AcDbViewport");
		viewportZoom = (DoubleParameter)DxfParameterFactory.createFromObject(45, this, "AcDbViewport");
		snapRotation = (DoubleParameter)DxfParameterFactory.createFromObject(50, this, "AcDbViewport");
		twistAngle = (DoubleParameter)DxfParameterFactory.createFromObject(51, this, "AcDbViewport");
		ucsIconMode = (ShortParameter)DxfParameterFactory.createFromObject(72, this, "AcDbViewport");
		// Starts empty, so a new viewport writes no 331 lines until layers are added.
		frozenLayers = new ObjectList<StringParameter>();
		statusBits = (IntegerParameter)DxfParameterFactory.createFromObject(90, this, "AcDbViewport");
		defaultLightingHandle = (StringParameter)DxfParameterFactory.createFromObject(340, this, "AcDbViewport");
		previousName = (StringParameter)DxfParameterFactory.createFromObject(1, this, "AcDbViewport");
		renderMode = (ShortParameter)DxfParameterFactory.createFromObject(281, this, "AcDbViewport");
		circleSides = (ShortParameter)DxfParameterFactory.createFromObject(71, this, "AcDbViewport");
		ucsPerViewport = (ShortParameter)DxfParameterFactory.createFromObject(74, this, "AcDbViewport");
		// The UCS origin and axes use three-digit codes, 110/120/130, 111/121/131 and 112/122/132,
		// and the writer emits each in that same X, Y, Z order.
		ucsOrigin = Point3d.create(110, 120, 130);
		ucsOrigin.attach("AcDbViewport", this);
		ucsXAxis = Point3d.create(111, 121, 131);
		ucsXAxis.attach("AcDbViewport", this);
		ucsYAxis = Point3d.create(112, 122, 132);
		ucsYAxis.attach("AcDbViewport", this);
		ucsNameText = (StringParameter)DxfParameterFactory.createFromObject(345, this, "AcDbViewport");
		orthoUcsName = (StringParameter)DxfParameterFactory.createFromObject(346, this, "AcDbViewport");
		orthographicType = (ShortParameter)DxfParameterFactory.createFromObject(79, this, "AcDbViewport");
		elevation = (DoubleParameter)DxfParameterFactory.createFromObject(146, this, "AcDbViewport");
		shadePlotMode = (ShortParameter)DxfParameterFactory.createFromObject(170, this, "AcDbViewport");
		gridMajorInterval = (ShortParameter)DxfParameterFactory.createFromObject(61, this, "AcDbViewport");
		backgroundHandle = (StringParameter)DxfParameterFactory.createFromObject(332, this, "AcDbViewport");
		visualStyleHandle = (StringParameter)DxfParameterFactory.createFromObject(333, this, "AcDbViewport");
		visualStyleName = (StringParameter)DxfParameterFactory.createFromObject(348, this, "AcDbViewport");
		defaultLightingOn = (BooleanParameter)DxfParameterFactory.createFromObject(292, this, "AcDbViewport");
		defaultLightingType = (ShortParameter)DxfParameterFactory.createFromObject(282, this, "AcDbViewport");
		lightIntensity = (DoubleParameter)DxfParameterFactory.createFromObject(141, this, "AcDbViewport");
		lightBrightness = (DoubleParameter)DxfParameterFactory.createFromObject(142, this, "AcDbViewport");
		colorIndex4 = (ShortParameter)DxfParameterFactory.createFromObject(63, this, "AcDbViewport");
		ambientColorValue = (IntegerParameter)DxfParameterFactory.createFromObject(421, this, "AcDbViewport");
		ambientColorName = (StringParameter)DxfParameterFactory.createFromObject(431, this, "AcDbViewport");
		sunHandle = (StringParameter)DxfParameterFactory.createFromObject(361, this, "AcDbViewport");
		shadePlotHandle = (StringParameter)DxfParameterFactory.createFromObject(335, this, "AcDbViewport");
		baseUcsHandle = (StringParameter)DxfParameterFactory.createFromObject(343, this, "AcDbViewport");
		ucsHandle = (StringParameter)DxfParameterFactory.createFromObject(344, this, "AcDbViewport");
		identifier = (IntegerParameter)DxfParameterFactory.createFromObject(91, this, "AcDbViewport");
	}

	  /**
	   * Returns a fixed value that depends on no field, separate from the 47 passed to setDxfType
	   * in the constructor.
	   */
	  @Override
	  public int GetTypeCode8()
	  {
		  return 34;
	  }

	  /**
	   * Passes this with the static type DxfViewport, so Java picks the most specific visit
	   * overload the visitor offers for that type.
	   */
	  @Override
	  public void AcceptPrimary(ContentVisitor visitor)
	  {
		  visitor.visit(this);
	  }

	  /**
	   * No property is skipped by a check here: the write and AddParameter calls run in sequence
	   * for every property, using whatever each getter returns.
	   */
	  @Override
	  public void WriteSubclassData(DxfWriter writer, OffsetStream stream)
	  {
		  // Common entity data has to come before the subclass marker, so that the codes after it
		  // fall under AcDbViewport.
		  writeEntity(writer, stream);
		  // Group code 100 is the DXF subclass marker; its value names the subclass whose codes
		  // follow.
		  writer.write(stream, "100", "AcDbViewport");
		  // One default context is fetched once and reused to turn each integer group code into
		  // the text key passed to write.
		  InvokeContext context = InvokeContext.getDefault();
		  // The lower-left corner takes three lines: X under 10, Y under 20, Z under 30. A point
		  // at (1.5, 2, 0) gives the pairs 10/1.5, 20/2 and 30/0.
		  writer.write(stream, IntFormatter.format(10, context), lowerLeft.getX());
		  writer.write(stream, IntFormatter.format(20, context), lowerLeft.getY());
		  writer.write(stream, IntFormatter.format(30, context), lowerLeft.getZ());
		  writer.write(stream, IntFormatter.format(40, context), getViewHeight());
		  writer.write(stream, IntFormatter.format(41, context), getAspectRatio());
		  writer.write(stream, IntFormatter.format(68, context), getStatusFlags());
		  writer.write(stream, IntFormatter.format(69, context), getViewportId2());
		  // Two-coordinate points emit only X and Y, so the view center takes just 12 and 22.
		  writer.write(stream, IntFormatter.format(12, context), viewCenter.getX());
		  writer.write(stream, IntFormatter.format(22, context), viewCenter.getY());
		  writer.write(stream, IntFormatter.format(13, context), snapBase.getX());
		  writer.write(stream, IntFormatter.format(23, context), snapBase.getY());
		  writer.write(stream, IntFormatter.format(14, context), snapSpacing.getX());
		  writer.write(stream, IntFormatter.format(24, context), snapSpacing.getY());
		  writer.write(stream, IntFormatter.format(15, context), gridSpacing.getX());
		  writer.write(stream, IntFormatter.format(25, context), gridSpacing.getY());
		  // The view direction and target point have three coordinates, so each adds a Z code, 36
		  // and 37.
		  writer.write(stream, IntFormatter.format(16, context), viewDirection.getX());
		  writer.write(stream, IntFormatter.format(26, context), viewDirection.getY());
		  writer.write(stream, IntFormatter.format(36, context), viewDirection.getZ());
		  writer.write(stream, IntFormatter.format(17, context), targetPoint.getX());
		  writer.write(stream, IntFormatter.format(27, context), targetPoint.getY());
		  writer.write(stream, IntFormatter.format(37, context), targetPoint.getZ());
		  writer.write(stream, IntFormatter.format(42, context), getLensLength());
		  writer.write(stream, IntFormatter.format(43, context), getFrontClipDistance());
		  writer.write(stream, IntFormatter.format(44, context), getBackClipDistance());
		  writer.write(stream, IntFormatter.format(45, context), getViewportZoom());
		  writer.write(stream, IntFormatter.format(50, context), getSnapRotation());
		  writer.write(stream, IntFormatter.format(51, context), getTwistAngle());
		  writer.write(stream, IntFormatter.format(72, context), getUcsIconMode());
		  // The frozen layers become one 331 line each. With two entries holding A and B, two
		  // lines follow in that order, and the finally block runs whether or not a write throws.
		  Iterator<StringParameter> i = frozenLayers.iterator();
		  try
		  {
			  while (i.hasNext())
			  {
				  StringParameter param = i.next();
				  writer.write(stream, IntFormatter.format(331, context), param.getValueOrDefault());
			  }
		  }
		  finally
		  {
			  // release the iterator if it holds resources
			  if (TypeHelper.isInstanceOf(i, Disposable.class))
			  {
				  ((Disposable) i).dispose();
			  }
		  }
		  // The status bits are written as an integer under 90, directly after the last frozen
		  // layer line.
		  writer.write(stream, IntFormatter.format(90, context), getStatusBits());
		  // This code takes the AddParameter route, which receives dxfContext and the subclass
		  // name instead of a formatted code string, unlike the write calls just before and after
		  // it.
		  writer.AddParameter(dxfContext, stream, 340, getDefaultLightingHandle(), "AcDbViewport");
		  writer.write(stream, IntFormatter.format(1, context), getPreviousName());
		  writer.write(stream, IntFormatter.format(281, context), getRenderMode());
		  writer.write(stream, IntFormatter.format(71, context), getCircleSides());
		  writer.write(stream, IntFormatter.format(74, context), getUcsPerViewport());
		  // Each UCS vector is written as X, Y, Z in a block of three; the origin comes first,
		  // then the X axis, then the Y axis.
		  writer.write(stream, IntFormatter.format(110, context), ucsOrigin.getX());
		  writer.write(stream, IntFormatter.format(120, context), ucsOrigin.getY());
		  writer.write(stream, IntFormatter.format(130, context), ucsOrigin.getZ());
		  writer.write(stream, IntFormatter.format(111, context), ucsXAxis.getX());
		  writer.write(stream, IntFormatter.format(121, context), ucsXAxis.getY());
		  writer.write(stream, IntFormatter.format(131, context), ucsXAxis.getZ());
		  writer.write(stream, IntFormatter.format(112, context), ucsYAxis.getX());
		  writer.write(stream, IntFormatter.format(122, context), ucsYAxis.getY());
		  writer.write(stream, IntFormatter.format(132, context), ucsYAxis.getZ());
		  // Codes 345 and 346 go through the same AddParameter route as 340.
		  writer.AddParameter(dxfContext, stream, 345, getUcsNameText(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 346, getOrthoUcsName(), "AcDbViewport");
		  // These are the last three plain write calls; from code 61 onward, every property goes
		  // through AddParameter.
		  writer.write(stream, IntFormatter.format(79, context), getOrthographicType());
		  writer.write(stream, IntFormatter.format(146, context), getElevation());
		  writer.write(stream, IntFormatter.format(170, context), getShadePlotMode());
		  writer.AddParameter(dxfContext, stream, 61, getGridMajorInterval(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 332, getBackgroundHandle(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 333, getVisualStyleHandle(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 348, getVisualStyleName(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 292, isDefaultLightingOn(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 282, getDefaultLightingType(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 141, getLightIntensity(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 142, getLightBrightness(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 63, getColorIndex(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 421, getAmbientColorValue(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 431, getAmbientColorName(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 361, getSunHandle(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 335, getShadePlotHandle(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 343, getBaseUcsHandle(), "AcDbViewport");
		  writer.AddParameter(dxfContext, stream, 344, getUcsHandle(), "AcDbViewport");
		  // The identifier, code 91, is the final subclass property.
		  writer.AddParameter(dxfContext, stream, 91, getIdentifier(), "AcDbViewport");
		  // Extended data is written after all AcDbViewport codes, so it closes this entity's
		  // output.
		  writer.writeExtendedData(stream, getExtendedData());
	  }
}
