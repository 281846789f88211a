/*
 * Declares a boolean enabled flag with a getter and a setter.
 */
package com.belvovio.viewer.internal.mime;

interface Flagged {
	boolean isEnabled();

	void setEnabled(boolean value);
}
