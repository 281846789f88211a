/*
 * Exception type for mail address errors, created either with a default message or with a given
 * one.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.bundled.mail.mime.array.exceptions.BaseException;

public class MailAddressException extends BaseException {
	public MailAddressException() {
		super(XorStrings.decode(new byte[]{}));
	}


	public MailAddressException(String message) {
		super(message);
	}
}
