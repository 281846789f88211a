/*
 * Writes a move action. The parent action fields come first, then the move-action marker, then
 * every parameter in the element store.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockMoveAction;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockMoveActionWriter extends BlockActionWriter {
	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadBlockMoveAction blockMoveAction = (CadBlockMoveAction) obj;
		writer.writeString(100, "AcDbBlockMoveAction");
		// Entries are written in store order, each through writeParameter with its own type. When
		// the store is empty, the marker is the last thing written.
		Iterator enumerator = blockMoveAction.getElementStore().iterator();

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
	}
}
