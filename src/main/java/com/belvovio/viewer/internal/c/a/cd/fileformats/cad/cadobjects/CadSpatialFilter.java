/*
 * Holds the fields of one spatial filter record and binds each to a DXF group code under the
 * AcDbSpatialFilter subclass name, through annotations repeated on its getter and setter. The two
 * clipping distances use NaN in memory to mean "not set" and return null for it. The flags and the
 * point count are plain shorts that start at zero. The 2D point definitions and the transformation
 * values are kept in ItemList holders, with java.util.List adapters beside them, and accept passes
 * the object to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * Spatial Filter object
 */
public class CadSpatialFilter extends CadBaseObject {
    /**
     * Used as the subclass name in every mapping annotation below; it is a compile-time constant,
     * which Java requires for annotation values.
     */
    private static final String objectName = "AcDbSpatialFilter";
    /**
     * Float.NaN widens to a double NaN here. NaN means no front distance was set, and the getter
     * reports it as null.
     */
    private double frontClippingPlaneDistance = Float.NaN;
    /**
     * Uses the same NaN-means-unset rule as the front distance and is read back through
     * getBackClippingPlaneDistance.
     */
    private double backClippingPlaneDistance = Float.NaN;

    // AcDbSpatialFilter
    private Cad3DPoint extrusionDirection;
    /**
     * Kept apart from pointDefinitionsStore, so neither setPointsNumber nor the point setters
     * update the other.
     */
    private short pointsNumber;
    /**
     * None of this holder's accessors carries a group-code annotation, unlike the scalar fields.
     */
    private ItemList<Cad2DPoint> pointDefinitionsStore;
    private Cad3DPoint localCoordinateSystem;
    private short displayEnabledFlag;
    private short frontClippingPlaneFlag;
    private short backClippingPlaneFlag;
    /**
     * Stored as a flat sequence of doubles, and nothing here checks how many there are.
     */
    private ItemList<Double> transformationMatricesStore;

    /**
     * Initializes a new instance of the {@link CadSpatialFilter} class.
     */
    public CadSpatialFilter() {
        this.setTypeName(CadObjectTypeName.SPATIAL_FILTER);
        // Both holders start empty and both vectors start as new Cad3DPoint instances, so their
        // getters return non-null values until a caller stores null.
        this.setPointDefinitionsHolder(new ItemList<Cad2DPoint>());
        this.setTransformationMatricesHolder(new ItemList<Double>());
        this.setExtrusionDirection(new Cad3DPoint());
        this.setLocalCoordinateSystem(new Cad3DPoint());
    }

    /**
     * The annotation binds this point to group codes 210, 220 and 230. The getter returns the
     * stored instance itself, so changes made to it change this filter.
     */
    @MemberName(name = "getExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = objectName)
    public final Cad3DPoint getExtrusionDirection() {
        return this.extrusionDirection;
    }

    @MemberName(name = "setExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = objectName)
    public final void setExtrusionDirection(Cad3DPoint value) {
        this.extrusionDirection = value;
    }

    /**
     * Read and written as code 70, and not tied to the size of the point definition holder.
     */
    @MemberName(name = "getPointsNumber")
    @CadAttributeMapping(code = 70, optional = 0, dxfName = objectName)
    public final short getPointsNumber() {
        return this.pointsNumber;
    }

    @MemberName(name = "setPointsNumber")
    @CadAttributeMapping(code = 70, optional = 0, dxfName = objectName)
    public final void setPointsNumber(short value) {
        this.pointsNumber = value;
    }

    /**
     * Converts the current holder through ItemList.toJava on each call.
     */
    public final List<Cad2DPoint> getPointDefinitions() {
        return ItemList.toJava(this.getPointDefinitionsHolder());
    }

    public final ItemList<Cad2DPoint> getPointDefinitionsHolder() {
        return this.pointDefinitionsStore;
    }

    /**
     * Wraps the given list with ItemList.fromJava and replaces the holder, so the filter drops the
     * previous holder.
     */
    public final void setPointDefinitions(List<Cad2DPoint> value) {
        this.setPointDefinitionsHolder(ItemList.fromJava(value));
    }

    public final void setPointDefinitionsHolder(ItemList<Cad2DPoint> value) {
        this.pointDefinitionsStore = value;
    }

    /**
     * Bound to group codes 11, 21 and 31, and returned by reference like the extrusion direction.
     */
    @MemberName(name = "getLocalCoordinateSystem")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = objectName)
    public final Cad3DPoint getLocalCoordinateSystem() {
        return this.localCoordinateSystem;
    }

    @MemberName(name = "setLocalCoordinateSystem")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = objectName)
    public final void setLocalCoordinateSystem(Cad3DPoint value) {
        this.localCoordinateSystem = value;
    }

    @MemberName(name = "getDisplayEnabledFlag")
    @CadAttributeMapping(code = 71, optional = 0, dxfName = objectName)
    public final short getDisplayEnabledFlag() {
        return this.displayEnabledFlag;
    }

    @MemberName(name = "setDisplayEnabledFlag")
    @CadAttributeMapping(code = 71, optional = 0, dxfName = objectName)
    public final void setDisplayEnabledFlag(short value) {
        this.displayEnabledFlag = value;
    }

    /**
     * This code 72 flag is stored apart from the front distance, and setting one never changes the
     * other.
     */
    @MemberName(name = "getFrontClippingPlaneFlag")
    @CadAttributeMapping(code = 72, optional = 0, dxfName = objectName)
    public final short getFrontClippingPlaneFlag() {
        return this.frontClippingPlaneFlag;
    }

    @MemberName(name = "setFrontClippingPlaneFlag")
    @CadAttributeMapping(code = 72, optional = 0, dxfName = objectName)
    public final void setFrontClippingPlaneFlag(short value) {
        this.frontClippingPlaneFlag = value;
    }

    /**
     * Turns the NaN marker into null. Example: after setFrontClippingPlaneDistance(2.5) this
     * returns 2.5, and after setFrontClippingPlaneDistance(null) it returns null. Storing
     * Double.NaN also reads back as null.
     */
    @MemberName(name = "getFrontClippingPlaneDistance")
    @CadCodeMapping(code = 40, optional = 1, dxfName = objectName)
    public final Double getFrontClippingPlaneDistance() {
        if (DoubleUtils.isNaN(this.frontClippingPlaneDistance))
            return null;

        return this.frontClippingPlaneDistance;
    }

    @MemberName(name = "setFrontClippingPlaneDistance")
    @CadCodeMapping(code = 40, optional = 1, dxfName = objectName)
    public final void setFrontClippingPlaneDistance(Double value) {
        // Unboxes a non-null value; a null argument stores the NaN marker instead.
        this.frontClippingPlaneDistance = value == null
                ? Float.NaN
                : value;
    }

    @MemberName(name = "getBackClippingPlaneFlag")
    @CadAttributeMapping(code = 73, optional = 0, dxfName = objectName)
    public final short getBackClippingPlaneFlag() {
        return this.backClippingPlaneFlag;
    }

    @MemberName(name = "setBackClippingPlaneFlag")
    @CadAttributeMapping(code = 73, optional = 0, dxfName = objectName)
    public final void setBackClippingPlaneFlag(short value) {
        this.backClippingPlaneFlag = value;
    }

    /**
     * Applies the same NaN-to-null rule as the front distance, for code 41.
     */
    @MemberName(name = "getBackClippingPlaneDistance")
    @CadCodeMapping(code = 41, optional = 1, dxfName = objectName)
    public final Double getBackClippingPlaneDistance() {
        if (DoubleUtils.isNaN(this.backClippingPlaneDistance))
            return null;

        return this.backClippingPlaneDistance;
    }

    @MemberName(name = "setBackClippingPlaneDistance")
    @CadCodeMapping(code = 41, optional = 1, dxfName = objectName)
    public final void setBackClippingPlaneDistance(Double value) {
        this.backClippingPlaneDistance = value == null
                ? Float.NaN
                : value;
    }

    public final List<Double> getTransformationMatrices() {
        return ItemList.toJava(this.getTransformationMatricesHolder());
    }

    public final ItemList<Double> getTransformationMatricesHolder() {
        return this.transformationMatricesStore;
    }

    /**
     * Replaces the whole holder with one built by ItemList.fromJava from the given list.
     */
    public final void setTransformationMatrices(List<Double> value) {
        this.setTransformationMatricesHolder(ItemList.fromJava(value));
    }

    public final void setTransformationMatricesHolder(ItemList<Double> value) {
        this.transformationMatricesStore = value;
    }

    /**
     * Passes this object to the visitor. Because the static type is CadSpatialFilter, Java picks
     * the visit overload with the most specific matching parameter type.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
