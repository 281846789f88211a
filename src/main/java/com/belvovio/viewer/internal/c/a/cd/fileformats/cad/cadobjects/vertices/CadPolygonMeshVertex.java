/*
 * Binds the vertex state held in CadVertexBase to the AcDbPolygonMeshVertex DXF subclass. Each
 * accessor override only delegates to the base class and carries a MemberName plus a group-code
 * annotation. The values stay in the base fields with their unset sentinels, so reads return the
 * base defaults: 0.0 for the widths and getBugle, null for the tangent, flags, indices and id.
 * loadFrom lets the base entity load first, then copies all vertex fields from a source that is
 * either a poly-face mesh vertex or another polygon mesh vertex. getTypeCode returns a fixed code
 * that differs from the poly-face variant's.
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

public class CadPolygonMeshVertex extends CadVertexBase {
    /**
     * Subclass name passed to every mapping annotation in this class, so each group code below is
     * tied to this name.
     */
    private static final String typeName = "AcDbPolygonMeshVertex";

    /**
     * Getter and setter carry identical annotations. groupCode 10 with the 20 and 30 values are
     * the DXF X, Y and Z codes of the location. The point is held by reference in the base class.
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
     * Codes 40, 41 and 42 are the only mappings here marked optional; an absent bulge reads back
     * as 0.0 because the base keeps NaN until a value is set.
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

    /**
     * Code 50 is mapped without optional. The base returns null while the stored angle is NaN, so
     * callers must handle an unset tangent.
     */
    @Override
    @MemberName("getCurveFitTangentDirection")
    @CadCodeMapping(code = 50, version = 1, dxfName = typeName)
    public Double getCurveFitTangentDirection() {
        return super.getCurveFitTangentDirection();
    }

    /**
     * value is unboxed before delegation, so it must be non-null; a null obtained from the getter
     * cannot be passed back in.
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
     * The base reports null while the field holds Short.MIN_VALUE, so a stored flag value of
     * -32768 looks the same as an absent code 70.
     */
    @Override
    @MemberName("getFlags")
    @CadAttributeMapping(code = 70, version = 1, dxfName = typeName)
    public Short getFlags() {
        return super.getFlags();
    }

    /**
     * value must be non-null here since it is unboxed; the base setter's mapping of null to the
     * sentinel is not reached through this override.
     */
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
     * Unlike the other index setters in this class, the boxed value is passed straight through, so
     * null resets index 1 to the Short.MIN_VALUE unset sentinel.
     */
    @Override
    @MemberName("setMeshVertexIndex1")
    @CadAttributeMapping(code = 71, version = 1, dxfName = typeName)
    public void setMeshVertexIndex1(Short value) {
        super.setMeshVertexIndex1(value);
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
        super.setMeshVertexIndex2(value.shortValue());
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
        super.setMeshVertexIndex3(value.shortValue());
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
        super.setMeshVertexIndex4(value.shortValue());
    }

    /**
     * Code 91 is the only mapping here declared with CadEntityMapping; the id reads as null while
     * the base holds Integer.MIN_VALUE.
     */
    @Override
    @MemberName("getVertexId")
    @CadEntityMapping(code = 91, version = 1, dxfName = typeName)
    public Integer getVertexId() {
        return super.getVertexId();
    }

    @Override
    @MemberName("setVertexId")
    @CadEntityMapping(code = 91, version = 1, dxfName = typeName)
    public void setVertexId(Integer value) {
        super.setVertexId(value.intValue());
    }

    /**
     * Fixed code for this vertex kind, different from the 0x0D returned by CadVertexPolyFaceMesh.
     */
    @Override
    public int getTypeCode() {
        return 0x0C;
    }

    /**
     * Base loading runs first and copyFrom runs last, so copyFrom decides the vertex fields. When
     * both tryCasts yield null, only what super.loadFrom set is kept.
     */
    @Override
    public void loadFrom(CadObjectBase sourceObject) {
        super.loadFrom(sourceObject);
        // CadVertexPolyFaceMesh and CadPolygonMeshVertex are sibling subclasses of CadVertexBase,
        // so for any source at most one of the two casts succeeds and copyFrom runs at most once.
        final CadVertexPolyFaceMesh sourceVertex = TypeHelper.tryCast(sourceObject, CadVertexPolyFaceMesh.class);
        if (sourceVertex != null) {
            copyFrom(sourceVertex);
        }
        // Either copy replaces every vertex field with the source's raw value, sentinels included,
        // so a field left unset in the source also becomes unset here.
        final CadPolygonMeshVertex sourceMeshVertex = TypeHelper.tryCast(sourceObject, CadPolygonMeshVertex.class);
        if (sourceMeshVertex != null) {
            copyFrom(sourceMeshVertex);
        }
    }
}
