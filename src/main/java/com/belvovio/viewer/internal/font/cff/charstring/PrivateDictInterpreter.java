/*
 * Drives a Private DICT parse. Scanners made by createScanner classify each token, numbers are
 * pushed onto the operand stack, and key names are handed to the listener, which consumes the
 * operands pushed before them.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.FontProgramInterpreter;
import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.TokenCursor;

public class PrivateDictInterpreter extends FontProgramInterpreter {
	
	@Override
	protected void executeToken(TokenCursor scan) {
		// The cast holds for scanners that come from createScanner below.
		PrivateDictOperand dictScan = (PrivateDictOperand)scan;
		switch (dictScan.operandType()) {
			case 0: {
				String name = dictScan.readKeyName();
				if (name == null) {
					reportUnsupported(name);
				} else {
					getListener().setName(name);
				}
				break;
			}
			// Types 1 and 2 push the decoded value; any other type is ignored.
			case 1:
				stateOps.push(dictScan.readInteger());
				break;
			case 2:
				stateOps.push(dictScan.readReal());
				break;
			default:
				break;
		}
	}

	@Override
	protected TokenCursor createScanner(ByteBufferReader input) {
		return new PrivateDictOperand(input);
	}

}
