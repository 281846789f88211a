/*
 * Writes a section view style record as two subclass sections: the AcDbModelDocViewStyle part with
 * a flag, a handle and a boolean, then an AcDbSectionViewStyle marker followed by keyed parameters
 * whose keys serve as the group codes.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.components.drawing.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.components.drawing.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ModelDocViewStyleSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbModelDocViewStyle";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);
		CadSectionViewStyle cadSectionViewStyle = (CadSectionViewStyle) cadObject;
		// A missing code 70 value is written as 0, so null never reaches the writer; for example,
		// an unset attribute yields code 70 with value 0.
		Short attribute70 = cadSectionViewStyle.getAttribute070();
		if (null == attribute70)
			attribute70 = 0;
		dxfWriter.write(70, (short) attribute70);
		dxfWriter.writeHandle(3, cadSectionViewStyle.getAttribute003());
		
		
		dxfWriter.write(290, cadSectionViewStyle.getAttribute290());
		
		dxfWriter.writeRawString(100, "AcDbSectionViewStyle");
		
		Iterator iterator = cadSectionViewStyle.getSectionViewStyleParameterItems().iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair2 keyValuePair = (KeyValuePair2) iterator.next();
				// Each key must be an Integer and each value a CadParameter, or the casts throw;
				// the key, not the parameter, chooses the group code.
				dxfWriter.write(((Integer) keyValuePair.getKey()).intValue(), (CadParameter) keyValuePair.getValue());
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
