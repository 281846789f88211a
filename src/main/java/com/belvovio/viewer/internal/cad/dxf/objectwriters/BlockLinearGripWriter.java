/*
 * Appends the linear-grip marker and three values under codes 140, 141 and 142. These come after
 * every grip field written by BlockGripWriter, and the object must be a CadBlockLinearGrip.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearGrip;

public class BlockLinearGripWriter extends BlockGripWriter {
	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);
		CadBlockLinearGrip blockLinearGrip = (CadBlockLinearGrip) obj;
		writer.writeString(100, "AcDbBlockLinearGrip");
		writer.writeValue(140, blockLinearGrip.getAttribute140());
		writer.writeValue(141, blockLinearGrip.getAttribute141());
		writer.writeValue(142, blockLinearGrip.getAttribute142());
	}
}
