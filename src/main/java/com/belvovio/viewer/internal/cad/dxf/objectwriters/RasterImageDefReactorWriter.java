/*
 * Reports AcDbRasterImageDefReactor as its subclass name. After the base fields, it writes a class
 * version under code 90 and the associated object id as a string under code 330.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;

public class RasterImageDefReactorWriter extends CadObjectSerializer {
	@Override
	protected String getSubclassName() {
		return "AcDbRasterImageDefReactor";
	}

	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadRasterImageDefReactor rasterImageDefReactor = (CadRasterImageDefReactor) obj;
		writer.writeInt(90, rasterImageDefReactor.getClassVersion2());
		writer.writeString(330, rasterImageDefReactor.getAssociatedObjectID());
	}


}
