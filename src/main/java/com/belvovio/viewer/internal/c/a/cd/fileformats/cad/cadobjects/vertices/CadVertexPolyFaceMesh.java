/*
 * Binds the vertex state held in CadVertexBase to the AcDbPolyFaceMeshVertex DXF subclass, in the
 * same shape as the polygon mesh vertex but under its own name and type code. Each accessor
 * override delegates to the base and carries a MemberName plus a group-code annotation; values
 * still live in the base fields with their unset sentinels. loadFrom runs the base entity load,
 * then copies all vertex fields only when the source is itself a poly-face mesh vertex.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadVertexPolyFaceMesh extends CadVertexBase {
    /**
     * Name given to every mapping annotation below. Besides the type code, it is the only thing
     * that sets these mappings apart from those of CadPolygonMeshVertex, whose codes and optional
     * settings match.
     */
    private static final String typeName = "AcDbPolyFaceMeshVertex";

    /**
     * The point is mapped under groupCode 10 with 20 and 30, the DXF X, Y and Z codes. The getter
     * hands back the base's stored reference, so edits to the returned point change this vertex.
     */
    @Override
    @MemberName("getLocationPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = typeName)
    public Cad3DPoint getLocationPoint() {
        return super.getLocationPoint();
    }

    @Override
    @MemberName("setLocationPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = typeName)
    public void setLocationPoint(Cad3DPoint value) {
        super.setLocationPoint(value);
    }

    /**
     * The bulge and both widths are mapped optional; when absent they read as 0.0 from the NaN
     * kept in the base.
     */
    @Override
    @MemberName("getBugle")
    @CadCodeMapping(code = 42, version = 1, dxfName = typeName, optional = true)
    public double getBugle() {
        return super.getBugle();
    }

    @Override
    @MemberName("setBugle")
    @CadCodeMapping(code = 42, version = 1, dxfName = typeName, optional = true)
    public void setBugle(double value) {
        super.setBugle(value);
    }

    @Override
    @MemberName("getCurveFitTangentDirection")
    @CadCodeMapping(code = 50, version = 1, dxfName = typeName)
    public Double getCurveFitTangentDirection() {
        return super.getCurveFitTangentDirection();
    }

    /**
     * value is unboxed here, so it must be non-null; the null the getter reports for an unset
     * tangent cannot be passed back through this setter.
     */
    @Override
    @MemberName("setCurveFitTangentDirection")
    @CadCodeMapping(code = 50, version = 1, dxfName = typeName)
    public void setCurveFitTangentDirection(Double value) {
        super.setCurveFitTangentDirection(value.doubleValue());
    }

    @Override
    @MemberName("getEndingWidth")
    @CadCodeMapping(code = 41, version = 1, dxfName = typeName, optional = true)
    public double getEndingWidth() {
        return super.getEndingWidth();
    }

    @Override
    @MemberName("setEndingWidth")
    @CadCodeMapping(code = 41, version = 1, dxfName = typeName, optional = true)
    public void setEndingWidth(double value) {
        super.setEndingWidth(value);
    }

    @Override
    @MemberName("getStartingWidth")
    @CadCodeMapping(code = 40, version = 1, dxfName = typeName, optional = true)
    public double getStartingWidth() {
        return super.getStartingWidth();
    }

    @Override
    @MemberName("setStartingWidth")
    @CadCodeMapping(code = 40, version = 1, dxfName = typeName, optional = true)
    public void setStartingWidth(double value) {
        super.setStartingWidth(value);
    }

    /**
     * Flags read as null while the base holds Short.MIN_VALUE, so -32768 cannot be stored as a
     * real flag value.
     */
    @Override
    @MemberName("getFlags")
    @CadAttributeMapping(code = 70, version = 1, dxfName = typeName)
    public Short getFlags() {
        return super.getFlags();
    }

    @Override
    @MemberName("setFlags")
    @CadAttributeMapping(code = 70, version = 1, dxfName = typeName)
    public void setFlags(Short value) {
        super.setFlags(value.shortValue());
    }

    @Override
    @MemberName("getMeshVertexIndex1")
    @CadAttributeMapping(code = 71, version = 1, dxfName = typeName)
    public Short getMeshVertexIndex1() {
        return super.getMeshVertexIndex1();
    }

    /**
     * Index 1 is unboxed before delegation and needs a non-null value, whereas the setters for
     * indices 2 to 4 below pass the boxed value on, letting null reset them to the unset sentinel.
     */
    @Override
    @MemberName("setMeshVertexIndex1")
    @CadAttributeMapping(code = 71, version = 1, dxfName = typeName)
    public void setMeshVertexIndex1(Short value) {
        super.setMeshVertexIndex1(value.shortValue());
    }

    @Override
    @MemberName("getMeshVertexIndex2")
    @CadAttributeMapping(code = 72, version = 1, dxfName = typeName)
    public Short getMeshVertexIndex2() {
        return super.getMeshVertexIndex2();
    }

    @Override
    @MemberName("setMeshVertexIndex2")
    @CadAttributeMapping(code = 72, version = 1, dxfName = typeName)
    public void setMeshVertexIndex2(Short value) {
        super.setMeshVertexIndex2(value);
    }

    @Override
    @MemberName("getMeshVertexIndex3")
    @CadAttributeMapping(code = 73, version = 1, dxfName = typeName)
    public Short getMeshVertexIndex3() {
        return super.getMeshVertexIndex3();
    }

    @Override
    @MemberName("setMeshVertexIndex3")
    @CadAttributeMapping(code = 73, version = 1, dxfName = typeName)
    public void setMeshVertexIndex3(Short value) {
        super.setMeshVertexIndex3(value);
    }

    @Override
    @MemberName("getMeshVertexIndex4")
    @CadAttributeMapping(code = 74, version = 1, dxfName = typeName)
    public Short getMeshVertexIndex4() {
        return super.getMeshVertexIndex4();
    }

    @Override
    @MemberName("setMeshVertexIndex4")
    @CadAttributeMapping(code = 74, version = 1, dxfName = typeName)
    public void setMeshVertexIndex4(Short value) {
        super.setMeshVertexIndex4(value);
    }

    @Override
    @MemberName("getVertexId")
    @CadEntityMapping(code = 91, version = 1, dxfName = typeName)
    public Integer getVertexId() {
        return super.getVertexId();
    }

    /**
     * The boxed id is passed through, so null clears it to Integer.MIN_VALUE in the base.
     */
    @Override
    @MemberName("setVertexId")
    @CadEntityMapping(code = 91, version = 1, dxfName = typeName)
    public void setVertexId(Integer value) {
        super.setVertexId(value);
    }

    /**
     * Fixed code for this vertex kind, one above the 0x0C of CadPolygonMeshVertex.
     */
    @Override
    public int getTypeCode() {
        return 0x0D;
    }

    @Override
    public void loadFrom(CadObjectBase sourceObject) {
        // The base entity load runs before the vertex copy, so copyFrom overwrites every vertex
        // field it touches, including the location point reference.
        super.loadFrom(sourceObject);
        // Only a poly-face mesh source is copied. A CadPolygonMeshVertex source is a sibling
        // class, so it fails this cast and leaves only what super.loadFrom set.
        final CadVertexPolyFaceMesh sourceVertex = TypeHelper.tryCast(sourceObject, CadVertexPolyFaceMesh.class);
        if (sourceVertex != null) {
            copyFrom(sourceVertex);
        }
    }
}
