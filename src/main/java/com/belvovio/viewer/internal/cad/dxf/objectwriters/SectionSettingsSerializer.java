/*
 * Writes section settings as three nested levels: the settings object, one type settings block and
 * its geometry settings block, each block opened and closed by marker strings. Group codes 90, 91
 * and 92 recur at each level, so the markers and the fixed order of lines are what tell the levels
 * apart. End markers are written innermost first, geometry then type, so the nesting closes in the
 * right order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionGeometrySettings;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionSettings;
import com.belvovio.viewer.internal.external.formats.cad.fileformats.cad.cadobjects.section.CadSectionTypeSettings;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;
import com.belvovio.viewer.internal.components.drawing.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class SectionSettingsSerializer extends CadObjectSerializer
{
	@Override
	protected String getSubclassName()
	{
		return "AcDbSectionSettings";
	}

	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		super.writeFields(cadObject, dxfWriter);
		CadSectionSettings cadSectionSettings = (CadSectionSettings) cadObject;
		dxfWriter.write(90, cadSectionSettings.getSectionType());
		dxfWriter.write(91, cadSectionSettings.getGenerationSettingsNumber());

		// The type settings object is dereferenced without a null check, so it must be present for
		// any section settings written here; the same holds for the geometry settings below.
		CadSectionTypeSettings cadSectionTypeSettings = cadSectionSettings.getSectionTypeSettings();

		// This code 1 marker opens the type settings block; its matching end marker is the final
		// code 3 line.
		dxfWriter.writeString(1, cadSectionTypeSettings.getSectionTypeSettingsMarker());

		dxfWriter.writeInt(90, cadSectionTypeSettings.getSectionType());
		dxfWriter.writeInt(91, cadSectionTypeSettings.getGenerationOptionFlag());
		dxfWriter.writeInt(92, cadSectionTypeSettings.getSourceObjectsNumber());

		// Each soft pointer id is written as a code 330 string, in list order; the count under
		// code 92 is the stored value, not the list length.
		Iterator iterator = cadSectionTypeSettings.getSoftPointerIdList().iterator();
		try
		{
			while (iterator.hasNext())
			{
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

		// The destination block handle is written under 331, after all the 330 source pointers.
		dxfWriter.writeString(331, cadSectionTypeSettings.getDestinationBlockObjectHandle());

		dxfWriter.writeString(1, cadSectionTypeSettings.getDestinationFileName());
		dxfWriter.writeInt(93, cadSectionTypeSettings.getGenerationSettingsNumber());
			
		// This code 2 marker opens the geometry block; code 2 is written again inside it for the
		// hatch pattern name, so only position separates the two.
		dxfWriter.writeString(2, cadSectionTypeSettings.getSectionGeometrySettingsDataMarker());
		CadSectionGeometrySettings cadSectionGeometrySettings = cadSectionTypeSettings.getSectionGeometrySettings();
		dxfWriter.writeInt(90, cadSectionGeometrySettings.getSectionType());
		dxfWriter.writeInt(91, cadSectionGeometrySettings.getGeometryCount());
		dxfWriter.writeInt(92, cadSectionGeometrySettings.getBitflags());
		dxfWriter.write(63, cadSectionGeometrySettings.getColorData());		
		dxfWriter.writeString(8, cadSectionGeometrySettings.getLayerName());
		dxfWriter.writeString(6, cadSectionGeometrySettings.getLinetypeName());
		dxfWriter.writeDouble(40, cadSectionGeometrySettings.getLinetypeScale());
		dxfWriter.writeString(1, cadSectionGeometrySettings.getPlotstyleName());
		dxfWriter.write(370, cadSectionGeometrySettings.getLineWeight());
		dxfWriter.write(70, cadSectionGeometrySettings.getFaceTransparency());
		dxfWriter.write(71, cadSectionGeometrySettings.getEdgeTransparency());
		dxfWriter.write(72, cadSectionGeometrySettings.getHatchPatternType());
		dxfWriter.writeString(2, cadSectionGeometrySettings.getHatchPatternName());
		dxfWriter.writeDouble(41, cadSectionGeometrySettings.getHatchAngle());
		dxfWriter.writeDouble(42, cadSectionGeometrySettings.getHatchScale());
		dxfWriter.writeDouble(43, cadSectionGeometrySettings.getHatchSpacing());
		// This code 3 line closes the geometry block and must come before the type block's own
		// code 3 end marker below.
		dxfWriter.writeString(3, cadSectionGeometrySettings.getSectionGeometrySettingsEndDataMarker());

		dxfWriter.writeString(3, cadSectionTypeSettings.getSectionTypeSettingsEndMarker());
		

		
	}
}
