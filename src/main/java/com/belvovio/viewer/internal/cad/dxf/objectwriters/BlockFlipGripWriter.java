/*
 * Writes a flip grip. BlockGripWriter writes the common grip fields first, including the
 * block-element layer under them. Then come the flip-grip marker and each flip-grip parameter,
 * written in list order.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipGrip;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockFlipGripWriter extends BlockGripWriter {
	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadBlockFlipGrip blockFlipGrip = (CadBlockFlipGrip) obj;
		writer.writeString(100, "AcDbBlockFlipGrip");

		Iterator enumerator = blockFlipGrip.getBlockFlipGripParameterItems().iterator();
		try {
			while (enumerator.hasNext()) {
				CadParameter cadParameter = (CadParameter) enumerator.next();
				// The parameter's getType value decides the encoding, so mixed parameter kinds in
				// one list are each handled by their own type.
				writer.writeParameter(cadParameter.getType(), cadParameter);
			}
		} finally {
			if (TypeHelper.isInstanceOf(enumerator, IDisposable.class)) {
				((IDisposable) enumerator).dispose();
			}
		}
	}


}
