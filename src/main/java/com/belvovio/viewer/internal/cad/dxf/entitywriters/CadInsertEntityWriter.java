/*
 * Writes a block reference entity as DXF groups after the base common groups. Each optional value
 * is left out when it holds its unset marker: NaN for doubles and -32768 for the row and column
 * counts.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.libs.drawing.cad.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

/**
 * Cad Insert Entity Writer
 */
public class CadInsertEntityWriter extends EntityWriterBase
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

		CadInsertObject insertObject = (CadInsertObject) cadEntityBase;
		super.writeEntityCommon(cadEntityBase, dxfWriter);

		dxfWriter.writeSubclassMarker(100, "AcDbBlockReference");
		// Group 66 uses the addition flag only when the internal flag is null and the addition
		// flag is not; in every other case the internal flag is written.
		if (insertObject.getInternalFlag() == null && insertObject.getInternalAdditionFlag() != null)
		{
			dxfWriter.writeInt16(66, insertObject.getInternalAdditionFlag());
		}
		else
		{
			dxfWriter.writeInt16(66, insertObject.getInternalFlag());
		}
		dxfWriter.writeString(2, insertObject.getName());
		dxfWriter.writePoint3D(10, 20, 30, insertObject.getInsertionPoint());

		// Scales and rotation are checked one by one, so a NaN in one does not drop the others.
		if (!DoubleUtils.isNaN(insertObject.getScaleX()))
			dxfWriter.writeDouble(41, insertObject.getScaleX());

		if (!DoubleUtils.isNaN(insertObject.getScaleY()))
			dxfWriter.writeDouble(42, insertObject.getScaleY());

		if (!DoubleUtils.isNaN(insertObject.getScaleZ()))
			dxfWriter.writeDouble(43, insertObject.getScaleZ());

		if (!DoubleUtils.isNaN(insertObject.getRotationAngle()))
			dxfWriter.writeDouble(50, insertObject.getRotationAngle());

		// -32768 marks an unset column or row count; any other value, 1 included, is written.
		if (insertObject.getColumnCount() != -32768)
			dxfWriter.writeInt16(70, insertObject.getColumnCount());

		if (insertObject.getRowCount() != -32768)
			dxfWriter.writeInt16(71, insertObject.getRowCount());

		if (!DoubleUtils.isNaN(insertObject.getColumnSpacing()))
			dxfWriter.writeDouble(44, insertObject.getColumnSpacing());

		if (!DoubleUtils.isNaN(insertObject.getRowSpacing()))
			dxfWriter.writeDouble(45, insertObject.getRowSpacing());

		// The extrusion direction goes through the optional point form, unlike the insertion point
		// above, which is always written.
		dxfWriter.writeOptionalPoint3D(210, 220, 230, insertObject.getExtrusionDirection());

	}
}
