/*
 * Writes a section manager record: the full-update flag, a section count, and then each soft
 * pointer id from the list as its own code 330 string, in list order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionManager;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.components.drawing.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class SectionManagerSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbSectionManager";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);

		CadSectionManager cadSectionManager = (CadSectionManager) cadObject;
		dxfWriter.write(70, cadSectionManager.getRequiresFullUpdateFlag());
		// The code 90 count comes from the stored value, not from the list size, so it is written
		// as held even if the list below has a different length.
		dxfWriter.writeInt(90, cadSectionManager.getSectionsNumber());

		Iterator iterator = cadSectionManager.getSoftPointerIdList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Each list element must be a String; an empty list writes no code 330 lines.
				dxfWriter.writeString(330, (String) iterator.next());
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
}
