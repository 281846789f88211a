/*
 * Writes a grip expression: after the evaluator fields, it writes its marker, an integer under
 * code 91 and text under code 300. The object must be a CadBlockGripLocationComponent, or the cast
 * throws.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockGripLocationComponent;

public class BlockGripExpressionWriter extends EvalExprWriter {
	@Override
	protected void writeFields(CadBaseObject obj, DxfWriter writer) {
		super.writeFields(obj, writer);

		CadBlockGripLocationComponent blockGripLocationComponent = (CadBlockGripLocationComponent) obj;
		writer.writeString(100, "AcDbBlockGripExpr");
		writer.writeValue(91, blockGripLocationComponent.getAttribute91());
		writer.writeText(300, blockGripLocationComponent.getAttribute300());
	}


}
