/*
 * Holds the data of a SPLINE entity: counts, flags, tolerances, two tangents, a normal vector and
 * five sequences (knot values, knot weights, control points, fit points and weight parameters).
 * Annotated accessors bind fields to DXF group codes under the AcDbSpline subclass name. The
 * degree, periodic, rational, closed, weight and scenario fields carry no mapping annotation.
 * Unset optional values are marked in memory: NaN for the three tolerances, which read back as
 * DEFAULT_TOLERANCE, and Short.MIN_VALUE for the color and the fit count, which read back as null
 * and 0. The five holders are created by their getters on first use, and the three count setters
 * presize holders through those getters.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * SPLINE entity
 */
public class CadSpline extends CadEntityBase {
    /**
     * The three tolerance getters return this value while their field still holds NaN.
     */
    private static final double DEFAULT_TOLERANCE = 1e-07;
    private static final String objectName = "AcDbSpline";

    /**
     * The five holders start as null and each getter creates an empty one on first call, so code
     * must read them through the getters rather than the fields.
     */
    private ItemList<Double> knotValuesStore;
    private ItemList<Double> knotWeightsStore;
    private ItemList<Cad3DPoint> controlPointsStore;
    private ItemList<Cad3DPoint> fitPointsStore;
    private ItemList<Double> weightParamsStore;

    /**
     * NaN marks an unset tolerance; Float.NaN widens to a double NaN.
     */
    private double knotTolerance = Float.NaN;
    private double fitTolerance = Float.NaN;
    private double controlPointTolerance = Float.NaN;

    /**
     * Short.MIN_VALUE marks a fit count that was never set, and getFitPointsNumber reports it as
     * 0.
     */
    private short fitPointsNumber = Short.MIN_VALUE;
    private short controlPointsNumber;
    private short knotsNumber;
    /**
     * Short.MIN_VALUE marks an absent color, and getAttribute62 turns it into null.
     */
    private short attribute62 = Short.MIN_VALUE;
    private String attribute6;

    /**
     * Has no mapping annotation and is not linked to splineFlag; it reads 0 until set.
     */
    private short extraFlag;
    private short curveDegree;
    /**
     * Kept apart from curveDegree, so setting either one leaves the other unchanged.
     */
    private int degree;
    private Cad3DPoint endTangent;
    private short periodic;
    private short rational;
    private short closed;
    private short splineFlag;
    private Cad3DPoint startTangent;
    private Cad3DPoint normalVector;
    private boolean weight;
    private int scenario;

    /**
     * Initializes a new instance of the {@link CadSpline} class.
     */
    public CadSpline() {
        super();
        // The normal and both tangents are created here, so their getters return non-null values
        // until a caller sets null. The ItemList holders are not created here, because their
        // getters create them on demand.
        this.setNormalVector(new Cad3DPoint());
        this.setStartTangent(new Cad3DPoint());
        this.setEndTangent(new Cad3DPoint());
    }

    /**
     * Color (optional)
     */
    @MemberName(name = "getAttribute62")
    @CadAttributeMapping(code = 62, optional = 1, dxfName = objectName)
    public final Short getAttribute62() {
        // Returns null for the marker. Example: a new spline returns null, and after
        // setAttribute62((short) 5) it returns 5. Storing Short.MIN_VALUE directly also reads back
        // as null.
        if (Short.MIN_VALUE == this.attribute62)
            return null;

        return this.attribute62;
    }

    @MemberName(name = "setAttribute62")
    @CadAttributeMapping(code = 62, optional = 1, dxfName = objectName)
    public final void setAttribute62(Short value) {
        // A null argument stores the marker; any other value is unboxed.
        this.attribute62 = value == null
                ? Short.MIN_VALUE
                : value;
    }

    /**
     * Unknown attribute (optional)
     */
    @MemberName(name = "getAttribute6")
    @CadValueMapping(code = 6, optional = 1, dxfName = objectName)
    public final String getAttribute6() {
        return this.attribute6;
    }

    @MemberName(name = "setAttribute6")
    @CadValueMapping(code = 6, optional = 1, dxfName = objectName)
    public final void setAttribute6(String value) {
        this.attribute6 = value;
    }

    public final short getExtraFlag() {
        return this.extraFlag;
    }

    public final void setExtraFlag(short value) {
        this.extraFlag = value;
    }

	/**
	 * Control points number
	 */
    @MemberName(name = "getControlPointsNumber")
    @CadAttributeMapping(code = 73, optional = 0, dxfName = objectName)
    public final short getControlPointsNumber() {
        return this.controlPointsNumber;
    }

    @MemberName(name = "setControlPointsNumber")
    @CadAttributeMapping(code = 73, optional = 0, dxfName = objectName)
    public final void setControlPointsNumber(short value) {
        // The count is stored even when it is zero or negative. Only a positive count presizes the
        // control point holder, and the getter creates that holder first if needed. Example: 8
        // sets a capacity of 8, while 0 or -1 leaves the holder untouched.
        this.controlPointsNumber = value;

        if (this.controlPointsNumber > 0) {
            this.getControlPointsHolder().setCapacity(value);
        }
    }

	/**
	 * Knots number
	 */
    @MemberName(name = "getKnotsNumber")
    @CadAttributeMapping(code = 72, optional = 0, dxfName = objectName)
    public final short getKnotsNumber() {
        return this.knotsNumber;
    }

    @MemberName(name = "setKnotsNumber")
    @CadAttributeMapping(code = 72, optional = 0, dxfName = objectName)
    public final void setKnotsNumber(short value) {
        // Presizes the knot values holder, not the knot weights holder. A count of zero or less is
        // stored but does not touch either holder.
        this.knotsNumber = value;

        if (this.knotsNumber > 0)
            this.getKnotValuesHolder().setCapacity(value);
    }

    /**
     * Fixed for every instance and independent of any field.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.SPLINE;
    }

	/**
	 * Knot tolerance (optional, default: DEFAULT_TOLERANCE)
	 */
    @MemberName(name = "getKnotTolerance")
    @CadCodeMapping(code = 42, optional = 1, dxfName = objectName, hasDefaultValue = true)
    public final double getKnotTolerance() {
        // Returns DEFAULT_TOLERANCE while the field is NaN. Example: a new spline gives 1e-07,
        // setKnotTolerance(0.001) then gives 0.001, and setKnotTolerance(Double.NaN) brings back
        // 1e-07.
        if (DoubleUtils.isNaN(this.knotTolerance))
            return DEFAULT_TOLERANCE;

        return this.knotTolerance;
    }

    @MemberName(name = "setKnotTolerance")
    @CadCodeMapping(code = 42, optional = 1, dxfName = objectName, hasDefaultValue = true)
    public final void setKnotTolerance(double value) {
        // Accepts NaN, which sends the getter back to the default.
        this.knotTolerance = value;
    }

	/**
	 * Control point tolerance
     * (optional, default: DEFAULT_TOLERANCE)
	 */
    @MemberName(name = "getControlPointTolerance")
    @CadCodeMapping(code = 43, optional = 1, dxfName = objectName, hasDefaultValue = true)
    public final double getControlPointTolerance() {
        // Applies the same NaN-to-default rule as the knot tolerance, for code 43.
        if (DoubleUtils.isNaN(this.controlPointTolerance))
            return DEFAULT_TOLERANCE;

        return this.controlPointTolerance;
    }

    @MemberName(name = "setControlPointTolerance")
    @CadCodeMapping(code = 43, optional = 1, dxfName = objectName, hasDefaultValue = true)
    public final void setControlPointTolerance(double value) {
        this.controlPointTolerance = value;
    }

	/**
	 * Control points
	 */
    public final List<Cad3DPoint> getControlPoints() {
        // Goes through the lazy getter, so the conversion never receives a null holder.
        return ItemList.toJava(this.getControlPointsHolder());
    }

	/**
	 * Control points
	 */
    public final ItemList<Cad3DPoint> getControlPointsHolder() {
        // Creates an empty holder on first use and again after setControlPointsHolder(null), so
        // the result is never null.
        if (this.controlPointsStore == null)
            this.controlPointsStore = new ItemList<>();

        return this.controlPointsStore;
    }

	/**
	 * Control points
	 */
    public final void setControlPoints(List<Cad3DPoint> value) {
        // Wraps the list with ItemList.fromJava and replaces the whole holder, so any capacity set
        // earlier by setControlPointsNumber goes with the old holder.
        this.setControlPointsHolder(ItemList.fromJava(value));
    }

	/**
	 * Control points
	 */
    public final void setControlPointsHolder(ItemList<Cad3DPoint> value) {
        this.controlPointsStore = value;
    }

	/**
	 * Curve degree
	 */
    @MemberName(name = "getCurveDegree")
    @CadAttributeMapping(code = 71, optional = 0, dxfName = objectName)
    public final short getCurveDegree() {
        return this.curveDegree;
    }

	/**
	 * Curve degree
	 */
    @MemberName(name = "setCurveDegree")
    @CadAttributeMapping(code = 71, optional = 0, dxfName = objectName)
    public final void setCurveDegree(short value) {
        this.curveDegree = value;
    }

    public final int getDegree() {
        return this.degree;
    }

    public final void setDegree(int value) {
        this.degree = value;
    }

	/**
	 * End tangent (optional)
	 */
    @MemberName(name = "getEndTangent")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 1, name = objectName)
    public final Cad3DPoint getEndTangent() {
        // Bound to codes 13, 23 and 33 and returned by reference, so changes to the returned point
        // change this spline.
        return this.endTangent;
    }

	/**
	 * End tangent (optional)
	 */
    @MemberName(name = "setEndTangent")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 1, name = objectName)
    public final void setEndTangent(Cad3DPoint value) {
        this.endTangent = value;
    }

	/**
	 * Fit points
	 */
    public final List<Cad3DPoint> getFitPoints() {
        return ItemList.toJava(this.getFitPointsHolder());
    }

	/**
	 * Fit points
	 */
    public final ItemList<Cad3DPoint> getFitPointsHolder() {
        // Created on demand like the control point holder, which lets setFitPointsNumber size it
        // right after construction.
        if (this.fitPointsStore == null)
            this.fitPointsStore = new ItemList<>();

        return this.fitPointsStore;
    }

	/**
	 * Fit points
	 */
    public final void setFitPoints(List<Cad3DPoint> value) {
        this.setFitPointsHolder(ItemList.fromJava(value));
    }

	/**
	 * Fit points
	 */
    public final void setFitPointsHolder(ItemList<Cad3DPoint> value) {
        this.fitPointsStore = value;
    }

	/**
	 * Fit points number (optional)
	 */
    @MemberName(name = "getFitPointsNumber")
    @CadAttributeMapping(code = 74, optional = 1, dxfName = objectName, hasDefaultValue = true)
    public final short getFitPointsNumber() {
        // Reports the marker as 0, so a fit count that was never set reads the same as an explicit
        // 0.
        if (this.fitPointsNumber == Short.MIN_VALUE)
            return 0;

        return this.fitPointsNumber;
    }

	/**
	 * Fit points number (optional)
	 */
    @MemberName(name = "setFitPointsNumber")
    @CadAttributeMapping(code = 74, optional = 1, dxfName = objectName, hasDefaultValue = true)
    public final void setFitPointsNumber(short value) {
        this.fitPointsNumber = value;
        // Unlike the control point and knot counts, this count goes to setCapacity with no sign
        // check, so zero and negative counts are passed on too. The getter creates the holder if
        // needed.
        this.getFitPointsHolder().setCapacity(value);
    }

	/**
	 * Fit tolerance (optional, default: DEFAULT_TOLERANCE)
	 */
    @MemberName(name = "getFitTolerance")
    @CadCodeMapping(code = 44, optional = 1, dxfName = objectName, hasDefaultValue = true)
    public final double getFitTolerance() {
        // Applies the same NaN-to-default rule as the other tolerances, for code 44.
        if (DoubleUtils.isNaN(this.fitTolerance))
            return DEFAULT_TOLERANCE;

        return this.fitTolerance;
    }

	/**
	 * Fit tolerance (optional, default: DEFAULT_TOLERANCE)
	 */
    @MemberName(name = "setFitTolerance")
    @CadCodeMapping(code = 44, optional = 1, dxfName = objectName, hasDefaultValue = true)
    public final void setFitTolerance(double value) {
        this.fitTolerance = value;
    }

	/**
	 * Knot values
	 */
    public final List<Double> getKnotValues() {
        return ItemList.toJava(this.getKnotValuesHolder());
    }

	/**
	 * Knot values
	 */
    public final ItemList<Double> getKnotValuesHolder() {
        // Created on demand; setKnotsNumber relies on this when it sizes the holder.
        if (this.knotValuesStore == null)
            this.knotValuesStore = new ItemList<>();

        return this.knotValuesStore;
    }

	/**
	 * Knot values
	 */
    public final void setKnotValues(List<Double> value) {
        this.setKnotValuesHolder(ItemList.fromJava(value));
    }

	/**
	 * Knot values
	 */
    public final void setKnotValuesHolder(ItemList<Double> value) {
        this.knotValuesStore = value;
    }

    /**
     * Knot weights
     */
    public final List<Double> getKnotWeight() {
        return ItemList.toJava(this.getKnotWeightsHolder());
    }

	/**
	 * Knot weights
	 */
    public final ItemList<Double> getKnotWeightsHolder() {
        // Created on demand like the other holders, and no count setter sizes it.
        if (this.knotWeightsStore == null)
            this.knotWeightsStore = new ItemList<>();

        return this.knotWeightsStore;
    }

	/**
	 * Knot weights
	 */
    public final void setKnotWeight(List<Double> value) {
        this.setKnotWeightsHolder(ItemList.fromJava(value));
    }

	/**
	 * Knot weights
	 */
    public final void setKnotWeightsHolder(ItemList<Double> value) {
        this.knotWeightsStore = value;
    }

    public final short getPeriodirc() {
        return this.periodic;
    }

    public final void setPeriodirc(short value) {
        this.periodic = value;
    }

    public final short getRational() {
        return this.rational;
    }

    public final void setRational(short value) {
        this.rational = value;
    }

    public final short getClosed() {
        return this.closed;
    }

    public final void setClosed(short value) {
        this.closed = value;
    }

	/**
	 * Spline flags
	 */
    @MemberName(name = "getSplineFlag")
    @CadAttributeMapping(code = 70, optional = 0, dxfName = objectName)
    public final short getSplineFlag() {
        // Stores the code 70 flags as given. The periodic, rational and closed fields are not
        // computed from this value.
        return this.splineFlag;
    }

	/**
	 * Spline flags
	 */
    @MemberName(name = "setSplineFlag")
    @CadAttributeMapping(code = 70, optional = 0, dxfName = objectName)
    public final void setSplineFlag(short value) {
        this.splineFlag = value;
    }

	/**
	 * Start tangent (optional)
	 */
    @MemberName(name = "getStartTangent")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 1, name = objectName)
    public final Cad3DPoint getStartTangent() {
        return this.startTangent;
    }

	/**
	 * Start tangent (optional)
	 */
    @MemberName(name = "setStartTangent")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 1, name = objectName)
    public final void setStartTangent(Cad3DPoint value) {
        this.startTangent = value;
    }

	/**
	 * Weight parameters
	 */
    public final List<Double> getWeightParams() {
        return ItemList.toJava(this.getWeightParamsHolder());
    }

	/**
	 * Weight parameters
	 */
    public final ItemList<Double> getWeightParamsHolder() {
        // Created on demand. No count setter sizes this holder, and the boolean weight field is
        // not derived from it.
        if (this.weightParamsStore == null)
            this.weightParamsStore = new ItemList<>();

        return this.weightParamsStore;
    }

	/**
	 * Weight parameters
	 */
    public final void setWeightParams(List<Double> value) {
        this.setWeightParamsHolder(ItemList.fromJava(value));
    }

	/**
	 * Weight parameters
	 */
    public final void setWeightParamsHolder(ItemList<Double> value) {
        this.weightParamsStore = value;
    }

	/**
	 * Normal vector
	 */
    @MemberName(name = "getNormalVector")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = objectName)
    public final Cad3DPoint getNormalVector() {
        // Bound to codes 210, 220 and 230, the same codes the spatial filter uses for its
        // extrusion direction. It is returned by reference.
        return this.normalVector;
    }

	/**
	 * Normal vector
	 */
    @MemberName(name = "setNormalVector")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = objectName)
    public final void setNormalVector(Cad3DPoint value) {
        this.normalVector = value;
    }

    public final boolean getWeight() {
        return this.weight;
    }

    public final void setWeight(boolean value) {
        this.weight = value;
    }

    public final int getScenario() {
        return this.scenario;
    }

    public final void setScenario(int value) {
        this.scenario = value;
    }

    /**
     * Fixed for every instance; no field affects it.
     */
    @Override
    public int getTypeCode() {
        return 36;
    }

    /**
     * Calls visitOther rather than visit, so a visitor receives splines through that method.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visitOther(this);
    }
}
