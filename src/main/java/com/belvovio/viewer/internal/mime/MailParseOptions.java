package com.belvovio.viewer.internal.mime;

/**
 * Holds parse settings, where only enabled can be changed from outside and timeout starts at 3000.
 */
public class MailParseOptions {
	private boolean strict;
	private boolean enabled;
	private boolean trimWhitespace;
	private boolean allowEmptyValues;
	private int timeout = 3000;
	ValueEventHandler eventHandler;


	public final boolean isStrict() {
		return this.strict;
	}


	public final boolean isEnabled() {
		return this.enabled;
	}


	public final void setEnabled(boolean value) {
		this.enabled = value;
	}


	public final boolean isTrimWhitespace() {
		return this.trimWhitespace;
	}


	public final boolean isAllowEmptyValues() {
		return this.allowEmptyValues;
	}


	public final int getTimeout() {
		return this.timeout;
	}


	/**
	 * Does nothing when no handler is set, and always passes null as the second argument.
	 */
	final void raiseEvent(MimeMessage message) {
		if (this.eventHandler != null) {

			this.eventHandler.handleEvent(message, null);
		}
	}
}
