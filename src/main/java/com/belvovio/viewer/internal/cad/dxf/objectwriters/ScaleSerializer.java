/*
 * Writes a scale record: its type flag, the description under code 300, the two scale values under
 * 140 and 141, and the enabled flag under 290.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.cad.objects.ScaleObject;

public class ScaleSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{		
		return "AcDbScale";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		// Calling the base first puts the AcDbScale marker ahead of these five values.
		super.writeFields(cadObject, dxfWriter);

		ScaleObject cadScaleObject = (ScaleObject) cadObject;
		dxfWriter.write(70, cadScaleObject.getScaleType());
		dxfWriter.writeHandle(300, cadScaleObject.getDescription());
		dxfWriter.write(140, cadScaleObject.getScaleLow());
		dxfWriter.write(141, cadScaleObject.getScaleHigh());
		dxfWriter.write(290, cadScaleObject.getEnabled());
	}
}
