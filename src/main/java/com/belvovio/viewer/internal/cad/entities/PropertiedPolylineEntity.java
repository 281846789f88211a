/*
 * Copies polyline settings into a CadPolyline from a host entity through applyProperties, when
 * that host is an LwPolylineVertex. After the chain linking inherited from PolylineEntity, it also
 * links vertices through LwPolylineVertex.linkVertices.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PropertiedPolylineEntity extends PolylineEntity implements ObjectVisitor {
    public PropertiedPolylineEntity(CadPolyline polyline, int dataSize, DrawingHeader header) {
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
        // A host of any other type leaves the polyline untouched.
        if (lwPolyline != null) {
            polyline.setFlag(lwPolyline.getColorIndex());
            polyline.setStartWidth(lwPolyline.getStartWidth());
            polyline.setEndWidth(lwPolyline.getEndWidth());
            // Masking with 0xFF keeps only the low byte before the short cast, so 300 becomes 44
            // and -1 becomes 255; the next four fields follow the same rule.
            polyline.setMeshMVertexCount((short) (lwPolyline.getLineWeight3() & 0xFF));
            polyline.setMeshNVertexCount((short) (lwPolyline.getVisibility() & 0xFF));
            polyline.setSurfaceMDensity((short) (lwPolyline.getTangentFlag() & 0xFF));
            polyline.setSurfaceNDensity((short) (lwPolyline.getLineTypeScale() & 0xFF));
            polyline.setSurfaceType((short) (lwPolyline.getFlags5() & 0xFF));
            polyline.setThickness(lwPolyline.getBulge());
        }
    }
}
