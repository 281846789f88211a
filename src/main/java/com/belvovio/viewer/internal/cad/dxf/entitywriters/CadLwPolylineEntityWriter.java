/*
 * Writes a lightweight polyline entity as DXF groups: base common groups, the AcDbPolyline header,
 * optional width, elevation and thickness, one record per vertex and an optional extrusion
 * direction.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.libs.drawing.cad.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

/**
 * Cad Lw Polyline Entity Writer
 */
public class CadLwPolylineEntityWriter extends EntityWriterBase
{
	/**
	 * Writes the entity common.
	 *
	 * @param cadEntityBase the cad entity base
	 * @param dxfWriter the DXF writer
	 */
	@Override
	protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter)
	{

		CadLwPolyline polyline = (CadLwPolyline) cadEntityBase;
		super.writeEntityCommon(cadEntityBase, dxfWriter);

		dxfWriter.writeSubclassMarker(100, "AcDbPolyline");
		dxfWriter.writeInt16(62, polyline.getAttribute62());
		dxfWriter.writeOptionalString(6, polyline.getAttribute6());
		// Group 90 takes the stored point count, while the vertex loop runs over the coordinate
		// list itself.
		dxfWriter.writeInt32(90, polyline.getPointCount());
		dxfWriter.writeInt16(70, polyline.getInternalPolyLineFlag());
		// Each of the three doubles is skipped on its own when NaN.
		if (!DoubleUtils.isNaN(polyline.constantWidth))
			dxfWriter.writeDouble(43, polyline.constantWidth);
		if (!DoubleUtils.isNaN(polyline.elevation))
			dxfWriter.writeDouble(38, polyline.elevation);
		if (!DoubleUtils.isNaN(polyline.thickness))
			dxfWriter.writeDouble(39, polyline.thickness);
		for (int i = 0; i < polyline.getCoordinateItems().size(); i++)
		{
			dxfWriter.writePoint2D(10, 20, polyline.getCoordinateItems().get_Item(i));
			// Per-vertex widths and bulges are written only where their lists reach index i; for
			// example, three points with one bulge give a 42 group after the first point only. The
			// 40, 41, 42 order after each 10/20 point stays fixed.
			if (i < polyline.getStartWidthItems().size())
				dxfWriter.writeDouble(40, polyline.getStartWidthItems().get_Item(i));
			if (i < polyline.getEndWidthItems().size())
				dxfWriter.writeDouble(41, polyline.getEndWidthItems().get_Item(i));
			if (i < polyline.getBugleItems().size())
				dxfWriter.writeDouble(42, polyline.getBugleItems().get_Item(i));
		}
		dxfWriter.writeOptionalPoint3D(210, 220, 230, polyline.getExtrusionDirection());

	}
}
