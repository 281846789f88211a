/*
 * Holds the data of one hatch entity read from or written to a DXF drawing: fill mode, pattern,
 * gradient settings, boundary paths, seed points and spline fit data. Most scalar values sit
 * behind getter and setter pairs whose annotations carry a group code, a version and the dxfName
 * "AcDbHatch". Optional gradient values start at a sentinel (Integer.MIN_VALUE or NaN) and their
 * getters report 0 until a value is stored. List properties are created lazily as empty ItemLists
 * and can also be read or replaced as java.util.List through ItemList.toJava and
 * ItemList.fromJava. Stored counts such as numberOfBoundaries are plain fields that no method here
 * keeps in step with the lists.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedEntityBase;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * Hatch entity
 */
public class CadHatch extends CadExtrudedEntityBase {
    /**
     * Shared dxfName for most of the mapping annotations below; the extrusion and hatch-string
     * annotations spell out the same "AcDbHatch" literal instead of using this constant.
     */
    private static final String dxfTypeName = "AcDbHatch";

    /**
     * Gets the type code.
     *
     * @return The type code.
     */
    @Override
    public int getTypeCode() {
        // Fixed for every instance; no field of the hatch affects it.
        return 0x4e;
    }

    /**
     * Gets the entity type name
     *
     * @return The type name of this entity.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.HATCH;
    }

    /**
     * Overridden only to attach the MemberName and CadPointSpec annotations for this entity type;
     * the value itself is held and returned by the base class unchanged.
     */
    @Override
    @MemberName(value = "getExtrusionDirection")
    @CadPointSpec(groupCode = 0xD2, minCount = 0xDC, maxCount = 0xE6, flags = 1, name = "AcDbHatch")
    public Cad3DPoint getExtrusionDirection() {
        return super.getExtrusionDirection();
    }

    /**
     * Like the getter, this delegates straight to the base class and exists to carry the same
     * annotations, so both accessors of the pair share one point spec.
     */
    @Override
    @MemberName(value = "setExtrusionDirection")
    @CadPointSpec(groupCode = 0xD2, minCount = 0xDC, maxCount = 0xE6, flags = 1, name = "AcDbHatch")
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    /**
     * Sentinel Integer.MIN_VALUE marks "not set"; the annotated accessors for this field are
     * further down, and getGradientColorsType turns the sentinel into 0.
     */
    public int gradientColorsType = Integer.MIN_VALUE;
    /**
     * Stays null until one of the list accessors below first needs it.
     */
    private ItemList<CadReservedForFutureValues> reservedForFutureValues;

    /**
     * Goes through getReservedForFutureValueList, so the backing ItemList is created first if it
     * is still null.
     */
    public final List<CadReservedForFutureValues> getReservedForFutureValues() {
        return ItemList.toJava(getReservedForFutureValueList());
    }

    /**
     * Lazy creation: the first call on an empty entity stores a new ItemList and later calls
     * return that same instance, so items added to it stay on the hatch.
     */
    public final ItemList<CadReservedForFutureValues> getReservedForFutureValueList() {
        if (reservedForFutureValues == null) {
            reservedForFutureValues = new ItemList<CadReservedForFutureValues>();
        }
        return reservedForFutureValues;
    }

    /**
     * Converts the given java.util.List with ItemList.fromJava and stores the result as the new
     * backing list, dropping whatever was there before.
     */
    public final void setReservedForFutureValues(List<CadReservedForFutureValues> value) {
        setReservedForFutureValueList(ItemList.fromJava(value));
    }

    /**
     * Stores the reference as given; passing null simply makes the next get call create a fresh
     * empty list.
     */
    public final void setReservedForFutureValueList(ItemList<CadReservedForFutureValues> value) {
        reservedForFutureValues = value;
    }

    private String hatchString;

    /**
     * Text string (only with associative hatches).
     */
    @MemberName(value = "getHatchString")
    @CadValueMapping(code = 470, version = 1, dxfName = "AcDbHatch")
    public final String getHatchString() {
        return hatchString;
    }

    @MemberName(value = "setHatchString")
    @CadValueMapping(code = 470, version = 1, dxfName = "AcDbHatch")
    public final void setHatchString(String value) {
        hatchString = value;
    }

    /**
     * Integer.MIN_VALUE means the optional code 451 value was never set.
     */
    public int zeroIsReserved = Integer.MIN_VALUE;

    @MemberName(value = "getZeroIsReserved")
    @CadEntityMapping(code = 451, version = 1, dxfName = dxfTypeName, optional = true)
    public final int getZeroIsReserved() {
        // For example, an untouched field returns 0, and so does a stored 0; only the public field
        // itself tells the two cases apart.
        return (zeroIsReserved == Integer.MIN_VALUE) ? 0 : zeroIsReserved;
    }

    @MemberName(value = "setZeroIsReserved")
    @CadEntityMapping(code = 451, version = 1, dxfName = dxfTypeName, optional = true)
    public final void setZeroIsReserved(int value) {
        zeroIsReserved = value;
    }

    /**
     * Defaults to 0 like the other short fields without an initializer, so a fresh hatch reads as
     * flag value 0.
     */
    private short associativeFlag;

    /**
     * Associativity flag (associative = 1; non-associative = 0)
     */
    @MemberName(value = "getAssociativeFlag")
    @CadAttributeMapping(code = 71, version = 0, dxfName = dxfTypeName)
    public final short getAssociativeFlag() {
        return associativeFlag;
    }

    @MemberName(value = "setAssociativeFlag")
    @CadAttributeMapping(code = 71, version = 0, dxfName = dxfTypeName)
    public final void setAssociativeFlag(short value) {
        associativeFlag = value;
    }

    /**
     * Defaults to 0 until set.
     */
    private short boundaryAnnotation;

    /**
     * Boundary annotation flag(1 = hatch boundary annotation)
     */
    @MemberName(value = "getBoundaryAnnotation")
    @CadAttributeMapping(code = 73, version = 0, dxfName = dxfTypeName)
    public final short getBoundaryAnnotation() {
        return boundaryAnnotation;
    }

    @MemberName(value = "setBoundaryAnnotation")
    @CadAttributeMapping(code = 73, version = 0, dxfName = dxfTypeName)
    public final void setBoundaryAnnotation(short value) {
        boundaryAnnotation = value;
    }

    /**
     * Boundary path containers, created lazily like the other lists; the stored numberOfBoundaries
     * value is separate and not derived from this list's size.
     */
    private ItemList<CadHatchBoundaryPathContainer> boundaryPaths;

    /**
     * Triggers lazy creation of the backing list before converting it for the caller.
     */
    public final List<CadHatchBoundaryPathContainer> getBoundaryPaths() {
        return ItemList.toJava(getBoundaryPathList());
    }

    /**
     * Guarantees a non-null list: when the field is null a new empty ItemList is stored and
     * returned.
     */
    public final ItemList<CadHatchBoundaryPathContainer> getBoundaryPathList() {
        if (boundaryPaths == null) {
            boundaryPaths = new ItemList<CadHatchBoundaryPathContainer>();
        }
        return boundaryPaths;
    }

    /**
     * Replaces the backing list with the converted argument; the separate boundary count field is
     * not updated.
     */
    public final void setBoundaryPaths(List<CadHatchBoundaryPathContainer> value) {
        setBoundaryPathList(ItemList.fromJava(value));
    }

    /**
     * Sets the reference directly, without copying it and without touching numberOfBoundaries.
     */
    public final void setBoundaryPathList(ItemList<CadHatchBoundaryPathContainer> value) {
        boundaryPaths = value;
    }

    /**
     * Single double under code 30 rather than a point; defaults to 0.0.
     */
    private double elevation;

    /**
     * Elevation point
     */
    @MemberName(value = "getElevation")
    @CadCodeMapping(code = 30, version = 0, dxfName = dxfTypeName)
    public final double getElevation() {
        return elevation;
    }

    @MemberName(value = "setElevation")
    @CadCodeMapping(code = 30, version = 0, dxfName = dxfTypeName)
    public final void setElevation(double value) {
        elevation = value;
    }

    /**
     * NaN marks an unset optional tint.
     */
    public double gradientColorTint = Double.NaN;

    @MemberName(value = "getGradientColorTint")
    @CadCodeMapping(code = 462, version = 1, dxfName = dxfTypeName, optional = true)
    public final double getGradientColorTint() {
        // Reports 0.0 instead of NaN, so callers never see the sentinel; for example, a hatch with
        // no code 462 value yields 0.0.
        return DoubleUtils.isNaN(gradientColorTint) ? 0.0 : gradientColorTint;
    }

    @MemberName(value = "setGradientColorTint")
    @CadCodeMapping(code = 462, version = 1, dxfName = dxfTypeName, optional = true)
    public final void setGradientColorTint(double value) {
        gradientColorTint = value;
    }

    /**
     * The field for this pair is declared near the top of the class; this getter maps its
     * Integer.MIN_VALUE sentinel to 0.
     */
    @MemberName(value = "getGradientColorsType")
    @CadEntityMapping(code = 453, version = 1, dxfName = dxfTypeName, optional = true)
    public final int getGradientColorsType() {
        return (gradientColorsType == Integer.MIN_VALUE) ? 0 : gradientColorsType;
    }

    @MemberName(value = "setGradientColorsType")
    @CadEntityMapping(code = 453, version = 1, dxfName = dxfTypeName, optional = true)
    public final void setGradientColorsType(int value) {
        gradientColorsType = value;
    }

    /**
     * NaN sentinel, read through getGradientDefinition, which turns it into 0.0.
     */
    public double gradientDefinition = Double.NaN;

    @MemberName(value = "getGradientDefinition")
    @CadCodeMapping(code = 461, version = 1, dxfName = dxfTypeName, optional = true)
    public final double getGradientDefinition() {
        // Same NaN-to-0.0 rule as the other optional gradient values.
        return DoubleUtils.isNaN(gradientDefinition) ? 0.0 : gradientDefinition;
    }

    @MemberName(value = "setGradientDefinition")
    @CadCodeMapping(code = 461, version = 1, dxfName = dxfTypeName, optional = true)
    public final void setGradientDefinition(double value) {
        gradientDefinition = value;
    }

    /**
     * NaN sentinel for the optional code 460 rotation angle.
     */
    public double gradientRotationAngle = Double.NaN;

    @MemberName(value = "getGradientRotationAngle")
    @CadCodeMapping(code = 460, version = 1, dxfName = dxfTypeName, optional = true)
    public final double getGradientRotationAngle() {
        // Returns 0.0 while unset; any stored number, including a negative one, passes through
        // unchanged.
        return DoubleUtils.isNaN(gradientRotationAngle) ? 0.0 : gradientRotationAngle;
    }

    @MemberName(value = "setGradientRotationAngle")
    @CadCodeMapping(code = 460, version = 1, dxfName = dxfTypeName, optional = true)
    public final void setGradientRotationAngle(double value) {
        gradientRotationAngle = value;
    }

    /**
     * Integer.MIN_VALUE marks the optional code 452 value as unset.
     */
    public int gradientType = Integer.MIN_VALUE;

    @MemberName(value = "getGradientType")
    @CadEntityMapping(code = 452, version = 1, dxfName = dxfTypeName, optional = true)
    public final int getGradientType() {
        // An unset gradient type reads as 0, the same as an explicitly stored 0.
        return (gradientType == Integer.MIN_VALUE) ? 0 : gradientType;
    }

    @MemberName(value = "setGradientType")
    @CadEntityMapping(code = 452, version = 1, dxfName = dxfTypeName, optional = true)
    public final void setGradientType(int value) {
        gradientType = value;
    }

    /**
     * Starts as NaN, but unlike the optional gradient values this is required data, so its getter
     * does not substitute a default.
     */
    public double hatchAngle = Double.NaN;

    @MemberName(value = "getHatchAngle")
    @CadCodeMapping(code = 52, version = 0, dxfName = dxfTypeName)
    public final double getHatchAngle() {
        // Returns NaN for a hatch whose angle was never set, so callers doing arithmetic with it
        // must check for that case.
        return hatchAngle;
    }

    @MemberName(value = "setHatchAngle")
    @CadCodeMapping(code = 52, version = 0, dxfName = dxfTypeName)
    public final void setHatchAngle(double value) {
        hatchAngle = value;
    }

    /**
     * (short) 0x8000 is -32768, the smallest short, used as the initial value; the getter hands it
     * back unchanged.
     */
    public short hatchPatternDoubleFlag = (short) 0x8000;

    @MemberName(value = "getHatchPatternDoubleFlag")
    @CadAttributeMapping(code = 77, version = 0, dxfName = dxfTypeName)
    public final short getHatchPatternDoubleFlag() {
        return hatchPatternDoubleFlag;
    }

    @MemberName(value = "setHatchPatternDoubleFlag")
    @CadAttributeMapping(code = 77, version = 0, dxfName = dxfTypeName)
    public final void setHatchPatternDoubleFlag(short value) {
        hatchPatternDoubleFlag = value;
    }

    /**
     * Defaults to 0 until set.
     */
    private short hatchPatternType;

    @MemberName(value = "getHatchPatternType")
    @CadAttributeMapping(code = 76, version = 0, dxfName = dxfTypeName)
    public final short getHatchPatternType() {
        return hatchPatternType;
    }

    @MemberName(value = "setHatchPatternType")
    @CadAttributeMapping(code = 76, version = 0, dxfName = dxfTypeName)
    public final void setHatchPatternType(short value) {
        hatchPatternType = value;
    }

    /**
     * NaN until set, and returned as NaN by the getter; no fallback is applied.
     */
    public double hatchScaleOrSpacing = Double.NaN;

    @MemberName(value = "getHatchScaleOrSpacing")
    @CadCodeMapping(code = 41, version = 0, dxfName = dxfTypeName)
    public final double getHatchScaleOrSpacing() {
        return hatchScaleOrSpacing;
    }

    @MemberName(value = "setHatchScaleOrSpacing")
    @CadCodeMapping(code = 41, version = 0, dxfName = dxfTypeName)
    public final void setHatchScaleOrSpacing(double value) {
        hatchScaleOrSpacing = value;
    }

    /**
     * Defaults to 0.
     */
    private short hatchStyle;

    @MemberName(value = "getHatchStyle")
    @CadAttributeMapping(code = 75, version = 0, dxfName = dxfTypeName)
    public final short getHatchStyle() {
        return hatchStyle;
    }

    @MemberName(value = "setHatchStyle")
    @CadAttributeMapping(code = 75, version = 0, dxfName = dxfTypeName)
    public final void setHatchStyle(short value) {
        hatchStyle = value;
    }

    /**
     * Plain int under code 99, defaulting to 0 with no unset sentinel.
     */
    private int ignoredBoundaries;

    @MemberName(value = "getIgnoredBoundaries")
    @CadEntityMapping(code = 99, version = 0, dxfName = dxfTypeName)
    public final int getIgnoredBoundaries() {
        return ignoredBoundaries;
    }

    @MemberName(value = "setIgnoredBoundaries")
    @CadEntityMapping(code = 99, version = 0, dxfName = dxfTypeName)
    public final void setIgnoredBoundaries(int value) {
        ignoredBoundaries = value;
    }

    /**
     * Stored value only; it can differ from getBoundaryPathList().size() unless whoever fills the
     * hatch sets both.
     */
    private int numberOfBoundaries;

    @MemberName(value = "getNumberOfBoundaries")
    @CadEntityMapping(code = 91, version = 0, dxfName = dxfTypeName)
    public final int getNumberOfBoundaries() {
        return numberOfBoundaries;
    }

    @MemberName(value = "setNumberOfBoundaries")
    @CadEntityMapping(code = 91, version = 0, dxfName = dxfTypeName)
    public final void setNumberOfBoundaries(int value) {
        numberOfBoundaries = value;
    }

    /**
     * Count kept independently of the patternDefinitions list, in the same way as the boundary
     * count.
     */
    private short numberOfPatternDefinitions;

    @MemberName(value = "getNumberOfPatternDefinitions")
    @CadAttributeMapping(code = 78, version = 0, dxfName = dxfTypeName)
    public final short getNumberOfPatternDefinitions() {
        return numberOfPatternDefinitions;
    }

    @MemberName(value = "setNumberOfPatternDefinitions")
    @CadAttributeMapping(code = 78, version = 0, dxfName = dxfTypeName)
    public final void setNumberOfPatternDefinitions(short value) {
        numberOfPatternDefinitions = value;
    }

    /**
     * Not derived from the seedPoints list; both must be set to agree.
     */
    private int numberOfSeedPoints;

    @MemberName(value = "getNumberOfSeedPoints")
    @CadEntityMapping(code = 98, version = 0, dxfName = dxfTypeName)
    public final int getNumberOfSeedPoints() {
        return numberOfSeedPoints;
    }

    @MemberName(value = "setNumberOfSeedPoints")
    @CadEntityMapping(code = 98, version = 0, dxfName = dxfTypeName)
    public final void setNumberOfSeedPoints(int value) {
        numberOfSeedPoints = value;
    }

    /**
     * Held as a single double under code 11, not as a point, and defaults to 0.0.
     */
    private double offsetVector;

    /**
     * Offset vector
     */
    @MemberName(value = "getOffsetVector")
    @CadCodeMapping(code = 11, version = 0, dxfName = dxfTypeName)
    public final double getOffsetVector() {
        return offsetVector;
    }

    @MemberName(value = "setOffsetVector")
    @CadCodeMapping(code = 11, version = 0, dxfName = dxfTypeName)
    public final void setOffsetVector(double value) {
        offsetVector = value;
    }

    /**
     * Defaults to 0.
     */
    private short patternFillColor;

    @MemberName(value = "getPatternFillColor")
    @CadAttributeMapping(code = 63, version = 0, dxfName = dxfTypeName)
    public final short getPatternFillColor() {
        return patternFillColor;
    }

    @MemberName(value = "setPatternFillColor")
    @CadAttributeMapping(code = 63, version = 0, dxfName = dxfTypeName)
    public final void setPatternFillColor(short value) {
        patternFillColor = value;
    }

    /**
     * Null until set; no default name is supplied.
     */
    private String patternName;

    /**
     * Pattern name
     */
    @MemberName(value = "getPatternName")
    @CadValueMapping(code = 2, version = 0, dxfName = dxfTypeName)
    public final String getPatternName() {
        return patternName;
    }

    @MemberName(value = "setPatternName")
    @CadValueMapping(code = 2, version = 0, dxfName = dxfTypeName)
    public final void setPatternName(String value) {
        patternName = value;
    }

    /**
     * NaN until set, and returned as is by the getter.
     */
    public double pixelSize = Double.NaN;

    /**
     * Pixel Size
     */
    @MemberName(value = "getPixelSize")
    @CadCodeMapping(code = 47, version = 0, dxfName = dxfTypeName)
    public final double getPixelSize() {
        return pixelSize;
    }

    @MemberName(value = "setPixelSize")
    @CadCodeMapping(code = 47, version = 0, dxfName = dxfTypeName)
    public final void setPixelSize(double value) {
        pixelSize = value;
    }

    /**
     * Seed points in 2D, lazily created; the size is not tied to numberOfSeedPoints.
     */
    private ItemList<Cad2DPoint> seedPoints;

    public final List<Cad2DPoint> getSeedPoints() {
        return ItemList.toJava(getSeedPointList());
    }

    /**
     * Creates and stores an empty list on first access so callers can add points directly.
     */
    public final ItemList<Cad2DPoint> getSeedPointList() {
        if (seedPoints == null) {
            seedPoints = new ItemList<Cad2DPoint>();
        }
        return seedPoints;
    }

    /**
     * Converts through ItemList.fromJava and replaces the backing list.
     */
    public final void setSeedPoints(List<Cad2DPoint> value) {
        setSeedPointList(ItemList.fromJava(value));
    }

    public final void setSeedPointList(ItemList<Cad2DPoint> value) {
        seedPoints = value;
    }

    /**
     * Spline fit points; these carry no mapping annotation here, unlike most fields.
     */
    private ItemList<Cad2DPoint> fitPoints;

    public final List<Cad2DPoint> getFitPoints() {
        return ItemList.toJava(getFitPointList());
    }

    /**
     * Same lazy creation as the other list getters, so the result is not null after this call.
     */
    public final ItemList<Cad2DPoint> getFitPointList() {
        if (this.fitPoints == null) {
            this.fitPoints = new ItemList<Cad2DPoint>();
        }
        return this.fitPoints;
    }

    /**
     * Replaces the current fit points with the converted list.
     */
    public final void setFitPoints(List<Cad2DPoint> value) {
        setFitPointList(ItemList.fromJava(value));
    }

    public final void setFitPointList(ItemList<Cad2DPoint> value) {
        this.fitPoints = value;
    }

    /**
     * No mapping annotation; stays null until a caller sets it.
     */
    private Cad2DPoint startTangent;

    public final Cad2DPoint getStartTangent() {
        return startTangent;
    }

    public final void setStartTangent(Cad2DPoint value) {
        startTangent = value;
    }

    /**
     * Null until set, like startTangent.
     */
    private Cad2DPoint endTangent;

    public final Cad2DPoint getEndTangent() {
        return endTangent;
    }

    public final void setEndTangent(Cad2DPoint value) {
        endTangent = value;
    }

    /**
     * Defaults to 0 until set.
     */
    private short solidFillFlag;

    @MemberName(value = "getSolidFillFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = dxfTypeName)
    public final short getSolidFillFlag() {
        return solidFillFlag;
    }

    @MemberName(value = "setSolidFillFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = dxfTypeName)
    public final void setSolidFillFlag(short value) {
        solidFillFlag = value;
    }

    /**
     * Integer.MIN_VALUE marks the optional code 450 value as absent.
     */
    public int solidOrGradient = Integer.MIN_VALUE;

    @MemberName(value = "getSolidOrGradient")
    @CadEntityMapping(code = 450, version = 1, dxfName = dxfTypeName, optional = true)
    public final int getSolidOrGradient() {
        // Unset reads as 0, so a missing code 450 and an explicit 0 look alike through this
        // getter.
        return (solidOrGradient == Integer.MIN_VALUE) ? 0 : solidOrGradient;
    }

    @MemberName(value = "setSolidOrGradient")
    @CadEntityMapping(code = 450, version = 1, dxfName = dxfTypeName, optional = true)
    public final void setSolidOrGradient(int value) {
        solidOrGradient = value;
    }

    /**
     * Pattern definition lines; the separate numberOfPatternDefinitions count is not kept in step
     * with this list.
     */
    private ItemList<CadHatchPatternData> patternDefinitions;

    public final List<CadHatchPatternData> getPatternDefinitions() {
        return ItemList.toJava(getPatternDefinitionList());
    }

    /**
     * Ensures a non-null list by storing a new empty ItemList the first time it is requested.
     */
    public final ItemList<CadHatchPatternData> getPatternDefinitionList() {
        if (this.patternDefinitions == null) {
            this.patternDefinitions = new ItemList<CadHatchPatternData>();
        }
        return this.patternDefinitions;
    }

    /**
     * Converts the given list and stores it, leaving numberOfPatternDefinitions as it was.
     */
    public final void setPatternDefinitions(List<CadHatchPatternData> value) {
        setPatternDefinitionList(ItemList.fromJava(value));
    }

    public final void setPatternDefinitionList(ItemList<CadHatchPatternData> value) {
        this.patternDefinitions = value;
    }

    /**
     * Carries no mapping annotation, and is null until set.
     */
    private String gradientName;

    /**
     * Name of the gradient.
     */
    public final String getGradientName() {
        return gradientName;
    }

    public final void setGradientName(String value) {
        gradientName = value;
    }

    /**
     * Visitor pattern accept method.
     * @param visitor visitor to accept.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor)
   {
       // Hatches are dispatched to the visitor's visitOther with this instance, so a visitor
       // handles them through that generic callback and has no dedicated hatch method here.
       visitor.visitOther(this);
   }
}
