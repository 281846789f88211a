/*
 * Command that drops the first character of the first argument, then flushes and resets the
 * handler. When nothing is left it flushes once more with empty pending arguments, and it always
 * returns the handler to its parse state and returns 1.
 */
package com.belvovio.viewer.internal.shapes;

class LeadingCharHandler extends ExecutableCommand {

	public LeadingCharHandler(PageRenderer parser) {
		this.handler = parser;
	}

	@Override
	public int execute(String[] messageArgs) throws Exception {
		messageArgs[0] = messageArgs[0].substring(1);
		handler.flush();
		handler.reset();
		if (messageArgs[0].length() < 1) {
			handler.pendingArgs = "";
			handler.flush();
		}

		handler.currentState = handler.parseState;
		return 1;
	}
}
