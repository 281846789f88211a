/*
 * Runs one top DICT token at a time. The cursor's operandSize decides between an operator, whose
 * name goes to the listener's setName, and an integer or real operand, which is pushed onto
 * stateOps. When the listener is a DictReadState, the token's raw bytes are then copied into its
 * output, unless the listener reported complete.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.FontProgramInterpreter;
import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.TokenCursor;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CffDictOperandHandler extends FontProgramInterpreter {

	@Override
	protected void executeToken(TokenCursor cursor) {
		TopDictOperand operand = (TopDictOperand)cursor;
		DictReadState dictState = TypeHelper.tryCast(getListener(),DictReadState.class);
		int start = operand.getPosition();
		// Reset for each token, so only a handler run for this very token can suppress the copy
		// below; a flag left over from the previous operator would otherwise drop these bytes.
		if (dictState != null) dictState.setComplete(false);
		switch (operand.operandSize())
		{
			case 0:
				String s = operand.readOperatorName();
				if (s == null)
					reportUnsupported(s);
				else
					getListener().setName(s);
				break;
			case 1:
				stateOps.push(operand.readInteger());
				break;
			case 2:
				stateOps.push(operand.readReal());
				break;
		}
		// start and end bracket every byte the read consumed, including the extra bytes of
		// multi-byte encodings.
		int end = operand.getPosition();
		// copy the token's raw bytes unless the handler already wrote its own output
		if (dictState != null && (!dictState.isComplete()))
		{
			for (int i = start; i < end; i++)
				dictState.getReader().writeByte(operand.getInput().byteAt(i));
		}
	}

	@Override
	protected TokenCursor createScanner(ByteBufferReader input) {
		return new TopDictOperand(input);
	}
}
