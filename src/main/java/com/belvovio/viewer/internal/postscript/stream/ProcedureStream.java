package com.belvovio.viewer.internal.postscript.stream;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.shared.core.internal.context.ProcessingContext;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;

/**
 * Fills the buffer by executing a PostScript procedure. The procedure must leave a string on the stack.
 */
public class ProcedureStream extends FillableByteStream {

	private final ProcessingContext context;

	private final ArrayOperand procedure;

	/**
	 * Initializes a new instance of the {@link ProcedureStream} class.
	 *
	 * @param context
	 *            The processing context.
	 * @param procedure
	 *            The procedure.
	 */
	public ProcedureStream(ProcessingContext context, ArrayOperand procedure) {
		if (context == null) {
			throw new ArgumentNullException("context");
		}
		if (procedure == null) {
			throw new ArgumentNullException("procedure");
		}

		this.context = context;
		this.procedure = procedure;
	}

	@Override
	protected int fillBuffer() {
		// Each refill runs the procedure once and takes the string it left on the state stack.
		context.getInterpreter().executeOperands(this.procedure);

		StringOperand sourceString = context.getStateStack().pop(StringOperand.class);
		int resultLength = sourceString.getLength();
		// An empty string ends the data. Buffer and position are left as they are, so hasRemaining
		// stays false.
		if (resultLength == 0) {
			return 0;
		}

		// The new string replaces the buffer instead of extending it, and position restarts at 0.
		// Bytes from earlier fills can no longer be unread.
		this.buffer = new byte[resultLength];
		sourceString.copyTo(this.buffer, 0, resultLength);
		this.position = 0;
		return resultLength;
	}
}
