/*
 * A ContentException subtype that is built from a message alone, with no cause.
 */
package com.belvovio.viewer.internal.common.shared.engine.api.content;

public class MessageContentException extends ContentException {
	public MessageContentException(final String msg) {
		super(msg);
	}
}
