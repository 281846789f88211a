/*
 * Checked exception holding a message and an optional cause that it keeps in its own field.
 */
package com.belvovio.viewer.internal.cipher.blowfish;

class BlowfishException extends Exception{
	private Throwable cause;
	
	BlowfishException(String message, Throwable cause) {
		super(message);
		this.cause = cause;
	}

	BlowfishException(String message) {
		this(message, null);
	}
	
	/**
	 * Returns the stored field, which is null after the one-argument constructor.
	 */
	@Override
	public Throwable getCause() {
		return this.cause;
	}
}
