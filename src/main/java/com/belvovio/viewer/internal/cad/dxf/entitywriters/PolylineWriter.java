/*
 * Writes the header of any polyline variant: common output, a subclass marker chosen by the
 * entity's runtime type, then the polyline groups. Fields holding -32768 or NaN are treated as
 * unset and skipped, and widths are also skipped when zero. The elevation point and extrusion
 * direction are always written.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.ext.lib.cad.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.viewer.internal.ext.lib.cad.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.ext.lib.cad.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.ext.lib.cad.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.ext.lib.cad.fileformats.cad.cadobjects.polylines.CadPolylineBase;

public class PolylineWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadPolylineBase cadPolylineBase = (CadPolylineBase) entity;
        // Stays empty if none of the four type checks match, and the empty string is then written
        // as the marker.
        String text = "";

        super.writeEntityCommon(entity, e2000Writer);
        // Checks run in this order and the first match picks the marker, so a type passing more
        // than one check gets the earlier name.
        if (TypeHelper.isOfType(entity, CadPolyline3D.class)) {
            text = "AcDb3dPolyline";
        } else if (TypeHelper.isOfType(entity, CadPolyline.class)) {
            text = "AcDb2dPolyline";
        } else if (TypeHelper.isOfType(entity, CadPolyFaceMesh.class)) {
            text = "AcDbPolyFaceMesh";
        } else if (TypeHelper.isOfType(entity, CadPolygonMesh.class)) {
            text = "AcDbPolygonMesh";
        }

        e2000Writer.writeSubclassMarker(100, text);
        // -32768 marks a value that is not set
        if (cadPolylineBase.verticesFollowFlag != -32768) {
            e2000Writer.writeValue(66, Short.valueOf(cadPolylineBase.verticesFollowFlag));
        }

        // X and Y of the elevation point are always zero; only Z carries a value, from
        // getElevation.
        e2000Writer.writeDouble(10, 0.0);
        e2000Writer.writeDouble(20, 0.0);
        e2000Writer.writeDouble(30, cadPolylineBase.getElevation());
        // A NaN thickness leaves group 39 out entirely.
        if (!DoubleUtils.isNaN(cadPolylineBase.thickness)) {
            e2000Writer.writeDouble(39, cadPolylineBase.thickness);
        }

        // Unset flags leave group 70 out.
        if (cadPolylineBase.flags != -32768) {
            e2000Writer.writeValue(70, cadPolylineBase.flags);
        }

        // A width of zero is dropped as well as NaN, so a start width of 0.0 and one never set
        // give the same output.
        if (!DoubleUtils.isNaN(cadPolylineBase.defaultStartWidth) && cadPolylineBase.defaultStartWidth != 0.0) {
            e2000Writer.writeDouble(40, cadPolylineBase.defaultStartWidth);
        }

        if (!DoubleUtils.isNaN(cadPolylineBase.defaultEndWidth) && cadPolylineBase.defaultEndWidth != 0.0) {
            e2000Writer.writeDouble(41, cadPolylineBase.defaultEndWidth);
        }

        // The two mesh counts, the two smooth-surface densities and the curve type follow the same
        // sentinel rule, each written as a boxed Short.
        if (cadPolylineBase.meshMVertexCount != -32768) {
            e2000Writer.writeValue(71, Short.valueOf(cadPolylineBase.meshMVertexCount));
        }

        if (cadPolylineBase.meshNVertexCount != -32768) {
            e2000Writer.writeValue(72, Short.valueOf(cadPolylineBase.meshNVertexCount));
        }

        if (cadPolylineBase.smoothSurfaceMDensity != -32768) {
            e2000Writer.writeValue(73, Short.valueOf(cadPolylineBase.smoothSurfaceMDensity));
        }

        if (cadPolylineBase.smoothSurfaceNDensity != -32768) {
            e2000Writer.writeValue(74, Short.valueOf(cadPolylineBase.smoothSurfaceNDensity));
        }

        if (cadPolylineBase.curveAndSmoothSurfaceType != -32768) {
            e2000Writer.writeValue(75, Short.valueOf(cadPolylineBase.curveAndSmoothSurfaceType));
        }

        // Extrusion direction closes the header for every variant.
        e2000Writer.writeCoordinates(210, 220, 230, cadPolylineBase.getExtrusionDirection());
    }
}
