/*
 * Writes a leader entity as DXF groups: base common groups, the AcDbLeader style and flags, text
 * size, the vertex count with every vertex point, the leader color, an optional annotation handle
 * and four closing 3D vectors.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.libs.drawing.cad.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.libs.drawing.cad.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Cad Leader Entity Writer
 */
public class CadLeaderEntityWriter extends EntityWriterBase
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

		CadLeader leader = (CadLeader) cadEntityBase;
		super.writeEntityCommon(cadEntityBase, dxfWriter);

		dxfWriter.writeSubclassMarker(100, "AcDbLeader");

		dxfWriter.writeString(3, leader.getStyleType());
		dxfWriter.writeInt16(71, leader.getArrowHeadFlag());
		dxfWriter.writeInt16(72, leader.getPathType());
		// A creation flag of -32768 means unset and drops group 73; the other flags are always
		// written.
		if (-32768 != leader.getCreationFlag())
			dxfWriter.writeInt16(73, leader.getCreationFlag());
		dxfWriter.writeInt16(74, leader.getHookLineCreationFlag());
		dxfWriter.writeInt16(75, leader.getHookLineFlag());
		dxfWriter.writeDouble(40, leader.getTextHeight());
		dxfWriter.writeDouble(41, leader.getTextWidth());
		// Group 76 comes from getVerticesCount, while the loop below writes every point in the
		// coordinate list, so the two must agree for the output to match its count.
		dxfWriter.writeInt16(76, leader.getVerticesCount());

		Iterator iterator = leader.getCoordinateList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Cad3DPoint cad3DPoint = (Cad3DPoint) iterator.next();
				dxfWriter.writePoint3D(10, 20, 30, cad3DPoint);
			}
		}
		finally
		{
			// The iterator is disposed even when a write throws, if it implements Disposable.
			if (TypeHelper.implementsType(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		dxfWriter.writeInt16(77, leader.getLeaderColor());

		dxfWriter.writeOptionalString(340, leader.getAssociatedAnnotation());

		// Normal, horizontal direction, last vertex and annotation offset are written
		// unconditionally, in this fixed order after the color and annotation handle.
		dxfWriter.writePoint3D(210, 220, 230, leader.getNormalVector());
		dxfWriter.writePoint3D(211, 221, 231, leader.getHorizontalDirection());
		dxfWriter.writePoint3D(212, 222, 232, leader.getLastLeaderVertex());
		dxfWriter.writePoint3D(213, 223, 233, leader.getAnnotationPlacementPointOffset());

	}
}
