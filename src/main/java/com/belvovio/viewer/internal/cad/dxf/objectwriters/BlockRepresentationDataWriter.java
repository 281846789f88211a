/*
 * Reports AcDbBlockRepresentationData as its subclass name. After the base serializer's fields, it
 * writes a value under code 70 and text under code 340, and the object must be a
 * CadAcDbBlockRepresentationData.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbBlockRepresentationData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;

public class BlockRepresentationDataWriter extends CadObjectSerializer {
	@Override
	protected String getSubclassName() {
		return "AcDbBlockRepresentationData";
	}

	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadAcDbBlockRepresentationData blockRepresentationData = (CadAcDbBlockRepresentationData) obj;
		writer.writeValue(70, blockRepresentationData.getAttribute70());
		writer.writeText(340, blockRepresentationData.getAttribute340());
	}


}
