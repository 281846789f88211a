/*
 * Models a leader entity as a property holder. Its getters and setters carry annotations that tie
 * each property to a DXF group code under the AcDbLeader class name, and each getter and its
 * setter carry the same annotation. Optional short properties are stored as primitives that hold
 * -32768 as an unset marker. Their getters turn that marker into null or, for the creation flag,
 * into 3. The constructor fills every point and the vertex list with fresh objects, so those
 * getters return non-null values before any setter runs. getTypeName, getObjectTypeCode and accept
 * let code holding a base entity identify the leader and dispatch a visitor to it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * Class for handling CadLeader type
 */
public class CadLeader extends CadEntityBase {
    /**
     * Name of the class as it is defined in DXF file.
     */
    private static final String DXF_CLASS_NAME = "AcDbLeader";

    /**
     * Dimension style name
     */
    private String styleType;
    /**
     * Creation flag; 3 when not set
     */
    private short creationFlag = -32768;
    /**
     * Leader color
     */
    private short leaderColor = -32768;
    /**
     * Arrowhead flag
     */
    private short arrowHeadFlag = -32768;
    /**
     * Last leader point
     */
    private Cad3DPoint lastLeaderVertex;
    /**
     * Horizontal direction
     */
    private Cad3DPoint horizontalDirection;
    /**
     * Referenced annotation handle (optional)
     */
    private String associatedAnnotation;
    /**
     * Leader normal vector
     */
    private Cad3DPoint normalVector;
    /**
     * Block offset
     */
    private Cad3DPoint annotationPlacementPointOffset;
    /**
     * Path type
     */
    private short pathType;
    /**
     * Hookline creation flag
     */
    private short hookLineCreationFlag;
    /**
     * Hookline flag
     */
    private short hookLineFlag;
    /**
     * Text height
     */
    private double textHeight;
    /**
     * Text width
     */
    private double textWidth;
    /**
     * Number of vertices in leader
     */
    private short verticesCount;
    /**
     * Leaders vertex coordinates
     */
    private ItemList<Cad3DPoint> coordinates;
    /**
     * Unlike the fields above, these four carry no mapping annotations in this class and are
     * exposed through the unannotated accessors near the end. annotationType starts at 0, and the
     * three points are filled in by the constructor.
     */
    private short annotationType;
    private Cad3DPoint endPointPrj;
    private Cad3DPoint extrusion;
    private Cad3DPoint offsetBlock;
    /**
     * CadLeader constructor.
     */
    public CadLeader() {
        // Every reference field except styleType and associatedAnnotation gets a fresh object
        // here, so the points and the list can be read without null checks. The two strings stay
        // null, and getStyleType hides that null behind the standard style.
        this.setCoordinateList(new ItemList<Cad3DPoint>());
        this.setNormalVector(new Cad3DPoint());
        this.setHorizontalDirection(new Cad3DPoint());
        this.setLastLeaderVertex(new Cad3DPoint());
        this.setAnnotationPlacementPointOffset(new Cad3DPoint());
        this.setEndPointPrj(new Cad3DPoint());
        this.setExtrusion(new Cad3DPoint());
        this.setOffsetBlock(new Cad3DPoint());
    }

    /**
     * get entity type as CadEntityTypeName
     */
    @Override
    public CadEntityTypeName getTypeName() {
        // Constant for every instance, whatever its fields hold.
        return CadEntityTypeName.LEADER;
    }

    /**
     * Last leader point
     */
    @MemberName(value = "getLastLeaderVertex")
    @CadPointSpec(groupCode = 212, minCount = 222, maxCount = 232, flags = 0, name = DXF_CLASS_NAME)
    public final Cad3DPoint getLastLeaderVertex() {
        // Returns the stored reference, not a copy. The annotation ties this point to codes 212,
        // 222 and 232.
        return lastLeaderVertex;
    }

    @MemberName(value = "setLastLeaderVertex")
    @CadPointSpec(groupCode = 212, minCount = 222, maxCount = 232, flags = 0, name = DXF_CLASS_NAME)
    public final void setLastLeaderVertex(Cad3DPoint lastLeaderVertex) {
        // Stores the argument as given, including null, which replaces the point the constructor
        // created; getLastLeaderVertex then returns null.
        this.lastLeaderVertex = lastLeaderVertex;
    }

    /**
     * Horizontal direction
     */
    @MemberName(value = "getHorizontalDirection")
    @CadPointSpec(groupCode = 211, minCount = 221, maxCount = 231, flags = 0, name = DXF_CLASS_NAME)
    public final Cad3DPoint getHorizontalDirection() {
        // Codes 211, 221 and 231 belong to this point; like the others, it starts as the fresh
        // object from the constructor.
        return horizontalDirection;
    }

    @MemberName(value = "setHorizontalDirection")
    @CadPointSpec(groupCode = 211, minCount = 221, maxCount = 231, flags = 0, name = DXF_CLASS_NAME)
    public final void setHorizontalDirection(Cad3DPoint horizontalDirection) {
        this.horizontalDirection = horizontalDirection;
    }

    /**
     * Leader color; null when not set
     */
    @MemberName(value = "getLeaderColor")
    @CadAttributeMapping(code = 77, version = 1, dxfName = DXF_CLASS_NAME)
    public final Short getLeaderColor() {
        // -32768 (Short.MIN_VALUE) is the field's initial value and marks the color as unset, so a
        // leader never given code 77 reports null here.
        if (-32768 == this.leaderColor) {
            return null;
        }
        return this.leaderColor;
    }

    @MemberName(value = "setLeaderColor")
    @CadAttributeMapping(code = 77, version = 1, dxfName = DXF_CLASS_NAME)
    public final void setLeaderColor(Short value) {
        // The null check runs before unboxing, so null is stored as the marker without a
        // NullPointerException. Passing -32768 itself is stored the same way and reads back as
        // null. For example, setLeaderColor((short) 5) makes the getter return 5, and
        // setLeaderColor(null) makes it return null.
        this.leaderColor = value == null ? (short) -32768 : value;
    }

    /**
     * Dimension style name; the standard style when not set
     */
    @MemberName(value = "getStyleType")
    @CadValueMapping(code = 3, version = 1, dxfName = DXF_CLASS_NAME, optional = true)
    public final String getStyleType() {
        // A null name, whether never set or set to null explicitly, is reported as
        // CadCommon.STANDARD_STYLE; the field itself keeps null.
        if (this.styleType != null) {
            return this.styleType;
        }
        return CadCommon.STANDARD_STYLE;
    }

    @MemberName(value = "setStyleType")
    @CadValueMapping(code = 3, version = 1, dxfName = DXF_CLASS_NAME, optional = true)
    public final void setStyleType(String value) {
        // The fallback lives only in the getter, so an empty string is stored and returned as is,
        // not replaced by the standard style.
        this.styleType = value;
    }

    /**
     * Associated annotation handle
     */
    @MemberName(value = "getAssociatedAnnotation")
    @CadValueMapping(code = 340, version = 1, dxfName = DXF_CLASS_NAME)
    public final String getAssociatedAnnotation() {
        // Returns null until a handle string is set; unlike the style name, there is no fallback.
        return associatedAnnotation;
    }

    @MemberName(value = "setAssociatedAnnotation")
    @CadValueMapping(code = 340, version = 1, dxfName = DXF_CLASS_NAME)
    public final void setAssociatedAnnotation(String associatedAnnotation) {
        this.associatedAnnotation = associatedAnnotation;
    }

    /**
     * Normal vector
     */
    @MemberName(value = "getNormalVector")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 0, name = DXF_CLASS_NAME)
    public final Cad3DPoint getNormalVector() {
        // The normal vector uses codes 210, 220 and 230, and the placement offset below uses 213,
        // 223 and 233. Both return the stored reference, not a copy.
        return normalVector;
    }

    @MemberName(value = "setNormalVector")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 0, name = DXF_CLASS_NAME)
    public final void setNormalVector(Cad3DPoint normalVector) {
        this.normalVector = normalVector;
    }

    /**
     * Block offset
     */
    @MemberName(value = "getAnnotationPlacementPointOffset")
    @CadPointSpec(groupCode = 213, minCount = 223, maxCount = 233, flags = 0, name = DXF_CLASS_NAME)
    public final Cad3DPoint getAnnotationPlacementPointOffset() {
        return annotationPlacementPointOffset;
    }

    @MemberName(value = "setAnnotationPlacementPointOffset")
    @CadPointSpec(groupCode = 213, minCount = 223, maxCount = 233, flags = 0, name = DXF_CLASS_NAME)
    public final void setAnnotationPlacementPointOffset(Cad3DPoint annotationPlacementPointOffset) {
        this.annotationPlacementPointOffset = annotationPlacementPointOffset;
    }

    /**
     * Arrowhead flag; null when not set
     */
    @MemberName(value = "getArrowHeadFlag")
    @CadAttributeMapping(code = 71, version = 1, dxfName = DXF_CLASS_NAME)
    public final Short getArrowHeadFlag() {
        // Same -32768 unset marker as the leader color, set in the field declaration, so an
        // arrowhead flag never assigned reads as null.
        if (-32768 == this.arrowHeadFlag) {
            return null;
        }
        return this.arrowHeadFlag;
    }

    @MemberName(value = "setArrowHeadFlag")
    @CadAttributeMapping(code = 71, version = 1, dxfName = DXF_CLASS_NAME)
    public final void setArrowHeadFlag(Short value) {
        // A caller cannot store -32768 as a real flag value, because it is read back as null.
        this.arrowHeadFlag = value == null ? (short) -32768 : value;
    }

    /**
     * Path type
     */
    @MemberName(value = "getPathType")
    @CadAttributeMapping(code = 72, version = 0, dxfName = DXF_CLASS_NAME)
    public final short getPathType() {
        // Plain primitive with no unset marker, so an unassigned path type reads as 0. Its mapping
        // version is 0, while the marker-backed properties use version 1.
        return pathType;
    }

    @MemberName(value = "setPathType")
    @CadAttributeMapping(code = 72, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setPathType(short pathType) {
        this.pathType = pathType;
    }

    /**
     * Leader creation flag; 3 when not set
     */
    @MemberName(value = "getCreationFlag")
    @CadAttributeMapping(code = 73, version = 1, dxfName = DXF_CLASS_NAME, optional = true)
    public final short getCreationFlag() {
        // The unset state is the -32768 marker from the field declaration. Because the return type
        // is a primitive short, the getter reports 3 instead of null. For example, a new leader
        // returns 3, and after setCreationFlag((short) 0) it returns 0.
        if (this.creationFlag == -32768) {
            return 3;
        }
        return this.creationFlag;
    }

    @MemberName(value = "setCreationFlag")
    @CadAttributeMapping(code = 73, version = 1, dxfName = DXF_CLASS_NAME, optional = true)
    public final void setCreationFlag(short creationFlag) {
        // Takes a primitive, so null cannot be passed. Passing -32768 puts the property back into
        // its unset state, and the getter reports 3 again.
        this.creationFlag = creationFlag;
    }

    /**
     * Hookline creation flag
     */
    @MemberName(value = "getHookLineCreationFlag")
    @CadAttributeMapping(code = 74, version = 0, dxfName = DXF_CLASS_NAME)
    public final short getHookLineCreationFlag() {
        // The hook line flags, text sizes and vertex count are primitives without markers, so they
        // read as 0 or 0.0 until set.
        return hookLineCreationFlag;
    }

    @MemberName(value = "setHookLineCreationFlag")
    @CadAttributeMapping(code = 74, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setHookLineCreationFlag(short hookLineCreationFlag) {
        this.hookLineCreationFlag = hookLineCreationFlag;
    }

    /**
     * Hookline flag
     */
    @MemberName(value = "getHookLineFlag")
    @CadAttributeMapping(code = 75, version = 0, dxfName = DXF_CLASS_NAME)
    public final short getHookLineFlag() {
        return hookLineFlag;
    }

    @MemberName(value = "setHookLineFlag")
    @CadAttributeMapping(code = 75, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setHookLineFlag(short hookLineFlag) {
        this.hookLineFlag = hookLineFlag;
    }

    /**
     * Text height
     */
    @MemberName(value = "getTextHeight")
    @CadCodeMapping(code = 40, version = 0, dxfName = DXF_CLASS_NAME)
    public final double getTextHeight() {
        return textHeight;
    }

    @MemberName(value = "setTextHeight")
    @CadCodeMapping(code = 40, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setTextHeight(double textHeight) {
        this.textHeight = textHeight;
    }

    /**
     * Text width
     */
    @MemberName(value = "getTextWidth")
    @CadCodeMapping(code = 41, version = 0, dxfName = DXF_CLASS_NAME)
    public final double getTextWidth() {
        return textWidth;
    }

    @MemberName(value = "setTextWidth")
    @CadCodeMapping(code = 41, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setTextWidth(double textWidth) {
        this.textWidth = textWidth;
    }

    /**
     * Number of vertices in leader
     */
    @MemberName(value = "getVerticesCount")
    @CadAttributeMapping(code = 76, version = 0, dxfName = DXF_CLASS_NAME)
    public final short getVerticesCount() {
        // The vertex count is stored apart from the coordinate list, and setting either leaves the
        // other unchanged. For example, a count of 3 can sit beside a list of 2 points unless
        // callers keep them in step.
        return verticesCount;
    }

    @MemberName(value = "setVerticesCount")
    @CadAttributeMapping(code = 76, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setVerticesCount(short verticesCount) {
        this.verticesCount = verticesCount;
    }

    /**
     * get coordinates
     *
     * @return List<Cad3DPoint>
     */
    public final List<Cad3DPoint> getCoordinates() {
        // Converts through ItemList.toJava on every call; callers that need the ItemList itself
        // use getCoordinateList.
        return ItemList.toJava(getCoordinateList());
    }

    /**
     * get coordinates
     *
     * @return ItemList<Cad3DPoint>
     */
    public final ItemList<Cad3DPoint> getCoordinateList() {
        return this.coordinates;
    }

    /**
     * set coordinates
     *
     * @param coordinates List<Cad3DPoint>
     */
    public final void setCoordinates(List<Cad3DPoint> coordinates) {
        // Wraps the incoming java.util.List with ItemList.fromJava and goes through
        // setCoordinateList, so both setters assign the same field.
        this.setCoordinateList(ItemList.fromJava(coordinates));
    }

    /**
     * set coordinates
     *
     * @param coordinates ItemList<Cad3DPoint>
     */
    public final void setCoordinateList(ItemList<Cad3DPoint> coordinates) {
        // Accepts null, which replaces the list the constructor created.
        this.coordinates = coordinates;
    }

    public final short getAnnotType() {
        return this.annotationType;
    }

    public final void setAnnotType(short value) {
        this.annotationType = value;
    }

    /**
     * These unannotated points return the objects the constructor created until replaced; their
     * setters store whatever they are given, null included.
     */
    public final Cad3DPoint getEndPointPrj() {
        return this.endPointPrj;
    }

    public final void setEndPointPrj(Cad3DPoint value) {
        this.endPointPrj = value;
    }

    public final Cad3DPoint getExtrusion() {
        return this.extrusion;
    }

    public final void setExtrusion(Cad3DPoint value) {
        this.extrusion = value;
    }

    public final Cad3DPoint getOffsetBlock() {
        return this.offsetBlock;
    }

    public final void setOffsetBlock(Cad3DPoint value) {
        this.offsetBlock = value;
    }

    /**
     * Returns type number of object in cad file.
     *
     * @return the integer which is an object type.
     */
    @Override
    public int getObjectTypeCode() {
        // Fixed numeric code returned for every leader, independent of its fields.
        return 45;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Passes this to the visitor, so Java overload resolution selects the visit overload for
        // CadLeader at compile time.
        visitor.visit(this);
    }
}
