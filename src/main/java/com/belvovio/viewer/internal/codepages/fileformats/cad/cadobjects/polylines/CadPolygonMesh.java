/*
 * Maps the polygon-mesh form of a polyline entity onto the state held by CadPolylineBase. Each
 * override simply delegates to super. Each one exists to attach @MemberName and a mapping
 * annotation under the AcDbPolygonMesh name, since method annotations do not carry over from an
 * overridden method. The class shares the POLYLINE type name and the same codes with
 * CadPolyFaceMesh, and differs from it in its class-name constant and in getCode.
 */
package com.belvovio.viewer.internal.codepages.fileformats.cad.cadobjects.polylines;

import com.belvovio.viewer.internal.codepages.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
    /// Represents the "PolygonMesh" polygon mesh entity.
    /// </summary>
public class CadPolygonMesh extends CadPolylineBase {

    /**
     * Every annotation in this class names this constant, so the codes below register under
     * AcDbPolygonMesh even though the methods and codes match CadPolyFaceMesh.
     */
    private static final String CLASS_NAME = "AcDbPolygonMesh";

    @Override
    public CadEntityTypeName getTypeName() {
        // Fixed to POLYLINE, so a caller that needs to know this is a polygon mesh must use
        // getCode or the class itself.
        return CadEntityTypeName.POLYLINE;
    }

	@MemberName(value = "getExtrusionDirection")
	@CadPointSpec(name = CLASS_NAME, code = 210, minCount = 220, maxCount = 230, flags = 1)
	@Override
    public Cad3DPoint getExtrusionDirection()
    {
        return super.getExtrusionDirection();
    }

	@MemberName(value = "setExtrusionDirection")
	@CadPointSpec(name = CLASS_NAME, code = 210, minCount = 220, maxCount = 230, flags = 1)
	@Override
    public void setExtrusionDirection(Cad3DPoint value)
    {
        super.setExtrusionDirection(value);
    }

	/**
	 * Elevation, code 30, is version 0 and not optional, unlike every other code or attribute
	 * mapping in the class.
	 */
	@MemberName(value = "getElevation")
	@CadCodeMapping(code = 30, dxfName = CLASS_NAME, version = 0)
	@Override
    public double getElevation()
    {
        return super.getElevation();
    }

	@MemberName(value = "setElevation")
	@CadCodeMapping(code = 30, dxfName = CLASS_NAME, version = 0)
	@Override
    public void setElevation(double value)
    {
        super.setElevation(value);
    }

	/**
	 * Widths 40 and 41 are primitive doubles passed straight to the base; there is no null
	 * sentinel, so the getter always returns a number.
	 */
	@MemberName(value = "getEndWidth")
	@CadCodeMapping(code = 41, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public double getEndWidth()
    {
        return super.getEndWidth();
    }

	@MemberName(value = "setEndWidth")
	@CadCodeMapping(code = 41, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public void setEndWidth(double value)
    {
        super.setEndWidth(value);
    }

	/**
	 * Codes 70 through 75 are shorts handed to the base with no range check in this class.
	 */
	@MemberName(value = "getInternalFlag")
	@CadAttributeMapping(code = 70, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public short getInternalFlag()
    {
        return super.getInternalFlag();
    }

	@MemberName(value = "setInternalFlag")
	@CadAttributeMapping(code = 70, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public void setInternalFlag(short value)
    {
        super.setInternalFlag(value);
    }

	/**
	 * Codes 71 and 72 are passed through without being compared with each other or with the
	 * densities at 73 and 74.
	 */
	@MemberName(value = "getMeshMVertexCount")
	@CadAttributeMapping(code = 71, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public short getMeshMVertexCount()
    {
        return super.getMeshMVertexCount();
    }

	@MemberName(value = "setMeshMVertexCount")
	@CadAttributeMapping(code = 71, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public void setMeshMVertexCount(short value)
    {
        super.setMeshMVertexCount(value);
    }

	@MemberName(value = "getMeshNVertexCount")
	@CadAttributeMapping(code = 72, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public short getMeshNVertexCount()
    {
        return super.getMeshNVertexCount();
    }

	@MemberName(value = "setMeshNVertexCount")
	@CadAttributeMapping(code = 72, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public void setMeshNVertexCount(short value)
    {
        super.setMeshNVertexCount(value);
    }

	@MemberName(value = "getStartWidth")
	@CadCodeMapping(code = 40, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public double getStartWidth()
    {
        return super.getStartWidth();
    }

	@MemberName(value = "setStartWidth")
	@CadCodeMapping(code = 40, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public void setStartWidth(double value)
    {
        super.setStartWidth(value);
    }

	@MemberName(value = "getSurfaceMDensity")
	@CadAttributeMapping(code = 73, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public short getSurfaceMDensity()
    {
        return super.getSurfaceMDensity();
    }

	@MemberName(value = "setSurfaceMDensity")
	@CadAttributeMapping(code = 73, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public void setSurfaceMDensity(short value)
    {
        super.setSurfaceMDensity(value);
    }

	@MemberName(value = "getSurfaceNDensity")
	@CadAttributeMapping(code = 74, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public short getSurfaceNDensity()
    {
        return super.getSurfaceNDensity();
    }

	@MemberName(value = "setSurfaceNDensity")
	@CadAttributeMapping(code = 74, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public void setSurfaceNDensity(short value)
    {
        super.setSurfaceNDensity(value);
    }

	/**
	 * Surface type 75 is passed through as a raw short, and this class does not check which values
	 * it accepts.
	 */
	@MemberName(value = "getSurfaceType")
	@CadAttributeMapping(code = 75, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public short getSurfaceType()
    {
        return super.getSurfaceType();
    }

	@MemberName(value = "setSurfaceType")
	@CadAttributeMapping(code = 75, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public void setSurfaceType(short value)
    {
        super.setSurfaceType(value);
    }

	/**
	 * Thickness 39 follows the pattern used throughout: any newly mapped property needs both
	 * accessors overridden with identical annotations.
	 */
	@MemberName(value = "getThickness")
	@CadCodeMapping(code = 39, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public double getThickness()
    {
        return super.getThickness();
    }

	@MemberName(value = "setThickness")
	@CadCodeMapping(code = 39, dxfName = CLASS_NAME, version = 1, optional = true)
	@Override
    public void setThickness(double value)
    {
        super.setThickness(value);
    }

	@Override
	public int getCode() {
		// 30, one above CadPolyFaceMesh's 29, is what separates this entity from it, since
		// getTypeName returns POLYLINE for both.
		return 30;
	}
}
