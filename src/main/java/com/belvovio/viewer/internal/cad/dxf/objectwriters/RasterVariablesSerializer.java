/*
 * Writes the raster variables record: the class version under code 90, then the image frame flag,
 * display quality and insertion units under codes 70, 71 and 72, in that order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.cad.objects.CadRasterVariables;

public class RasterVariablesSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbRasterVariables";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);
		CadRasterVariables cadRasterVariables = (CadRasterVariables) cadObject;

		// No value is checked or defaulted here; whatever the getters return is passed straight to
		// the writer.
		dxfWriter.writeInt(90, cadRasterVariables.getClassVersion());
		dxfWriter.write(70, cadRasterVariables.getImageFrameFlag());
		dxfWriter.write(71, cadRasterVariables.getImageDisplayQuality());
		dxfWriter.write(72, cadRasterVariables.getInsertingImagesUnits());		
	}
}
