/*
 * Writes global render settings: the version, sampling and trace depth, the enabled switch, the
 * name, the gather settings and the shadow and caustic switches, using code 90 five times and code
 * 290 three times.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.cad.unmappedextra.RenderGlobal;

public class RenderGlobalSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbRenderGlobal";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);
		RenderGlobal cadRenderGlobal = (RenderGlobal) cadObject;
		// Because several values share codes 90 and 290, their meaning depends on this exact
		// order; for example, the second 90 is samples per pixel and the third is trace depth.
		dxfWriter.writeInt(90, cadRenderGlobal.getVersion());
		dxfWriter.writeInt(90, cadRenderGlobal.getSamplesPerPixel());
		dxfWriter.writeInt(90, cadRenderGlobal.getMaxTraceDepth());
		dxfWriter.writeBoolean(290, cadRenderGlobal.getEnabled());
		dxfWriter.writeString(1, cadRenderGlobal.getName());
		dxfWriter.writeInt(90, cadRenderGlobal.getGatherSamples());
		dxfWriter.writeInt(90, cadRenderGlobal.getGatherDepth());
		dxfWriter.writeBoolean(290, cadRenderGlobal.getUseSoftShadows());
		dxfWriter.writeBoolean(290, cadRenderGlobal.getUseCaustics());
		
	}
}
