/*
 * Writes the annotative dimension context data record to DXF: after the inherited fields, it
 * writes the annotation style, the style name, a run of flags, two points and the text height,
 * each under a fixed group code and in one fixed order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbAlDimObjectContextDataClass;
import com.belvovio.viewer.internal.components.drawing.cad.io.formats.dxf.ascii.writer.DxfWriter;

public class AlDimObjectContextDataSerializer extends ObjectContextDataWriter
{
	@Override
	protected void writeFields(CadBaseObject cadObject, DxfWriter dxfWriter)
	{
		// The parent's fields must be written first so that these codes follow them in the record;
		// moving this call would reorder the output.
		super.writeFields(cadObject, dxfWriter);

		// Any object that is not this context data class fails here with a ClassCastException
		// before any of its own codes are written.
		CadAcDbAlDimObjectContextDataClass cadAcDbAlDimObjectContextDataClass = (CadAcDbAlDimObjectContextDataClass) cadObject;
		
		dxfWriter.writeHandle(340, cadAcDbAlDimObjectContextDataClass.getAnnotationStyle());
		dxfWriter.writeHandle(2, cadAcDbAlDimObjectContextDataClass.getDimensionStyleName());
		dxfWriter.write(293, cadAcDbAlDimObjectContextDataClass.getFlag293());
		// The first point is written as X and Y only, under codes 10 and 20, while the second
		// point below also carries Z under code 31.
		dxfWriter.write(10, cadAcDbAlDimObjectContextDataClass.getPoint1X());
		dxfWriter.write(20, cadAcDbAlDimObjectContextDataClass.getPoint1Y());
		dxfWriter.write(294, cadAcDbAlDimObjectContextDataClass.getFlag294());
		dxfWriter.write(140, cadAcDbAlDimObjectContextDataClass.getTextHeight());
		dxfWriter.write(298, cadAcDbAlDimObjectContextDataClass.getFlag298());
		dxfWriter.write(291, cadAcDbAlDimObjectContextDataClass.getFlag291());
		dxfWriter.write(70, cadAcDbAlDimObjectContextDataClass.getFlag070());
		dxfWriter.write(292, cadAcDbAlDimObjectContextDataClass.getFlag292());
		dxfWriter.write(71, cadAcDbAlDimObjectContextDataClass.getFlag071());
		dxfWriter.write(280, cadAcDbAlDimObjectContextDataClass.getFlag280());
		dxfWriter.write(295, cadAcDbAlDimObjectContextDataClass.getFlag295());
		dxfWriter.write(296, cadAcDbAlDimObjectContextDataClass.getFlag296());
		dxfWriter.write(297, cadAcDbAlDimObjectContextDataClass.getFlag297());
		dxfWriter.write(11, cadAcDbAlDimObjectContextDataClass.getPoint2X());
		dxfWriter.write(21, cadAcDbAlDimObjectContextDataClass.getPoint2Y());
		dxfWriter.write(31, cadAcDbAlDimObjectContextDataClass.getPoint2Z());
	}
}
