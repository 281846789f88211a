/*
 * Runs Type 2 charstring tokens read by Type2CharStringReader. Operators are reported to the
 * listener through setName, while integers and fixed-point numbers are pushed onto stateOps.
 * hintmask and cntrmask get extra handling that pulls their trailing mask bytes onto the stack
 * before a second name is sent.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.FontProgramInterpreter;
import com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter.TokenCursor;
import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CharStringInterpreter extends FontProgramInterpreter {
	private int charStringType;

	public CharStringInterpreter(int charStringType)
	{
		this.charStringType = charStringType;
	}

	@Override
	protected void executeToken(TokenCursor cursor) {
		Type2CharStringReader reader = (Type2CharStringReader)cursor;
		switch (reader.readOperandType())
		{
			case 0:
				String s = reader.readOperatorName();
				if (s == null)
					reportUnsupported(s);
				else
				{
					getListener().setName(s);
					// The mask handling runs only when stateOps holds something; otherwise only
					// the plain operator name is sent.
					if (("hintmask".equals( s) || "cntrmask".equals (s)) && stateOps.size() > 0)
					{
						// the mask bytes follow the operator; their count is taken from the stack
						long count = TypeHelper.castToInt64(getPen().popDouble());
						if (count != 0)
						{
							// Each pass advances before reading, so the first byte taken is the
							// one right after the operator. Reading stops early at the end of
							// input, where readByte returns -1. A count of 2 pushes two bytes.
							for (long i = 0; i < count; i++)
							{
								reader.advance();
								int maskByte = reader.readByte();
								if (maskByte < 0)
									break;
								stateOps.push(maskByte);
							}
						}
						// This second setName is issued after the mask bytes are on the stack, so
						// the listener can consume them under this name. It is sent even when
						// count is 0.
						getListener().setName("pickupyourfreakingmask");
					}
				}
			break;
			case 1:
				stateOps.push(reader.readInt());
				break;
			case 2:
				stateOps.push(reader.readFixed());
				break;
		}
	}

	@Override
	protected TokenCursor createScanner(ByteBufferReader input)
	{
		return new Type2CharStringReader(input, charStringType);
	}
}
