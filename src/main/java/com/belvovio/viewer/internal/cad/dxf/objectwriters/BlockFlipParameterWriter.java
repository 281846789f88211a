/*
 * Writes a flip parameter after the base parameter fields. It emits the flip marker, then four
 * text values under codes 305 to 308. Next come the raw pairs taken from xdata entry 2, and then a
 * text value under 309 and a value under 96. The pairs must sit between code 308 and code 309, so
 * these steps cannot be reordered.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipParameter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockFlipParameterWriter extends BlockParameterWriter {
	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadBlockFlipParameter blockFlipParameter = (CadBlockFlipParameter) obj;
		writer.writeString(100, "AcDbBlockFlipParameter");
		writer.writeText(305, blockFlipParameter.getAttribute305());
		writer.writeText(306, blockFlipParameter.getAttribute306());
		writer.writeText(307, blockFlipParameter.getAttribute307());
		writer.writeText(308, blockFlipParameter.getAttribute308());

		// Index 2 is read, so the xdata list needs at least three entries. BlockElementWriter
		// reads index 0 of the same container, if it is in the parent chain.
		Iterator enumerator = ((CadXdata) blockFlipParameter.getXdataContainer().getXdataList().get_Item(2)).getDataList().iterator();
		try {
			while (enumerator.hasNext()) {
				CadCodeValue cv = (CadCodeValue) enumerator.next();
				writer.writeCodeValue(cv);
			}
		} finally {
			if (TypeHelper.isInstanceOf(enumerator, IDisposable.class)) {
				((IDisposable) enumerator).dispose();
			}
		}

		// This is written only after the xdata pairs, because code 309 closes the flip-specific
		// group.
		writer.writeText(309, blockFlipParameter.getAttribute309());
		writer.writeValue(96, blockFlipParameter.getAttribute96());
	}


}
