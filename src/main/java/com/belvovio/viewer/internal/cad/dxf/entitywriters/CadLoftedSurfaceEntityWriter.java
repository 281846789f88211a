/*
 * Writes a lofted surface entity as DXF groups on top of the plane surface writer. The
 * AcDbLoftedSurface marker follows the plane surface groups, then the values from parseAcisData as
 * 40 groups, the plane normal type, draft angles and magnitudes, and eight boolean flags in codes
 * 290 to 297.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.viewer.internal.libs.drawing.cad.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.libs.drawing.cad.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Cad Lofted Surface Entity Writer
 */
public class CadLoftedSurfaceEntityWriter extends PlaneSurfaceWriter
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

		CadLoftedSurface lofted = (CadLoftedSurface) cadEntityBase;
		// super here is PlaneSurfaceWriter, so its groups precede the lofted marker.
		super.writeEntityCommon(cadEntityBase, dxfWriter);

		dxfWriter.writeSubclassMarker(100, "AcDbLoftedSurface");
		// Every value returned by parseAcisData is unboxed to a double and written as its own 40
		// group, with no count group before them; an empty result writes none.
		Iterator iterator = lofted.parseAcisData().iterator();
		try
		{
			while (iterator.hasNext())
			{
				dxfWriter.writeDouble(40, TypeHelper.castToBoxed(iterator.next(), Double.TYPE).doubleValue());
			}
		}
		finally
		{
			if (TypeHelper.implementsType(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		dxfWriter.writeInt16(70, lofted.getPlaneNormalType());
		dxfWriter.writeDouble(41, lofted.getStartDraftAngle());
		dxfWriter.writeDouble(42, lofted.getEndDraftAngle());
		dxfWriter.writeDouble(43, lofted.getStartDraftMagnitude());
		dxfWriter.writeDouble(44, lofted.getEndDraftMagnitude());

		dxfWriter.writeBoolean(290, lofted.getArcLengthParamFlag());
		dxfWriter.writeBoolean(291, lofted.getTwistFlag());
		dxfWriter.writeBoolean(292, lofted.getAlignDirectionFlag());
		dxfWriter.writeBoolean(293, lofted.getSimpleSurfaceFlag());
		dxfWriter.writeBoolean(294, lofted.getClosedSurfaceFlag());
		dxfWriter.writeBoolean(295, lofted.getSolidFlag());
		dxfWriter.writeBoolean(296, lofted.getRuledSurfaceFlag());
		dxfWriter.writeBoolean(297, lofted.getVirtualGuideFlag());

	}
}
