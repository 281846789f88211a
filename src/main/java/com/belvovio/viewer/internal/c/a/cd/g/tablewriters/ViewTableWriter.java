/*
 * Writes VIEW table records: the shared header, then height, a 2D center, width, 3D direction and
 * target, lens, clipping and twist values, modes, the associated UCS frame and handles to sun,
 * UCS, background, live section and visual style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;

public class ViewTableWriter extends SymbolTableWriter
{
	@Override
	protected String getTypeName()
	{
		return "VIEW";
	}

	@Override
	protected void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer)
	{
		CadViewTableObject viewTableObject = ((CadViewTableObject)entity);

		// The header gets entity rather than the cast object; both are the same reference.
		writeRecordHeader(entity, viewTableObject.getName(), "AcDbViewTableRecord", viewTableObject.getFlag(),
				writer);
		writer.l(40, viewTableObject.getViewHeight());
		// The center takes only x and y codes, 10 and 20, unlike the three-code direction and
		// target after it.
		writer.b(10, 20, viewTableObject.getCenterPoint());
		writer.l(41, viewTableObject.getViewWidth());
		writer.b(11, 21, 31, viewTableObject.getViewDirection());
		writer.b(12, 22, 32, viewTableObject.getTargetPoint());
		writer.l(42, viewTableObject.getLensLength());
		writer.l(43, viewTableObject.getFrontClipping());
		writer.l(44, viewTableObject.getBackClipping());
		writer.l(50, viewTableObject.getTwistAngle());
		writer.S(361, viewTableObject.getSunHardOwnership());
		writer.a(71, viewTableObject.getViewMode());
		writer.a(281, viewTableObject.getRenderMode());
		writer.a(72, viewTableObject.getAssociatedUcs());
		// The UCS origin and axes use the triples 110 to 132 and go through a, not through b like
		// the points above.
		writer.a(110, 120, 130, viewTableObject.getUcsOrigin());
		writer.a(111, 121, 131, viewTableObject.getUcsXaxis());
		writer.a(112, 122, 132, viewTableObject.getUcsYaxis());
		writer.a(79, viewTableObject.getUcsType());
		// Elevation at 146 goes through a, while the other doubles here go through l.
		writer.a(146, viewTableObject.getElevation());
		writer.S(345, viewTableObject.getUcsHandle());
		writer.S(346, viewTableObject.getUcsBaseHandle());
		writer.a(73, viewTableObject.getCameraPlottable()); // plot if camera plottable
		writer.S(332, viewTableObject.getBackgroundHandle());
		writer.S(334, viewTableObject.getLiveSectionHandle());
		writer.S(348, viewTableObject.getVisualStyleHandle());
	}
}
