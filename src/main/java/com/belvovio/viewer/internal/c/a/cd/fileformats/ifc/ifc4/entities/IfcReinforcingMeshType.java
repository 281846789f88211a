package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcAreaMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBendingParameterSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcReinforcingMeshTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcReinforcingMeshType ENTITY
 */
public class IfcReinforcingMeshType extends IfcReinforcingElementType {
    /**
     * Predefined generic type for a reinforcing mesh that is specified in the
     * PredefinedType attribute for the type declaration.
     */
    private IfcReinforcingMeshTypeEnum predefinedType;
    /**
     * Nominal effective length of a sheet of mesh in the direction of the
     * longitudinal reinforcing bars (cold drawn spiral wires or beams). Not
     * necessarily equal to the nominal length of the mesh. Missing aspects, may
     * need to be incorporated for completeness, e.g.,tack weldings, direction
     * of reinforcing wire layout, etc. It is up to the commercial
     * documentation, which detail is needed for ordering and purchase of this
     * reinforcement mesh.
     */
    private IfcPositiveLengthMeasure meshLength;
    /**
     * Nominal effective width of a sheet of mesh in the direction of the
     * transverse reinforcing bars (cold drawn wires or spirals). Not
     * necessarily equal to the nominal width of the mesh. Missing aspects, may
     * need to be incorporated for completeness, e.g., tack weldings, etc. It is
     * up to the commercial documentation, which detail is needed for ordering
     * and purchase of this reinforcement mesh.
     */
    private IfcPositiveLengthMeasure meshWidth;
    /**
     * Nominal diameter of the longitudinal reinforcing member (bar) used in the
     * reinforcement mesh.
     */
    private IfcPositiveLengthMeasure longitudinalBarNominalDiameter;
    /**
     * Nominal diameter of the transverse reinforcing member (bar) used in the
     * reinforcement mesh.
     */
    private IfcPositiveLengthMeasure transverseBarNominalDiameter;
    /**
     * Nominal cross-sectional area of the longitudinal reinforcing member
     * (bars, cold drawn spiral wire) used in the reinforcement mesh.
     */
    private IfcAreaMeasure longitudinalBarCrossSectionArea;
    /**
     * Nominal cross-sectional area of the transverse reinforcing member (bars,
     * cold drawn spiral wire) used in the reinforcement mesh.
     */
    private IfcAreaMeasure transverseBarCrossSectionArea;
    /**
     * Nominal spacing of the longitudinal reinforcing members (cold drawn
     * spiral wires or beams) in the reinforcement mesh. The value is indicated
     * along the mesh length axis.
     */
    private IfcPositiveLengthMeasure longitudinalBarSpacing;
    /**
     * Nominal spacing of the transverse reinforcing members (cold drawn spiral
     * wires or beams) in the reinforcement mesh. The value is indicated along
     * the mesh width axis.
     */
    private IfcPositiveLengthMeasure transverseBarSpacing;
    /**
     * Designation for the bending shape code of the reinforcing bar (without
     * any measures to replace).
     */
    private IfcLabel bendingShapeCode;
    /**
     * List of measures, which are appropriate for the selected bending shape
     * code, for the constitution of the dimensions of the reinforcing bars to
     * be bent.
     */
    private IfcCollection<IfcBendingParameterSelect> bendingParameters;

    /**
     * PredefinedType
     * IfcReinforcingMeshTypeEnum
     * <p>
     * specific enum for IfcReinforcingMeshType
     *
     * @return the predefinedType
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcReinforcingMeshTypeEnum getPredefinedType() {
        // Returns null until setPredefinedType is called, because the field has no initializer and
        // nothing else in this class assigns it.
        return predefinedType;
    }

    /**
     * @param value the predefinedType to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcReinforcingMeshTypeEnum value) {
        // The value is stored as given with no check, so passing null clears it. Each getter has
        // an even order and its setter the next odd one, so inserting an attribute means
        // renumbering every later pair.
        predefinedType = value;
    }

    /**
     * MeshLength
     * IfcPositiveLengthMeasure
     *
     * @return the meshLength
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getMeshLength")
    public final IfcPositiveLengthMeasure getMeshLength() {
        // The returned measure is the stored reference itself; this getter makes no copy.
        return meshLength;
    }

    /**
     * @param value the meshLength to set
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setMeshLength")
    public final void setMeshLength(IfcPositiveLengthMeasure value) {
        // No range check happens here even though the type is a positive length measure. Any
        // value, including null, is kept.
        meshLength = value;
    }

    /**
     * MeshWidth
     * IfcPositiveLengthMeasure
     *
     * @return the meshWidth
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getMeshWidth")
    public final IfcPositiveLengthMeasure getMeshWidth() {
        return meshWidth;
    }

    /**
     * @param value the meshWidth to set
     */
    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setMeshWidth")
    public final void setMeshWidth(IfcPositiveLengthMeasure value) {
        // Width is stored apart from length, and nothing here keeps the two consistent with the
        // bar spacings.
        meshWidth = value;
    }

    /**
     * LongitudinalBarNominalDiameter
     * IfcPositiveLengthMeasure
     *
     * @return the longitudinalBarNominalDiameter
     */
    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getLongitudinalBarNominalDiameter")
    public final IfcPositiveLengthMeasure getLongitudinalBarNominalDiameter() {
        return longitudinalBarNominalDiameter;
    }

    /**
     * @param value the longitudinalBarNominalDiameter to set
     */
    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setLongitudinalBarNominalDiameter")
    public final void setLongitudinalBarNominalDiameter(IfcPositiveLengthMeasure value) {
        // Diameter and cross-section area are separate attributes, so setting one never updates
        // the other.
        longitudinalBarNominalDiameter = value;
    }

    /**
     * TransverseBarNominalDiameter
     * IfcPositiveLengthMeasure
     *
     * @return the transverseBarNominalDiameter
     */
    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getTransverseBarNominalDiameter")
    public final IfcPositiveLengthMeasure getTransverseBarNominalDiameter() {
        return transverseBarNominalDiameter;
    }

    /**
     * @param value the transverseBarNominalDiameter to set
     */
    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setTransverseBarNominalDiameter")
    public final void setTransverseBarNominalDiameter(IfcPositiveLengthMeasure value) {
        transverseBarNominalDiameter = value;
    }

    /**
     * LongitudinalBarCrossSectionArea
     * IfcAreaMeasure
     *
     * @return the longitudinalBarCrossSectionArea
     */
    @Ordered(order = 10)
    @Deprecatable
    @MemberName("getLongitudinalBarCrossSectionArea")
    public final IfcAreaMeasure getLongitudinalBarCrossSectionArea() {
        return longitudinalBarCrossSectionArea;
    }

    /**
     * @param value the longitudinalBarCrossSectionArea to set
     */
    @Ordered(order = 11)
    @Deprecatable
    @MemberName("setLongitudinalBarCrossSectionArea")
    public final void setLongitudinalBarCrossSectionArea(IfcAreaMeasure value) {
        // The area is stored as given and is not derived from the longitudinal diameter.
        longitudinalBarCrossSectionArea = value;
    }

    /**
     * TransverseBarCrossSectionArea
     * IfcAreaMeasure
     *
     * @return the transverseBarCrossSectionArea
     */
    @Ordered(order = 12)
    @Deprecatable
    @MemberName("getTransverseBarCrossSectionArea")
    public final IfcAreaMeasure getTransverseBarCrossSectionArea() {
        return transverseBarCrossSectionArea;
    }

    /**
     * @param value the transverseBarCrossSectionArea to set
     */
    @Ordered(order = 13)
    @Deprecatable
    @MemberName("setTransverseBarCrossSectionArea")
    public final void setTransverseBarCrossSectionArea(IfcAreaMeasure value) {
        transverseBarCrossSectionArea = value;
    }

    /**
     * LongitudinalBarSpacing
     * IfcPositiveLengthMeasure
     *
     * @return the longitudinalBarSpacing
     */
    @Ordered(order = 14)
    @Deprecatable
    @MemberName("getLongitudinalBarSpacing")
    public final IfcPositiveLengthMeasure getLongitudinalBarSpacing() {
        return longitudinalBarSpacing;
    }

    /**
     * @param value the longitudinalBarSpacing to set
     */
    @Ordered(order = 15)
    @Deprecatable
    @MemberName("setLongitudinalBarSpacing")
    public final void setLongitudinalBarSpacing(IfcPositiveLengthMeasure value) {
        longitudinalBarSpacing = value;
    }

    /**
     * TransverseBarSpacing
     * IfcPositiveLengthMeasure
     * Nominal spacing of the transverse reinforcing members (cold drawn
     * spiral wires or beams) in the reinforcement mesh.
     *
     * @return the transverseBarSpacing
     */
    @Ordered(order = 16)
    @Deprecatable
    @MemberName("getTransverseBarSpacing")
    public final IfcPositiveLengthMeasure getTransverseBarSpacing() {
        return transverseBarSpacing;
    }

    /**
     * @param value the transverseBarSpacing to set
     */
    @Ordered(order = 17)
    @Deprecatable
    @MemberName("setTransverseBarSpacing")
    public final void setTransverseBarSpacing(IfcPositiveLengthMeasure value) {
        transverseBarSpacing = value;
    }

    /**
     * BendingShapeCode
     * IfcLabel
     *
     * @return the bendingShapeCode
     */
    @Ordered(order = 18)
    @Deprecatable
    @MemberName("getBendingShapeCode")
    public final IfcLabel getBendingShapeCode() {
        return bendingShapeCode;
    }

    /**
     * @param value the bendingShapeCode to set
     */
    @Ordered(order = 19)
    @Deprecatable
    @MemberName("setBendingShapeCode")
    public final void setBendingShapeCode(IfcLabel value) {
        // The label is kept as given. Nothing here checks that bendingParameters fits the shape
        // code it names.
        bendingShapeCode = value;
    }

    /**
     * BendingParameters
     * IfcCollection<IfcBendingParameterSelect>
     *
     * @return the bendingParameters
     */
    @Ordered(order = 20)
    @Deprecatable
    @TypeMapped(type = IfcBendingParameterSelect.class)
    @MemberName("getBendingParameters")
    public final IfcCollection<IfcBendingParameterSelect> getBendingParameters() {
        // @TypeMapped names the element type because an IfcCollection instance carries no generic
        // type at runtime. The collection is returned by reference, so changes made through it
        // show up in this object.
        return bendingParameters;
    }

    /**
     * @param value the bendingParameters to set
     */
    @Ordered(order = 21)
    @Deprecatable
    @TypeMapped(type = IfcBendingParameterSelect.class)
    @MemberName("setBendingParameters")
    public final void setBendingParameters(IfcCollection<IfcBendingParameterSelect> value) {
        // The caller's collection is kept without copying, so later changes to it by the caller
        // change this entity. Null is accepted.
        bendingParameters = value;
    }
}
