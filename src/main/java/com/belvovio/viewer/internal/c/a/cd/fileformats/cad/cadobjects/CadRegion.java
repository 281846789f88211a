/*
 * Models a region entity whose ACIS data comes from CadObjectWithAcisData. It adds a modeler
 * format version mapped to group 70 under "AcDbModelerGeometry", an initially empty public list of
 * Vector3 values, the REGION type name and visitor dispatch.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/// <summary>
/// Represents <see cref="CadEntityTypeName.REGION"/>.
/// </summary>
public class CadRegion extends CadObjectWithAcisData {

    /**
     * Public, and a new list is created for each instance; no method in this class reads or fills
     * it.
     */
    public ItemList<Vector3> acisDataList = new ItemList<Vector3>();

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.REGION;
    }


    /**
     * Defaults to 0 until set, including when group 70 is absent.
     */
    @MemberName("getModelerFormatVersionNumber")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbModelerGeometry")
    public final short getModelerFormatVersionNumber() {
        return this.modelerFormatVersion;
    }

    @MemberName("setModelerFormatVersionNumber")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbModelerGeometry")
    public final void setModelerFormatVersionNumber(short value) {
        this.modelerFormatVersion = value;
    }

    private short modelerFormatVersion;

    /**
     * Double dispatch to the visitor overload for CadRegion.
     */
    @Override
    public void accept(CadObjectVisitor2 objectVisitor) {
        objectVisitor.visit(this);
    }

}
