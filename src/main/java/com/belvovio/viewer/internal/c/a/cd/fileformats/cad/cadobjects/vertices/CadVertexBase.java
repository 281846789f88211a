/*
 * Holds the state shared by CAD vertex entities: widths, bulge, curve-fit tangent, flags, four
 * mesh vertex indices, an id and a location point. Unset values are kept as sentinels in public
 * fields: NaN for the doubles and MIN_VALUE for the short and int fields. Each getter turns a
 * sentinel into a default, 0.0 for the widths and getBugle and null for the rest, and the Short
 * and Integer setters map null back to the sentinel. copyFrom moves the raw fields from another
 * vertex and is what both subclasses' loadFrom rely on.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices;

import com.belvovio.viewer.internal.bundled.cadlib.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

public class CadVertexBase extends CadEntityBase {
    //FIELDS
    public double startingWidth = Double.NaN;
    /**
     * NaN marks a double field as unset. The getters test it with DoubleUtils.isNaN because NaN
     * never compares equal to itself. The fields are public, so a direct write skips the setters.
     */
    public double endingWidth = Double.NaN;
    //bulge
    public double bugle = Double.NaN;
    //Curve fit tangent direction
    public double curveFitTangentDirection = Double.NaN;
    //flags code(70)
    public short flags = Short.MIN_VALUE;
    //polyface mesh vertex index 1 code(71)
    public short meshVertexIndex1 = Short.MIN_VALUE;
    //polyface mesh vertex index 2 code(72)
    public short meshVertexIndex2 = Short.MIN_VALUE;
    //polyface mesh vertex index 3 code(73)
    public short meshVertexIndex3 = Short.MIN_VALUE;
    //polyface mesh vertex index 4 code(74)
    public short meshVertexIndex4 = Short.MIN_VALUE;
    //id code(91)
    public int vertexId = Integer.MIN_VALUE;

    /**
     * This field has no sentinel. The constructor fills it with a fresh Cad3DPoint, and
     * setLocationPoint keeps whatever reference it is given.
     */
    private Cad3DPoint locationPoint;

    public CadVertexBase() {
        // setLocationPoint can be overridden yet is called from the constructor, so a subclass
        // override runs before that subclass's own fields are initialized; the shown overrides
        // only delegate back here.
        setLocationPoint(new Cad3DPoint());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.VERTEX;
    }

    public Cad3DPoint getLocationPoint() {
        return locationPoint;
    }

    public void setLocationPoint(Cad3DPoint value) {
        this.locationPoint = value;
    }

    //code(42)
    public double getBugle() {
        // Example: a vertex never given a bulge holds NaN and reports 0.0, the same as an explicit
        // 0.0, so this getter cannot tell the two apart.
        return !DoubleUtils.isNaN(bugle) ? bugle : 0.0;
    }

    public void setBugle(double value) {
        this.bugle = value;
    }

    //code(50)
    public Double getCurveFitTangentDirection() {
        // Returns null rather than a default, unlike the width and bulge getters, so an unset
        // tangent stays distinguishable from 0.
        return !DoubleUtils.isNaN(curveFitTangentDirection) ? curveFitTangentDirection : null;
    }

    public void setCurveFitTangentDirection(Double value) {
        curveFitTangentDirection = Coalescer.coalesce(value, Double.NaN).doubleValue();
    }

    //code(41)
    public double getEndingWidth() {
        return !DoubleUtils.isNaN(endingWidth) ? endingWidth : 0.0;
    }

    public void setEndingWidth(double value) {
        endingWidth = value;
    }

    //code(40)
    public double getStartingWidth() {
        return !DoubleUtils.isNaN(startingWidth) ? startingWidth : 0.0;
    }

    public void setStartingWidth(double value) {
        startingWidth = value;
    }

    //code(70)
    public Short getFlags() {
        // Example: flags set to 8 return 8. Flags never set, or set to -32768, return null because
        // that value is the unset sentinel.
        return flags != Short.MIN_VALUE ? flags : null;
    }

    public void setFlags(Short value) {
        // value is unboxed only in the branch taken when it is non-null, so null stores the
        // sentinel instead of throwing.
        flags = value != null ? value : Short.MIN_VALUE;
    }

    //code(71)
    public Short getMeshVertexIndex1() {
        return meshVertexIndex1 != Short.MIN_VALUE ? meshVertexIndex1 : null;
    }

    public void setMeshVertexIndex1(Short value) {
        meshVertexIndex1 = value != null ? value : Short.MIN_VALUE;
    }

    //code(72)
    public Short getMeshVertexIndex2() {
        return meshVertexIndex2 != Short.MIN_VALUE ? meshVertexIndex2 : null;
    }

    public void setMeshVertexIndex2(Short value) {
        meshVertexIndex2 = value != null ? value : Short.MIN_VALUE;
    }

    //code(73)
    public Short getMeshVertexIndex3() {
        return meshVertexIndex3 != Short.MIN_VALUE ? meshVertexIndex3 : null;
    }

    public void setMeshVertexIndex3(Short value) {
        meshVertexIndex3 = value != null ? value : Short.MIN_VALUE;
    }

    //code(74)
    public Short getMeshVertexIndex4() {
        return meshVertexIndex4 != Short.MIN_VALUE ? meshVertexIndex4 : null;
    }

    public void setMeshVertexIndex4(Short value) {
        meshVertexIndex4 = value != null ? value : Short.MIN_VALUE;
    }

    //code(91)
    public Integer getVertexId() {
        return vertexId != Integer.MIN_VALUE ? vertexId : null;
    }

    public void setVertexId(Integer value) {
        vertexId = value != null ? value : Integer.MIN_VALUE;
    }

    /**
     * Declared final so subclasses cannot change what a copy includes. It reads raw fields instead
     * of getters so that NaN and MIN_VALUE sentinels carry over rather than turning into 0.0 or
     * null.
     */
    public final void copyFrom(CadVertexBase vertex) {
        // The point is shared, not cloned: afterwards both vertices refer to the same Cad3DPoint,
        // so changing its coordinates affects both.
        setLocationPoint(vertex.getLocationPoint());

        bugle = vertex.bugle;
        curveFitTangentDirection = vertex.curveFitTangentDirection;
        endingWidth = vertex.endingWidth;
        startingWidth = vertex.startingWidth;
        flags = vertex.flags;
        meshVertexIndex1 = vertex.meshVertexIndex1;
        meshVertexIndex2 = vertex.meshVertexIndex2;
        meshVertexIndex3 = vertex.meshVertexIndex3;
        meshVertexIndex4 = vertex.meshVertexIndex4;
        vertexId = vertex.vertexId;
    }
}
