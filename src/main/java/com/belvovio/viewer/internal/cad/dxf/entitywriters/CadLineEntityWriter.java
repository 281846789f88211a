/*
 * Writes a line entity as DXF groups: base common groups, then the AcDbLine subclass with color,
 * optional linetype, thickness, both 3D end points and an optional extrusion direction.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.libs.drawing.cad.io.dxf.output.text.writers.DxfWriter;

/**
 * Cad Line Entity Writer
 */
public class CadLineEntityWriter extends EntityWriterBase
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

		CadLine line = (CadLine) cadEntityBase;
		super.writeEntityCommon(cadEntityBase, dxfWriter);

		dxfWriter.writeSubclassMarker(100, "AcDbLine");
		// Color and thickness are written whatever their values; only the linetype name and the
		// extrusion use the optional forms.
		dxfWriter.writeInt16(62, line.getColorIndex());
		dxfWriter.writeOptionalString(6, line.getLinetypeName());
		dxfWriter.writeDouble(39, line.getThickness());
		dxfWriter.writePoint3D(10, 20, 30, line.getFirstPoint());
		dxfWriter.writePoint3D(11, 21, 31, line.getSecondPoint());
		dxfWriter.writeOptionalPoint3D(210, 220, 230, line.getExtrusionDirection());

	}
}
