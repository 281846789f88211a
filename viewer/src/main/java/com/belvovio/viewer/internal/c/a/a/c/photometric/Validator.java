/*
 * One-method contract that the option validators in this package implement.
 */
package com.belvovio.viewer.internal.c.a.a.c.photometric;

public interface Validator {
	boolean validate(boolean value);
}
