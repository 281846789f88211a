/*
 * Writes a linear parameter. After the base parameter fields it emits its marker and then each
 * entry of the parameter store.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearParameter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockLinearParameterWriter extends BlockParameterWriter {
	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadBlockLinearParameter blockLinearParameter = (CadBlockLinearParameter) obj;
		writer.writeString(100, "AcDbBlockLinearParameter");

		// The store is walked in iteration order, and each parameter's getType picks its encoding.
		// An empty store leaves only the marker.
		Iterator bsEnum = blockLinearParameter.getParameterStore().iterator();
		try {
			while (bsEnum.hasNext()) {
				CadParameter cadParameter = (CadParameter) bsEnum.next();
				writer.writeParameter(cadParameter.getType(), cadParameter);
			}
		} finally {
			// The iterator is disposed only when it is IDisposable. The finally block makes this
			// happen even if a write fails partway.
			if (TypeHelper.isInstanceOf(bsEnum, IDisposable.class)) {
				((IDisposable) bsEnum).dispose();
			}
		}
	}
}
