/*
 * Copies polyline settings into a CadPolyline3D from a host entity through applyProperties, when
 * that host is an LwPolylineVertex. After the inherited reference linking, it also links vertices
 * through LwPolylineVertex.linkVertices.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PropertiedPolyline3DEntity extends Polyline3DHandler implements ObjectVisitor {
    public PropertiedPolyline3DEntity(CadPolyline3D polyline, int dataSize, DrawingHeader header) {
        super(polyline, dataSize, header);
    }

    @Override
    public void read() {

    }

    @Override
    public void write(BitBuffer bitStream) {

    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);
        LwPolylineVertex.linkVertices(this, objects);
    }

    @Override
    public final void applyProperties(CadReferencedEntity hostEntity) {
        LwPolylineVertex lwPolyline = TypeHelper.as(hostEntity, LwPolylineVertex.class);
        // When TypeHelper.as gives null, because the host is some other type, the polyline is left
        // unchanged.
        if (lwPolyline != null) {
            polyline3D.setFlag(lwPolyline.getColorIndex());
            polyline3D.setStartWidth(lwPolyline.getStartWidth());
            polyline3D.setEndWidth(lwPolyline.getEndWidth());
            // Masking with 0xFF keeps only the low byte before narrowing to short, so 300 becomes
            // 44 and -1 becomes 255; the same rule applies to the next four fields.
            polyline3D.setMeshMVertexCount((short) (lwPolyline.getLineWeight3() & 0xFF));
            polyline3D.setMeshNVertexCount((short) (lwPolyline.getVisibility() & 0xFF));
            polyline3D.setSurfaceMDensity((short) (lwPolyline.getTangentFlag() & 0xFF));
            polyline3D.setSurfaceNDensity((short) (lwPolyline.getLineTypeScale() & 0xFF));
            polyline3D.setSurfaceType((short) (lwPolyline.getFlags5() & 0xFF));
            polyline3D.setThickness(lwPolyline.getBulge());
        }
    }
}
