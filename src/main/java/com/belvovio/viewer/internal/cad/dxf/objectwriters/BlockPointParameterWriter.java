/*
 * Writes a point parameter after the fields written by the parent writer. It emits its marker,
 * then every parameter in the parameter store, then the raw pairs from xdata entry 2, and the two
 * loops run in that order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockPointParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockPointParameterWriter extends Block1PtParameterWriter {
	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadBlockPointParameter blockPointParameter = (CadBlockPointParameter) obj;
		writer.writeString(100, "AcDbBlockPointParameter");
		// Each stored parameter is written in iteration order, and its getType selects the
		// encoding.
		Iterator enumerator = blockPointParameter.getParameterStore().iterator();

		try {
			while (enumerator.hasNext()) {
				CadParameter cadParameter = (CadParameter) enumerator.next();
				writer.writeParameter(cadParameter.getType(), cadParameter);
			}
		} finally {
			if (TypeHelper.isInstanceOf(enumerator, IDisposable.class)) {
				((IDisposable) enumerator).dispose();
			}
		}

		// The xdata list needs a third entry here, or get_Item fails. Each pair is copied
		// unchanged, and all of them follow the typed parameters.
		Iterator enumerator2 = ((CadXdata) blockPointParameter.getXdataContainer().getXdataList().get_Item(2)).getDataList().iterator();
		try {
			while (enumerator2.hasNext()) {
				CadCodeValue cv = (CadCodeValue) enumerator2.next();
				writer.writeCodeValue(cv);
			}
		} finally {
			// This second iterator gets its own finally block, so it is disposed even when the
			// first loop completed normally.
			if (TypeHelper.isInstanceOf(enumerator2, IDisposable.class)) {
				((IDisposable) enumerator2).dispose();
			}
		}
	}
}
