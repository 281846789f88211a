package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Plane surface entity with ACIS data.
 */
public class CadPlaneSurface extends CadObjectWithAcisData
{
    /**
     * ACIS data and proprietary data handling come from CadObjectWithAcisData. This class adds the
     * entity type and three counters.
     */
    @Override
    public CadEntityTypeName getTypeName()
    {
        return CadEntityTypeName.PLANESURFACE;
    }

    /**
     * ACIS modeler format version
     */
    private short modelerFormatVersion; //70

    /**
     * Gets ACIS modeler format version
     */
    @MemberName(value = "getModelerFormatVersion") @CadAttributeMapping(code = 70, version=0, dxfName = "AcDbModelerGeometry")
    public final short getModelerFormatVersion()
    {
        // The format version maps to group 70 under AcDbModelerGeometry, while the isoline counts
        // below map under AcDbSurface. Getter and setter carry the same mapping, so change them
        // together.
        return this.modelerFormatVersion;
    }

    /**
     * Sets ACIS modeler format version
     */
    @MemberName(value = "setModelerFormatVersion") @CadAttributeMapping(code = 70, version=0, dxfName = "AcDbModelerGeometry")
    public final void setModelerFormatVersion(short value)
    { 
    	this.modelerFormatVersion = value; 
    	}

    /**
     * Number of isolines in u direction
     */
    private short countIsolinesU; //71

    /**
     * Gets the number of isolines in u direction
     */
    @MemberName(value = "getCountIsolinesU") @CadAttributeMapping(code = 71, version=0, dxfName = "AcDbSurface")
    public final short getCountIsolinesU()
    {
        // Isoline counts are stored as given. No range is enforced, so zero or negative values
        // pass through unchanged.
        return this.countIsolinesU;
    }

    /**
     * Sets the number of isolines in u direction
     */
    @MemberName(value = "setCountIsolinesU") @CadAttributeMapping(code = 71, version=0, dxfName = "AcDbSurface")
    public final void setCountIsolinesU(short value)
    { 
    	this.countIsolinesU = value; 
    	}

    /**
     * Number of isolines in v direction
     */
    private short countIsolinesV; //72

    /**
     * Gets the number of isolines in v direction
     */
    @MemberName(value = "getCountIsolinesV") @CadAttributeMapping(code = 72, version=0, dxfName = "AcDbSurface")
    public final short getCountIsolinesV()
    {
        return this.countIsolinesV;
    }

    /**
     * Sets the number of isolines in v direction
     */
    @MemberName(value = "setCountIsolinesV") @CadAttributeMapping(code = 72, version=0, dxfName = "AcDbSurface")
    public final void setCountIsolinesV(short value)
    { 
    	this.countIsolinesV = value; 
    	}

    @Override
    public void accept(CadObjectVisitor2 visitor)
    {
        visitor.visit(this);
    }

}
