/*
 * Writes a render environment record: the version, fog switches and distances, ambient and image
 * settings, and the name, using repeated group codes whose meaning comes only from their position.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.cad.unmappedextra.RenderEnvironment;

public class RenderEnvironmentSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbRenderEnvironment";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);
		RenderEnvironment cadRenderEnvironment = (RenderEnvironment) cadObject;
		// Codes 290, 280 and 40 each occur several times, so only this order separates, for
		// example, fog density from fog near; reordering these lines changes what each value is
		// read as.
		dxfWriter.writeInt(90, cadRenderEnvironment.getVersion());
		dxfWriter.writeBoolean(290, cadRenderEnvironment.getFogEnabled());
		dxfWriter.writeBoolean(290, cadRenderEnvironment.getFogBackgroundEnabled());
		dxfWriter.write(280, cadRenderEnvironment.getUnitsType());
		dxfWriter.write(280, cadRenderEnvironment.getAmbientType());
		dxfWriter.write(280, cadRenderEnvironment.getImageMode());
		dxfWriter.writeDouble(40, cadRenderEnvironment.getFogDensity());
		dxfWriter.writeDouble(40, cadRenderEnvironment.getFogNear());
		dxfWriter.writeDouble(40, cadRenderEnvironment.getFogFar());
		dxfWriter.writeDouble(40, cadRenderEnvironment.getFogHeight());
		// The third boolean, for ambient use, comes after the four distances, not next to the two
		// fog booleans.
		dxfWriter.writeBoolean(290, cadRenderEnvironment.getUseAmbient());
		dxfWriter.writeString(1, cadRenderEnvironment.getName());		
	}
}
