/*
 * Writes a raster image definition: the class version, the image file name, the image size, the
 * default size of one pixel, the loaded flag and the resolution units, with each U and V pair
 * placed under codes ten apart.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;

public class RasterImageDefSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbRasterImageDef";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);
		CadRasterImageDef cadRasterImageDef = (CadRasterImageDef) cadObject;

		dxfWriter.writeInt(90, cadRasterImageDef.getClassVersion());

		dxfWriter.writeString(1, cadRasterImageDef.getFileName());
		// The U and V image sizes go to codes 10 and 20 as doubles through writeDouble, while the
		// per-pixel sizes below go through the generic write overload.
		dxfWriter.writeDouble(10, cadRasterImageDef.getImageSizeU());
		dxfWriter.writeDouble(20, cadRasterImageDef.getImageSizeV());
		
		dxfWriter.write(11, cadRasterImageDef.getDefaultSize1PixelU());
		dxfWriter.write(21, cadRasterImageDef.getDefaultSize1PixelV());

		dxfWriter.write(280, cadRasterImageDef.getImageIsLoadedFlag());

		dxfWriter.write(281, cadRasterImageDef.getResolutionUnits());
		
	}
}
