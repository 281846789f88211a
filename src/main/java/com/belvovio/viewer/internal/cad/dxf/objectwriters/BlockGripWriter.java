/*
 * Writes the common fields of a grip. It runs the block-element layer first, then the grip marker
 * and two values under codes 91 and 92. Next it replays the stored pairs from xdata entry 1, and
 * ends with values under codes 280 and 93. Subclasses then add their own marker and fields after
 * all of this.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockGrip;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public abstract class BlockGripWriter extends BlockElementWriter {
	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadBlockGrip blockGrip = (CadBlockGrip) obj;
		writer.writeString(100, "AcDbBlockGrip");
		writer.writeValue(91, blockGrip.getAttribute091());
		writer.writeValue(92, blockGrip.getAttribute092());

		// Entry 1 is used here, while BlockElementWriter has already consumed entry 0 of the same
		// list. A grip therefore needs at least two xdata entries, or get_Item fails.
		Iterator enumerator = ((CadXdata) blockGrip.getXdataContainer().getXdataList().get_Item(1)).getDataList().iterator();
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

		// These two values must follow the replayed pairs, so moving them changes the record a
		// reader sees.
		writer.writeValue(280, blockGrip.getAttribute280());
		writer.writeValue(93, blockGrip.getAttribute093());
	}


}
