/*
 * Writes VPORT table records in fixed group-code order: after the header come the corner, center,
 * snap and grid points with x and y codes, the 3D direction and target, view and clipping values,
 * then one 331 pair per string of g() and one 441 pair per string of h(). After those come the
 * style sheet, mode values, UCS frame, shading, lighting and handles, many taken from the object's
 * one-letter fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tablewriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;

import java.util.Iterator;

public class VportTableWriter extends SymbolTableWriter
{ 
	@Override
	protected String getTypeName()
	{
		return "VPORT";
	}

	@Override
	protected void writeEntry(CadOwnedObjectBase entity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a writer)
	{
		CadVportTableObject vpotsTableObject = ((CadVportTableObject)entity);

		writeRecordHeader(entity, vpotsTableObject.getName(), "AcDbViewportTableRecord",
				vpotsTableObject.getFlags(), writer);
		// Points 10 to 15 use only x and y codes; 16 and 17 add a z code.
		writer.b(10, 20, vpotsTableObject.getLowerLeft());
		writer.b(11, 21, vpotsTableObject.getUpperRight());
		writer.b(12, 22, vpotsTableObject.getCenterPoint());
		writer.b(13, 23, vpotsTableObject.getSnapPoint());
		writer.b(14, 24, vpotsTableObject.getSnapSpacing());
		writer.b(15, 25, vpotsTableObject.getGridSpacing());
		writer.b(16, 26, 36, vpotsTableObject.getViewDirection());
		writer.b(17, 27, 37, vpotsTableObject.getViewTargetPoint());
		// View height is the only call here that passes an extra true argument.
		writer.a(40, vpotsTableObject.getViewHeight(), true);
		writer.a(41, vpotsTableObject.a);
		writer.l(42, vpotsTableObject.getLensLength());
		writer.l(43, vpotsTableObject.getFrontClipping());
		writer.l(44, vpotsTableObject.getBackClipping());
		writer.a(45, vpotsTableObject.i());
		writer.l(50, vpotsTableObject.getSnapRotationAngle());
		writer.l(51, vpotsTableObject.getViewTwistAngle());
		writer.a(71, vpotsTableObject.getViewMode());
		writer.a(72, vpotsTableObject.getCircleSides());

		// Each entry of g() becomes its own 331 pair in iteration order, so an empty list writes
		// none; the iterator is disposed in finally when it is an R.
		Iterator iterator = vpotsTableObject.g().iterator();
		try
		{
			while (iterator.hasNext())
			{
				writer.T(331, (String) iterator.next());
			}
		}
		finally
		{
			if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class))
			{
				((R) iterator).dispose();
			}
		}

		// Same pattern for h() with group 441, placed after every 331 pair.
		Iterator iterator1 = vpotsTableObject.h().iterator();
		try
		{
			while (iterator1.hasNext())
			{
				writer.T(441, (String) iterator1.next());
			}
		}
		finally
		{
			if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator1, R.class))
			{
				((R) iterator1).dispose();
			}
		}

		// Style sheet, then fields b, getUcsIcon, e, c, f and g at 73 to 78, d at 281 and e() at
		// 65, all ahead of the UCS frame.
		writer.S(1, vpotsTableObject.getStyleSheet());
		writer.a(73, vpotsTableObject.b);
		writer.a(74, vpotsTableObject.getUcsIcon());
		writer.a(75, vpotsTableObject.e);
		writer.a(76, vpotsTableObject.c);
		writer.a(77, vpotsTableObject.f);
		writer.a(78, vpotsTableObject.g);
		writer.a(281, vpotsTableObject.d);
		writer.a(65, vpotsTableObject.e());
        writer.a(110, 120, 130, vpotsTableObject.getUcsOrigin());
		writer.a(111, 121, 131, vpotsTableObject.getUcsXaxis());
		writer.a(112, 122, 132, vpotsTableObject.getUcsYaxis());
        writer.S(345, vpotsTableObject.getUcsHandle());
        writer.S(346, vpotsTableObject.getUcsBaseHandle());
		writer.a(79, vpotsTableObject.h);
		writer.a(146, vpotsTableObject.i_4);
		writer.a(170, vpotsTableObject.getShadePlotSetting());
		writer.S(332, vpotsTableObject.getBackgroundHandle());
		writer.S(333, vpotsTableObject.getShadeHandle());
		writer.S(348, vpotsTableObject.getVisualStyleHandle());
		writer.a(60, vpotsTableObject.f());
		writer.a(61, vpotsTableObject.j);
		writer.a(292, vpotsTableObject.k);
		writer.a(282, vpotsTableObject.l);
		writer.a(141, vpotsTableObject.n);
		writer.a(142, vpotsTableObject.m);
		writer.a(63, vpotsTableObject.o);
		writer.a(421, vpotsTableObject.p);

		// The record ends with 361 from d() and 431 from getAmbientColor3, both through S.
		writer.S(361, vpotsTableObject.d());
		writer.S(431, vpotsTableObject.getAmbientColor3());
    }


}
