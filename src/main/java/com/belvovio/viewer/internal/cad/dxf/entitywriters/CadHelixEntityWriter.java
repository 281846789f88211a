/*
 * Writes a helix entity as DXF groups: base common groups, then the underlying spline through a
 * fresh CadSplineDxfWriter, then the AcDbHelix subclass. That subclass holds release numbers, axis
 * base point, start point, axis vector, radius, turn count, turn length, handedness and constraint
 * type.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHelix;
import com.belvovio.viewer.internal.libs.drawing.cad.io.dxf.output.text.writers.DxfWriter;

/**
 * Cad Helix Entity Writer
 */
public class CadHelixEntityWriter extends EntityWriterBase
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

		CadHelix helix = (CadHelix) cadEntityBase;
		super.writeEntityCommon(cadEntityBase, dxfWriter);

		// The spline groups must come before the AcDbHelix marker, so this call has to stay
		// between the base call and the subclass marker.
		CadSplineDxfWriter splineDxfWriter = new CadSplineDxfWriter();
		splineDxfWriter.writeSpline(helix.getSplineObject(), dxfWriter);

		dxfWriter.writeSubclassMarker(100, "AcDbHelix");
		dxfWriter.writeInt32(90, helix.getMajorReleaseNumber());
		dxfWriter.writeInt32(91, helix.getMaintainanceReleaseNumber());
		dxfWriter.writePoint3D(10, 20, 30, helix.getAxisBasePoint());
		dxfWriter.writePoint3D(11, 21, 31, helix.getStartPoint());
		dxfWriter.writePoint3D(12, 22, 32, helix.getAxisVector());
		dxfWriter.writeDouble(40, helix.getRadius());
		dxfWriter.writeDouble(41, helix.getTurnsNumber());
		dxfWriter.writeDouble(42, helix.getTurnLength());
		dxfWriter.writeBoolean(290, helix.getInternalHandedness());
		dxfWriter.writeInt16(280, helix.getInternalConstrainType());

	}
}
